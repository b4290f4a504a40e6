package com.nj.baijiayun.module_main.rnbridge;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_public.helper.JumpHelper;
import com.nj.baijiayun.rn_interface.services.IRouterService;

@Route(path = "/rn/router")
public class RouterServiceImpl implements IRouterService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void navigate(String routeName, String params) {

        // A null route name is ignored.
        if (routeName == null) return;
        Uri uri = Uri.parse("router://router.example" + buildRouteUrl(routeName, params));
        Postcard router = ARouter.getInstance().build(uri);
        router.navigation();
    }

    private String buildRouteUrl(String routeName, String params) {
        if (routeName.startsWith("course-detail")) {
            routeName = "/course/detail";
        } else if ("course-search".equals(routeName)) {
            routeName = "/course/search";
        }
        return routeName + (TextUtils.isEmpty(params) ? "" : "?" + params);
    }

    @Override
    public void openPage(String url, Bundle bundle) {
        JumpHelper.openPage(url, bundle);
    }

    @Override
    public void openUrl(String routeName, String params) {
        // Joins the query the same way as buildRouteUrl, but without renaming the route.
        String targetUrl = routeName + (TextUtils.isEmpty(params) ? "" : "?" + params);
        JumpHelper.openUrl(targetUrl);
    }

}
