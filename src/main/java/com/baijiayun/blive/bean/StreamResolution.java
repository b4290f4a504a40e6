/*
 * Nested in MixSteamAddressBean's list, one entry per CDN.
 */
package com.baijiayun.blive.bean;

import java.util.List;

/**
 * One CDN's addresses of a mixed stream, one per size.
 */
public class StreamResolution {
    private List<StreamCDNInfo> cdnList;

    public List<StreamCDNInfo> getCdnList() {
        return cdnList;
    }
}
