/*
 * Receives one callback for each network state the device moves to.
 */
package com.baijiayun.download;

/**
 * Told which network the device moved to.
 */
public interface OnNetChangeListener {
    void onWifi();

    void onMobile();

    void onDisConnect();

    void onNoAvailable();
}
