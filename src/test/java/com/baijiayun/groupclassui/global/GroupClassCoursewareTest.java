package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.openTool;
import static com.baijiayun.groupclassui.global.GroupClassRoom.text;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.model.SbbStatusModel;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.livecore.ShapeAdds;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The courseware and the small blackboard of the group class: the teacher turns the whiteboard's
 * page, draws on it (also a shape in a colour from the graph menu) and hands out a small blackboard; the student in the same room of the
 * stand-in live-room server sees the page and the stroke, and submits the board for review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassCoursewareTest {
    private static final long ROOM_ID = 2004;
    /** The room type whose teachers have the small blackboard (LPRoomType.NewSmallGroup). */
    private static final int NEW_SMALL_GROUP = 5;
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    private static PPTWindow courseware(GroupClassActivity activity) {
        return activity.getRouter().getQueueByKey(EventKey.PPTWindows, PPTWindow.class).peek();
    }

    /** The board of a whiteboard page in a courseware view, or null. */
    private static Whiteboard board(View view, int page) {
        if (view instanceof Whiteboard && "0".equals(((Whiteboard) view).getDocId()) && ((Whiteboard) view).getPage() == page) {
            return (Whiteboard) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Whiteboard found = board(((ViewGroup) view).getChildAt(i), page);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's stroke across the middle of a view. */
    private static void stroke(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 3f;
        float y = view.getHeight() / 2f;
        MotionEvent[] events = {
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0),
                MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + 40, y + 20, 0),
                MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, x + 80, y + 40, 0),
                MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x + 80, y + 40, 0)};
        for (MotionEvent event : events) {
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void teacherTurnsTheWhiteboardPageAndDrawsTheStudentSeesBoth() throws InterruptedException {
        classRoom.room.addWhiteboardPage();
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        View teacherWindow = courseware(teacher).getView();
        View studentWindow = courseware(student).getView();
        waitFor(() -> "1/2".equals(text(teacherWindow, R.id.window_center_pageNumber))
                && "1/2".equals(text(studentWindow, R.id.window_center_pageNumber)));

        // The teacher turns to the next page from the courseware's footer; the student follows.
        teacherWindow.findViewById(R.id.window_titled_next_page).performClick();
        waitFor(() -> "2/2".equals(text(teacherWindow, R.id.window_center_pageNumber)));
        waitFor(() -> "2/2".equals(text(studentWindow, R.id.window_center_pageNumber)));
        assertEquals(1, classRoom.room.getCurrentPage().get("page_id").getAsInt());

        // The teacher picks the brush and draws on the page; the stroke reaches the student's page.
        CheckImageView brush = teacher.findViewById(R.id.activity_toolbar_brush_image);
        brush.performClick();
        waitFor(brush::isChecked);
        List<LPResRoomShapeSingleModel> received = new CopyOnWriteArrayList<>();
        ((LPShapeViewModel) courseware(student).getPPTView().getShapeVM()).addShapeReceiver(new ShapeAdds(received));
        PPTView board = courseware(teacher).getPPTView();
        stroke(board);
        assertFalse(board(board, 1).isShapeListEmpty());
        waitFor(() -> !received.isEmpty());
        LPResRoomShapeSingleModel shape = received.get(0);
        assertEquals("0", shape.docId);
        assertEquals(1, shape.page);
        assertEquals(LPConstants.ShapeType.Doodle, shape.shape.getShapeType());
        assertNotNull(shape.shape.number);

        // The student's page draws it.
        PPTView studentBoard = courseware(student).getPPTView();
        waitFor(() -> !board(studentBoard, 1).isShapeListEmpty());

        // Erase-all of the toolbar clears the page on both sides.
        teacher.findViewById(R.id.activity_toolbar_eraser_all).performClick();
        waitFor(() -> board(board, 1).isShapeListEmpty() && board(studentBoard, 1).isShapeListEmpty());
    }

    @Test
    public void teacherPicksAShapeAndItsColourFromTheGraphMenuTheStudentGetsBoth() throws InterruptedException {
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        waitFor(() -> courseware(teacher) != null && courseware(student) != null);

        // The toolbar's graph button opens the menu of shapes and their colours.
        CheckImageView graph = teacher.findViewById(R.id.activity_toolbar_graph_image);
        graph.performClick();
        waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(itemTitled(menu, "#FF4D4F"), 0);
        waitFor(() -> Color.parseColor("#FF4D4F") == ((GradientDrawable) teacher.findViewById(R.id.activity_toolbar_graph_color).getBackground()).getColor().getDefaultColor());
        // The graph button stays picked after the colour; a tap lets it go, the next opens the menu again.
        PopupMenu colours = menu;
        waitFor(graph::isChecked);
        graph.performClick();
        waitFor(() -> !graph.isChecked());
        graph.performClick();
        waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != colours);
        menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(itemTitled(menu, LPConstants.ShapeType.Rect.name()), 0);

        List<LPResRoomShapeSingleModel> received = new CopyOnWriteArrayList<>();
        ((LPShapeViewModel) courseware(student).getPPTView().getShapeVM()).addShapeReceiver(new ShapeAdds(received));
        stroke(courseware(teacher).getPPTView());
        waitFor(() -> !received.isEmpty());
        LPResRoomShapeSingleModel shape = received.get(0);
        assertEquals(LPConstants.ShapeType.Rect, shape.shape.getShapeType());
        assertEquals(Color.parseColor("#FF4D4F"), Color.parseColor(shape.shape.strokeStyle));
    }

    @Test
    public void teacherWritesWithTheTextToolTheStudentGetsTheText() throws InterruptedException {
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        waitFor(() -> courseware(teacher) != null && courseware(student) != null);
        List<LPResRoomShapeSingleModel> received = new CopyOnWriteArrayList<>();
        ((LPShapeViewModel) courseware(student).getPPTView().getShapeVM()).addShapeReceiver(new ShapeAdds(received));

        // The text tool opens its input; a touch on the page places the text, which is sent from the input.
        CheckImageView word = teacher.findViewById(R.id.activity_toolbar_word_image);
        word.performClick();
        waitFor(() -> teacher.findViewById(R.id.base_message_send_et) != null);
        stroke(courseware(teacher).getPPTView());
        ((EditText) teacher.findViewById(R.id.base_message_send_et)).setText("hello board");
        teacher.findViewById(R.id.base_message_send_btn).performClick();
        waitFor(() -> !received.isEmpty());
        assertEquals(LPConstants.ShapeType.Text, received.get(0).shape.getShapeType());
        assertEquals("hello board", received.get(0).shape.text);

        // Letting the tool go takes the input away.
        waitFor(word::isChecked);
        word.performClick();
        waitFor(() -> teacher.findViewById(R.id.base_message_send_et) == null);
    }

    private static int itemTitled(PopupMenu menu, String title) {
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (title.contentEquals(menu.getMenu().getItem(i).getTitle())) {
                return menu.getMenu().getItem(i).getItemId();
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Whether the review list of a teacher's small blackboard shows the user's board as submitted. */
    private static boolean submitted(View window, String number) {
        ExpandableListAdapter list = ((ExpandableListView) window.findViewById(R.id.sbb_window_commit_status_rl)).getExpandableListAdapter();
        for (int group = 0; list != null && group < list.getGroupCount(); group++) {
            for (int child = 0; child < list.getChildrenCount(group); child++) {
                SbbStatusModel board = (SbbStatusModel) list.getChild(group, child);
                if (number.equals(board.user.getNumber()) && board.sbbStatus == SbbStatusModel.SbbStatus.COMMIT) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void smallBlackboardGoesToTheStudentAndComesBackForReview() throws InterruptedException {
        classRoom.room.setRoomType(NEW_SMALL_GROUP).setSnippetEnabled(true);
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];

        // The teacher opens the small blackboard from the toolbox, gives it to everyone for five
        // minutes and publishes it; the teacher's window turns to reviewing.
        openTool(teacher, com.baijiayun.liveuibase.R.string.bjy_base_small_blackboard);
        waitFor(() -> teacher.smallBlackboardWindow != null);
        View window = teacher.smallBlackboardWindow.getView();
        assertTrue(window.isAttachedToWindow());
        window.findViewById(R.id.sbb_all_iv).performClick();
        ((EditText) window.findViewById(R.id.sbb_count_down_et)).setText("5");
        window.findViewById(R.id.sbb_publish_btn).performClick();
        waitFor(() -> window.findViewById(R.id.sbb_take_back_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, window.findViewById(R.id.sbb_publish_btn).getVisibility());

        // The student gets the board to write on, and submits it.
        waitFor(() -> student.smallBlackboardWindow != null);
        assertEquals(teacher.smallBlackboardWindow.getId(), student.smallBlackboardWindow.getId());
        View board = student.smallBlackboardWindow.getView();
        assertTrue(board.isAttachedToWindow());
        View commit = board.findViewById(R.id.sbb_commit_btn);
        assertTrue(commit.isEnabled());
        commit.performClick();
        assertFalse(commit.isEnabled());

        // The teacher's review list shows the student's board as submitted.
        waitFor(() -> submitted(window, "200"));
    }
}
