/*
 * Opens SelectCourseActivity through the router with a course type and recommend id, against a
 * local AppApiServer holding two courses. It checks the toolbar title and the loaded list. It then
 * checks that the toolbar's search icon routes to /course/search, where the test puts SearchPage.
 */
package com.nj.baijiayun.module_main.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.TestSupport;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.rn_interface.services.IRouterService;
import com.nj.baijiayun.rn_interface.services.RnServices;
import com.nj.baijiayun.standin.AppApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectCourseActivityTest {
    private final AppApiServer server = new AppApiServer();

    /**
     * The search page is another module's; the test puts a page of its own at its route.
     */
    public static class SearchPage extends Activity {
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.routeFromThisApp();
        // Both courses have type 7 but recommend ids 3 and 4, so the query
        // courseType=7&recommendId=3 leaves one row, course 1.
        server.addCourse(1, "初一数学公开课", 7, 3);
        server.addCourse(2, "初二语文公开课", 7, 4);
        server.start();
        System.setProperty("app.baseUrl", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.baseUrl");
    }

    @Test
    public void opensWithItsTitleItsCoursesAndTheSearchIcon() throws Exception {
        RnServices.getInstance().getService(IRouterService.class).navigate("/main/select_course", "courseType=7&recommendId=3");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectCourseActivity activity = Robolectric.buildActivity(SelectCourseActivity.class, intent).setup().get();

        Toolbar toolbar = activity.getToolBar();
        assertEquals("课程列表", toolbar.getTitle().toString());
        // Waits for the API answer to fill the adapter.
        TestSupport.waitFor(() -> courseList(activity).getAdapter().getItemCount() == 1);
        // Measured and laid out at 480 by 800 so the RecyclerView creates its row view; each row
        // is a TextView holding the course title.
        courseList(activity).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        courseList(activity).layout(0, 0, 480, 800);
        assertEquals("初一数学公开课", ((TextView) courseList(activity).getChildAt(0)).getText().toString());

        // The route has to be registered before the click, or ARouter has no activity for
        // /course/search.
        ARouter.getInstance().addRouteGroup(routes -> routes.put("/course/search",
                RouteMeta.build(RouteType.ACTIVITY, SearchPage.class, "/course/search", "course", null, -1, 0)));
        ImageView search = null;
        // The search icon is taken to be the last ImageView among the toolbar's direct children;
        // if there is none, search stays null and the click throws.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageView) {
                search = (ImageView) toolbar.getChildAt(i);
            }
        }
        search.performClick();
        assertEquals(SearchPage.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The list is the first child of the public module's frameLayout container.
     */
    private static RecyclerView courseList(Activity activity) {
        return (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.frameLayout)).getChildAt(0);
    }
}
