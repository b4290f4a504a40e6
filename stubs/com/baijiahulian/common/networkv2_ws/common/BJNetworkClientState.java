package com.baijiahulian.common.networkv2_ws.common;

/**
 * Stand-in for the maker's socket client states (networkv2_ws).
 */
public enum BJNetworkClientState {
    Offline,
    Connecting,
    Connected
}
