/*
 * A process-wide registry of network-state subscribers; register is synchronized on the single
 * instance.
 */
package com.nj.baijiayun.basic.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects that follow the network state; registering the same object twice keeps it once.
 */
public class NetworkStateManager {
    private static final NetworkStateManager INSTANCE = new NetworkStateManager();
    private final List<Object> subscribers = new ArrayList<>();

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        // contains uses equals, so two distinct objects that are equal count as one.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }
}
