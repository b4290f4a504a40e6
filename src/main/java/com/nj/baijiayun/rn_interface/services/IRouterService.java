/*
 * An ARouter provider: navigate and openUrl take a name with its params as a string, while
 * openPage takes a Bundle like JumpHelper.openPage.
 */
package com.nj.baijiayun.rn_interface.services;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Navigation from the RN pages to native pages and web pages.
 */
public interface IRouterService extends IProvider {

    void navigate(String routeName, String params);

    void openPage(String url, Bundle bundle);

    void openUrl(String routeName, String params);
}
