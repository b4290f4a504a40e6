package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.openTool;
import static com.baijiayun.groupclassui.global.GroupClassRoom.text;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.model.SbbStatusModel;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.google.gson.JsonParser;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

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
        View window = publishSmallBlackboard(teacher, "5");
        assertTrue(window.isAttachedToWindow());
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

    /** The teacher's small blackboard from the toolbox, given to everyone for the minutes typed. */
    private static View publishSmallBlackboard(GroupClassActivity teacher, String minutes) throws InterruptedException {
        openTool(teacher, com.baijiayun.liveuibase.R.string.bjy_base_small_blackboard);
        waitFor(() -> teacher.smallBlackboardWindow != null);
        View window = teacher.smallBlackboardWindow.getView();
        window.findViewById(R.id.sbb_all_iv).performClick();
        ((EditText) window.findViewById(R.id.sbb_count_down_et)).setText(minutes);
        window.findViewById(R.id.sbb_publish_btn).performClick();
        return window;
    }

    @Test
    public void smallBlackboardPublishedWithoutACountdownGoesToTheStudent() throws InterruptedException {
        classRoom.room.setRoomType(NEW_SMALL_GROUP).setSnippetEnabled(true);
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        View window = publishSmallBlackboard(teacher, "");
        waitFor(() -> window.findViewById(R.id.sbb_take_back_btn).getVisibility() == View.VISIBLE);
        waitFor(() -> student.smallBlackboardWindow != null);
    }

    /** The confirm button of the dialog that asks last. */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void teacherTakesTheSmallBlackboardBackAndPushesTheStudentsPageOut() throws InterruptedException {
        classRoom.room.setRoomType(NEW_SMALL_GROUP).setSnippetEnabled(true);
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        View window = publishSmallBlackboard(teacher, "5");
        waitFor(() -> student.smallBlackboardWindow != null);
        View commit = student.smallBlackboardWindow.getView().findViewById(R.id.sbb_commit_btn);

        // The teacher takes the boards back: the student's can't be submitted any more, and closes.
        window.findViewById(R.id.sbb_take_back_btn).performClick();
        confirm();
        waitFor(() -> !commit.isEnabled());
        waitFor(() -> student.smallBlackboardWindow == null);
        waitFor(() -> submitted(window, "200"));

        // The student's page, pushed out of the review, shows in a window of its own until closed.
        window.findViewById(R.id.window_titled_next_page).performClick();
        window.findViewById(R.id.sbb_publish_iv).performClick();
        waitFor(() -> teacher.publishedBoards.size() == 1);
        SmallBlackboardWindow pushed = teacher.publishedBoards.get(0);
        assertTrue(pushed.getView().isAttachedToWindow());
        // Its name box names the student.
        pushed.getView().findViewById(R.id.sbb_show_nickname_cb).performClick();
        waitFor(() -> text(pushed.getView(), R.id.sbb_window_owner_tv).contains("Student"));
        pushed.getView().findViewById(R.id.window_titled_close).performClick();
        waitFor(() -> teacher.publishedBoards.isEmpty() && !pushed.getView().isAttachedToWindow());
        assertTrue(window.isAttachedToWindow());
    }

    @Test
    public void theTeachersBlackboardScrollAndShapesReachTheStudent() throws InterruptedException {
        classRoom.room.setPartnerConfig("live_blackboard_pages", 3);
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        waitFor(() -> teacher.blackImageWindow.getWhiteboardView().getHeight() > teacher.blackImageWindow.getView().getHeight()
                && student.blackImageWindow.getWhiteboardView().getHeight() > 0);
        // The blackboard lies under the courseware windows of the board area.
        assertEquals(0, ((ViewGroup) teacher.blackImageWindow.getView().getParent()).indexOfChild(teacher.blackImageWindow.getView()));

        // The teacher scrolls the blackboard down; the student's follows.
        teacher.blackImageWindow.getView().scrollTo(0, teacher.blackImageWindow.getView().getHeight());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // What drawing a frame does for a smooth scroll.
            student.blackImageWindow.getView().computeScroll();
            return student.blackImageWindow.getView().getScrollY() > 0;
        });

        // A stroke on the teacher's blackboard shows on the student's.
        teacher.findViewById(R.id.activity_toolbar_brush_image).performClick();
        stroke(teacher.blackImageWindow.getWhiteboardView());
        waitFor(() -> !student.blackImageWindow.getWhiteboardView().isShapeListEmpty());
    }

    /** A picture document added to the room; its id once the room has it. */
    private String addDocument(GroupClassActivity teacher, String name) throws InterruptedException {
        String url = classRoom.server.getBaseUrl() + "whiteboard.png";
        int before = teacher.getLiveRoom().getDocListVM().getDocumentList().size();
        teacher.getLiveRoom().getDocListVM().addPictureDocument(String.valueOf(System.nanoTime()), ".png", name, 64, 48, url);
        waitFor(() -> teacher.getLiveRoom().getDocListVM().getDocumentList().size() > before);
        List<LPDocumentModel> documents = teacher.getLiveRoom().getDocListVM().getDocumentList();
        return documents.get(documents.size() - 1).id;
    }

    /** The rows of the open courseware management, laid out. */
    private static RecyclerView manageList(GroupClassActivity teacher) {
        ViewGroup column = (ViewGroup) ((ViewGroup) teacher.coursewareManageWindow.getView().findViewById(R.id.base_courseware_container)).getChildAt(0);
        RecyclerView list = (RecyclerView) column.getChildAt(0);
        GroupClassRoom.layout(list);
        return list;
    }

    /** The row of the courseware management that names the file. */
    private static View manageRow(GroupClassActivity teacher, String name) {
        RecyclerView list = manageList(teacher);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.base_course_file_item_name))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void teacherManagesTheRoomsDocumentsAndHomeworkFromTheToolbar() throws InterruptedException, IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        classRoom.room.setPartnerConfig("enable_use_homework", 1);
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        String docId = addDocument(teacher, "lesson.png");
        // The student's room holds it too before the teacher opens it for the room: a student
        // gets the document's add later than the list that opening it asks for.
        waitFor(() -> student.getLiveRoom().getDocListVM().getDocument(docId) != null);
        // The student hands in a homework.
        File homework = File.createTempFile("essay", ".txt");
        try (FileOutputStream out = new FileOutputStream(homework)) {
            out.write("my essay".getBytes());
        }
        String[] uploaded = {null};
        student.getLiveRoom().getDocListVM().uploadHomeworkWithProgress(homework.getPath(),
                new LPUploadHomeworkUserModel("200", "Student", LPConstants.LPUserType.Student), new BJProgressCallback() {
                    @Override
                    public void onProgress(long bytesDone, long totalBytes) {
                    }

                    @Override
                    public void onFailure(HttpException e) {
                    }

                    @Override
                    public void onResponse(BJResponse response) {
                        uploaded[0] = JsonParser.parseString(response.getResponseString()).getAsJsonObject()
                                .getAsJsonObject("data").get("fid").getAsString();
                    }
                });
        waitFor(() -> uploaded[0] != null);
        LPHomeworkModel handedIn = new LPHomeworkModel();
        handedIn.homeworkId = uploaded[0];
        handedIn.name = homework.getName();
        handedIn.fext = ".txt";
        handedIn.size = homework.length();
        handedIn.userModel = new LPUploadHomeworkUserModel("200", "Student", LPConstants.LPUserType.Student);
        assertNull(student.getLiveRoom().getDocListVM().addHomework(handedIn));

        // The toolbar's courseware button opens the management with the document and the homework.
        teacher.findViewById(R.id.activity_toolbar_courseware_image).performClick();
        waitFor(() -> teacher.coursewareManageWindow != null);
        waitFor(() -> manageRow(teacher, "lesson.png") != null && manageRow(teacher, homework.getName()) != null);

        // The document opens in a courseware window of its own.
        manageRow(teacher, "lesson.png").findViewById(R.id.base_course_file_item_doc_play).performClick();
        waitFor(() -> teacher.getRouter().getQueueByKey(EventKey.PPTWindows, PPTWindow.class).size() == 2);

        // The homework downloads; then it can be opened.
        View homeworkRow = manageRow(teacher, homework.getName());
        homeworkRow.findViewById(R.id.base_course_file_item_download).performClick();
        waitFor(() -> manageRow(teacher, homework.getName()).findViewById(R.id.base_course_file_item_open_file).getVisibility() == View.VISIBLE);
        manageRow(teacher, homework.getName()).findViewById(R.id.base_course_file_item_open_file).performClick();
        Intent view = shadowOf(teacher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());

        // Deleted, the document leaves the room for the student too.
        manageRow(teacher, "lesson.png").findViewById(R.id.base_course_file_item_doc_delete).performClick();
        waitFor(() -> student.getLiveRoom().getDocListVM().getDocument(docId) == null && manageRow(teacher, "lesson.png") == null);

        // A picture picked in the upload part is uploaded and becomes a document of the room.
        File picture = File.createTempFile("diagram", ".png");
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", picture);
        teacher.coursewareManageWindow.getView().findViewById(R.id.window_course_ware_add_static_upload_icon).performClick();
        Intent pick = shadowOf(teacher).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(teacher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> manageRow(teacher, picture.getName()) != null
                && student.getLiveRoom().getDocListVM().getDocumentList().stream().anyMatch(document -> picture.getName().equals(document.name)));
    }

    @Test
    public void aRecordedDocumentWithoutAnExtensionIsListedInTheCoursewareManagement() throws InterruptedException {
        GroupClassActivity teacher = classRoom.startClass()[0];
        LPDocumentModel notes = new LPDocumentModel(String.valueOf(System.nanoTime()), null, "", "notes", 64, 48,
                classRoom.server.getBaseUrl() + "whiteboard", null, 1, true, false, null, false, 0);
        notes.isEnableRecord = 1;
        teacher.getLiveRoom().getDocListVM().addPictureDocument(notes);
        teacher.findViewById(R.id.activity_toolbar_courseware_image).performClick();
        waitFor(() -> teacher.coursewareManageWindow != null && manageRow(teacher, "notes") != null);
        assertFalse(manageRow(teacher, "notes").findViewById(R.id.base_course_file_item_doc_play).isEnabled());
    }

    /** The courseware window of the document on the screen, or null. */
    private static PPTWindow window(GroupClassActivity activity, String docId) {
        for (PPTWindow window : activity.getRouter().getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            if (docId.equals(window.getId())) {
                return window;
            }
        }
        return null;
    }

    @Test
    public void theTeachersCoursewareWindowOpensMaximisesAndClosesOnTheStudentsScreens() throws InterruptedException {
        classRoom.room.addJoinCode("student2", com.baijiayun.standin.live.LiveRoom.ROLE_STUDENT, "201", "Late", 0);
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        String docId = addDocument(teacher, "lesson.png");
        teacher.findViewById(R.id.activity_toolbar_courseware_image).performClick();
        waitFor(() -> teacher.coursewareManageWindow != null && manageRow(teacher, "lesson.png") != null);
        manageRow(teacher, "lesson.png").findViewById(R.id.base_course_file_item_doc_play).performClick();

        // The student's screen opens it where the teacher's has it.
        waitFor(() -> window(student, docId) != null);
        View shown = window(student, docId).getView();
        ViewGroup.MarginLayoutParams placed = (ViewGroup.MarginLayoutParams) window(teacher, docId).getView().getLayoutParams();
        assertEquals(placed.leftMargin, ((ViewGroup.MarginLayoutParams) shown.getLayoutParams()).leftMargin);
        assertEquals(placed.width, shown.getLayoutParams().width);

        // Dragged by its frame on the teacher's board, it moves on the student's too.
        int left = placed.leftMargin;
        View frame = window(teacher, docId).getView();
        long now = SystemClock.uptimeMillis();
        for (MotionEvent event : new MotionEvent[]{MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 5, 0),
                MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 90, 5, 0),
                MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 90, 5, 0)}) {
            shadowOf(frame).getOnTouchListener().onTouch(frame, event);
        }
        int moved = ((ViewGroup.MarginLayoutParams) window(teacher, docId).getView().getLayoutParams()).leftMargin;
        assertEquals(left + 40, moved);
        waitFor(() -> ((ViewGroup.MarginLayoutParams) shown.getLayoutParams()).leftMargin == moved);

        // Maximised by the teacher, it is maximised for the student; one who enters now gets it so too.
        window(teacher, docId).getView().findViewById(R.id.window_titled_max_in_sync_layer).performClick();
        waitFor(() -> window(student, docId).isMaxInSync() && shown.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT);
        GroupClassActivity late = classRoom.start("student2", "Late");
        waitFor(() -> window(late, docId) != null
                && window(late, docId).getView().getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT);

        // Closed by the teacher, it goes from both students' screens.
        window(teacher, docId).getView().findViewById(R.id.window_titled_close).performClick();
        waitFor(() -> window(student, docId) == null && window(late, docId) == null);
        assertFalse(shown.isAttachedToWindow());
    }

    @Test
    public void maximisedCoursewareShowsTheTabsAndGoesFullScreenAndBack() throws InterruptedException {
        GroupClassActivity teacher = classRoom.startClass()[0];
        addDocument(teacher, "lesson.png");
        teacher.findViewById(R.id.activity_toolbar_courseware_image).performClick();
        waitFor(() -> teacher.coursewareManageWindow != null && manageRow(teacher, "lesson.png") != null);
        manageRow(teacher, "lesson.png").findViewById(R.id.base_course_file_item_doc_play).performClick();
        waitFor(() -> teacher.getRouter().getQueueByKey(EventKey.PPTWindows, PPTWindow.class).size() == 2);
        PPTWindow lesson = null;
        for (PPTWindow window : teacher.getRouter().getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            if (!"0".equals(window.getId())) {
                lesson = window;
            }
        }
        View view = lesson.getView();
        ViewGroup board = (ViewGroup) view.getParent();

        // Maximised, the window fills the board area and the tab strip lists both windows.
        view.findViewById(R.id.window_titled_max_in_sync_layer).performClick();
        waitFor(() -> teacher.pptTabLayer.getVisibility() == View.VISIBLE);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(2, ((ViewGroup) teacher.pptTabLayer.findViewById(R.id.window_titled_title_container)).getChildCount());

        // Full screen from the tab strip: the window and the tabs move over the whole screen.
        teacher.pptTabLayer.findViewById(R.id.window_titled_max_in_full_layer).performClick();
        waitFor(() -> view.getParent() instanceof FullScreenLayer && teacher.pptTabLayer.getParent() instanceof FullScreenLayer);

        // Back from full screen, the window is on the board again, under the toolbar, and no tabs show.
        teacher.pptTabLayer.findViewById(R.id.window_titled_max_in_full_layer).performClick();
        waitFor(() -> view.getParent() == board && teacher.pptTabLayer.getParent() == board);
        assertTrue(board.indexOfChild(view) < board.indexOfChild((View) teacher.findViewById(R.id.bjysc_toolbar_root_container).getParent()));
        assertEquals(View.GONE, teacher.pptTabLayer.getVisibility());
    }
}
