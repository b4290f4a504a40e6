package com.baijiahulian.common.networkv2_ws.common;

/**
 * Stand-in for the maker's socket client types (networkv2_ws): WebSocket or KCP.
 */
public enum BJNetworkClientType {
    WS,
    KCP
}
