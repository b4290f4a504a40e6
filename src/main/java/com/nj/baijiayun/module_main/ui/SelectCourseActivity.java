/*
 * Course list screen behind the route /main/select_course. It wraps a CourseListFragment and
 * passes it the courseType and recommendId extras through a Bundle. It titles the page and adds a
 * search icon to the toolbar that opens /course/search.
 */
package com.nj.baijiayun.module_main.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_common.base.BaseAppFragment;
import com.nj.baijiayun.module_common.base.BaseAppFragmentActivity;
import com.nj.baijiayun.module_common.base.DefaultPresenter;
import com.nj.baijiayun.module_common.helper.FragmentHelper;
import com.nj.baijiayun.module_common.helper.ToolBarHelper;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.fragment.CourseListFragment;

@Route(path = "/main/select_course")
public class SelectCourseActivity extends BaseAppFragmentActivity<DefaultPresenter> {
    // Their types let ARouter hand a route's query ("courseType=8&recommendId=6") on as int extras.
    @Autowired
    int courseType;
    @Autowired
    int recommendId;

    @Override
    protected BaseAppFragment createFragment() {
        Bundle bundle = new Bundle();
        // The values are read straight from the Intent, not from the @Autowired fields. A missing
        // extra becomes 0; for example, a route with only courseType=8 gives 8 and 0. With no
        // Intent at all, both keys are left out of the bundle.
        if (getIntent() != null) {
            bundle.putInt("courseType", getIntent().getIntExtra("courseType", 0));
            bundle.putInt("recommendId", getIntent().getIntExtra("recommendId", 0));
        }
        // Set to false in every case, so the fragment is built with needAppBar off and the title
        // and search button sit on this activity's toolbar.
        bundle.putBoolean("needAppBar", false);
        return FragmentHelper.newInstance(bundle,CourseListFragment.class);
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        setPageTitle(getString(R.string.main_course_list));
        ToolBarHelper.addRightImage(getToolBar(), R.drawable.public_ic_search, view -> {
            ARouter.getInstance().build("/course/search")
                    .navigation();
        });
    }

    @Override
    protected void initListener(Bundle bundle) {

    }

    @Override
    protected void initData() {

    }
}
