/*
 * Turns a link into navigation: jump sends URL-type links to openUrl and every other type to
 * openPage, which always routes to the "/main/react" host with the link content as the page path.
 * openUrl splits again, giving a leading slash to ARouter as a route and anything else to an
 * ACTION_VIEW intent started from the context ContextHolder provides.
 */
package com.nj.baijiayun.module_public.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.utils.ContextHolder;

/**
 * Opens the app's pages: web addresses in the browser, routes ("/...") through ARouter, and RN
 * pages by name in the RN page host.
 */
public class JumpHelper {

    public static void jump(JumpLinkBean link) {
        if (link.getLinkType() == JumpLinkBean.LINK_TYPE_URL) {
            openUrl(link.getLinkContent());
        } else {
            openPage(link.getLinkContent(), null);
        }
    }

    public static void openDefaultPage() {
        ARouter.getInstance().build("/main/home").navigation();
    }

    public static void openPage(String path, Bundle params) {
        ARouter.getInstance().build("/main/react")
                .withString("path", path)
                .withBundle("params", params)
                .navigation();
    }

    public static void openUrl(String url) {
        // A null or empty address does nothing and reports nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("/")) {
            ARouter.getInstance().build(url).navigation();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The context from ContextHolder may not be an activity, and Android needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextHolder.getContext().startActivity(intent);
        }
    }
}
