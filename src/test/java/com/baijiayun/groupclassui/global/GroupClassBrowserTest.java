/*
 * Checks that a web page the teacher opens through the toolbox browser reaches the student of the
 * same room, and goes away when the teacher closes the browser. The partner option
 * enable_use_webpage is set before startClass so the tool is offered. The teacher's side is driven
 * through the browser window's URL field, and the student's side is read from the dialog fragment
 * tagged with CustomWebPageDialogFragment's simple name. Loads are checked through Robolectric's
 * shadow WebView, which records the last URL given to it.
 */
package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.openTool;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.toolbox.custom_webpage.CustomWebPageDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The teacher's browser of the group class: the page the teacher opens from the toolbox shows to
 * the student in the same room of the stand-in live-room server, until the teacher closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassBrowserTest {
    private static final long ROOM_ID = 2012;
    private static final String URL = "http://127.0.0.1/lesson.html";
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    @Test
    public void pageTheTeacherOpensShowsToTheStudentUntilTheTeacherClosesIt() throws InterruptedException {
        classRoom.room.setPartnerConfig("enable_use_webpage", true);
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];

        // The teacher opens the browser from the toolbox, types a URL and goes: the page loads in
        // the window.
        openTool(teacher, R.string.bjy_base_open_page);
        waitFor(() -> teacher.browserWindow != null);
        View browser = teacher.browserWindow.getView();
        assertTrue(browser.isAttachedToWindow());
        EditText url = browser.findViewById(R.id.window_publish_browser_et_url);
        url.setText(URL);
        // The GO action on the URL field is what loads the page; the shadow's last loaded URL must
        // equal the exact text typed.
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebView page = browser.findViewById(R.id.window_publish_browser_web_view);
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());

        // The student sees the page in the web page dialog.
        String tag = CustomWebPageDialogFragment.class.getSimpleName();
        // The student's dialog is added by tag and gets its view later, so both waits are needed
        // before requireView.
        waitFor(() -> student.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment dialog = student.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor(() -> dialog.getView() != null);
        WebView shown = dialog.requireView().findViewById(R.id.base_webview);
        assertEquals(URL, shadowOf(shown).getLastLoadedUrl());

        // The teacher closes the browser: it leaves the screen, and the student's dialog goes.
        browser.findViewById(R.id.base_window_title_close).performClick();
        // On the teacher's side closing is synchronous: the window field is cleared and the view
        // detached at once, while the student's dialog goes only once the close has reached the
        // room.
        assertNull(teacher.browserWindow);
        assertNull(browser.getParent());
        waitFor(() -> student.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }
}
