/*
 * The ARouter provider contract the RN bridge calls for app-shell actions; most calls take or
 * return JSON or plain strings. getCacheSize returns void, so an implementation can only deliver
 * the size by some other route.
 */
package com.nj.baijiayun.rn_interface.services;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * What the RN pages ask of the app shell.
 */
public interface IActionService extends IProvider {

    void setProtectEyes(boolean open);

    void openAppMarket();

    void showLoading(String message, boolean show);

    void openBanner(String json);

    String getPushRegistrationId();

    String getChannelName();

    String getVersionName();

    void clearCache();

    void getCacheSize();

    void switchSchool(String schoolInfo);

    void openDefaultPage();

    void playPublicCourse(int courseId);

    void handleCode(String code);

    void openNav(String json);

    void openChannel(String channelInfoJson);

    void checkUpdate();

    void switchMainTab(String tab);
}
