/*
 * Stand-in for the vloud WebRTC client (org.jaltavia.webrtc.sdk.VloudClient): plain stand-in, no
 * connection and no media. Joining and leaving a room are answered on the main thread; no other
 * user is ever in the room. It records each call in CALLS.
 */
package org.jaltavia.webrtc.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VloudClient {

    /** Every call made on a client, in order. Tests may read or clear it. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /** What the client reports about its room. */
    public interface Observer {
        void onRoomJoined(String roomId, String userId);

        void onRoomLeft(String roomId);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Observer observer;
    private String roomId;

    public void join(final String roomId, final String userId, String token, Observer observer) {
        CALLS.add("join(" + roomId + ", " + userId + ")");
        this.roomId = roomId;
        this.observer = observer;
        mainHandler.post(() -> observer.onRoomJoined(roomId, userId));
    }

    public void leave() {
        CALLS.add("leave(" + roomId + ")");
        final Observer current = observer;
        final String left = roomId;
        observer = null;
        roomId = null;
        if (current != null) {
            mainHandler.post(() -> current.onRoomLeft(left));
        }
    }

    public void addStream(VloudStream stream) {
        CALLS.add("addStream(" + stream.getStreamId() + ")");
    }

    public void removeStream(VloudStream stream) {
        CALLS.add("removeStream(" + stream.getStreamId() + ")");
    }
}
