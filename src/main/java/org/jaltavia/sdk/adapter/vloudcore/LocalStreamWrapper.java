/*
 * Keeps the local user's streams in a BRTCVloudStreamWrapper and answers lookups by main or sub
 * role, by stream type, or by VloudStream id. Each lookup is a linear scan that returns the first
 * match. Streams are added and removed through the wrapper. dispose unpublishes and releases each
 * stream's VloudStream through the VloudClient before it clears the list. The main and sub getters
 * return a shared placeholder when nothing matches, while the type-based lookups return null.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import com.baijiayun.utils.LogUtil;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.model.output.BRTCStream;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudStream;

public class LocalStreamWrapper {
    private static final String TAG = "LocalStreamWrapper";
    private String localUserId;
    private BRTCVloudStreamWrapper localStreams;
    /**
     * Placeholder whose ids are the text "null". The main and sub getters return it so callers get
     * an object rather than null, and it is never added to localStreams.
     */
    private final BRTCVloudStream nullBRTCVloudStream = new BRTCVloudStream("null", "null");
    private final VloudClient vloudClient;

    public LocalStreamWrapper(String localUserId, VloudClient vloudClient) {
        this.localUserId = localUserId;
        this.vloudClient = vloudClient;
        this.localStreams = new BRTCVloudStreamWrapper(localUserId);
    }

    /**
     * A main entry whose VloudStream is null does not count here, though getMainBRTCVloudStream
     * still returns such an entry.
     */
    public boolean isMainStreamExist() {
        for (BRTCVloudStream oldStream : this.localStreams.getAllStreams()) {
            if (oldStream.isMainStream() && oldStream.getVloudStream() != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isSubStreamExist() {
        for (BRTCVloudStream oldStream : this.localStreams.getAllStreams()) {
            if (oldStream.isSubStream() && oldStream.getVloudStream() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first main entry whether or not it holds a VloudStream, or the placeholder when
     * there is none.
     */
    public BRTCVloudStream getMainBRTCVloudStream() {
        for (BRTCVloudStream oldStream : this.localStreams.getAllStreams()) {
            if (oldStream.isMainStream()) {
                return oldStream;
            }
        }
        return nullBRTCVloudStream;
    }

    public BRTCVloudStream getSubBRTCVloudStream() {
        for (BRTCVloudStream oldStream : this.localStreams.getAllStreams()) {
            if (oldStream.isSubStream()) {
                return oldStream;
            }
        }
        return nullBRTCVloudStream;
    }

    public BRTCVloudStream getBRTCVloudStreamByStreamType(BRTCDef.BRTCVideoStreamType streamType) {
        // Big and Small select the main stream, and any other type selects the sub stream. A null
        // type also takes the sub branch, since neither comparison holds. Example:
        // BRTCVideoStreamTypeSmall sets this flag to true, so the loop returns the first entry
        // whose isMainStream() is true.
        boolean isSubStream = streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig || streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
        for (BRTCVloudStream oldStream : this.localStreams.getAllStreams()) {
            if (isSubStream && oldStream.isMainStream() || !isSubStream && oldStream.isSubStream())
                return oldStream;
        }
        // Returns null here, not the placeholder, when no entry matches.
        return null;
    }

    public BRTCVloudStream getBRTCVloudStreamByVloudStream(VloudStream vloudStream) {
        if (vloudStream == null) {
            return null;
        }
        for (BRTCVloudStream localStream : localStreams.getAllStreams()) {
            // Ids are compared ignoring case, so "ABC" and "abc" match.
            if (localStream.getStreamId().equalsIgnoreCase(vloudStream.getStreamId())) {
                return localStream;
            }
        }
        return null;
    }

    /**
     * Uses the same type-to-role mapping as getBRTCVloudStreamByStreamType but returns the entry's
     * BRTCStream.
     */
    public BRTCStream getBRTCStream(BRTCDef.BRTCVideoStreamType streamType) {
        boolean isSubStream = streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig || streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
        for (BRTCVloudStream oldStream : this.localStreams.getAllStreams()) {
            if (isSubStream && oldStream.isMainStream() || !isSubStream && oldStream.isSubStream())
                return oldStream.getBRTCStream();
        }
        return null;
    }

    /**
     * Returns the matched entry's VloudStream, which may itself be null. It also returns null when
     * no entry matches.
     */
    public VloudStream getVloudStream(BRTCDef.BRTCVideoStreamType streamType) {
        boolean isSubStream = streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig || streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
        for (BRTCVloudStream oldStream : this.localStreams.getAllStreams()) {
            if (isSubStream && oldStream.isMainStream() || !isSubStream && oldStream.isSubStream())
                return oldStream.getVloudStream();
        }
        return null;
    }

    public void removeStream(BRTCDef.BRTCVideoStreamType streamType) {
        // The lookup yields null when no entry matches, and that null is passed to the wrapper
        // unchanged.
        BRTCVloudStream stream = getBRTCVloudStreamByStreamType(streamType);
        localStreams.removeStream(stream);
    }

    public int addStream(String streamId, BRTCDef.BRTCVideoStreamType streamType) {
        // The stored localUserId is used as the owner, and the wrapper's int result is returned
        // unchanged.
        return localStreams.addStream(localUserId, streamId, streamType);
    }

    /**
     * Returns false only for a null stream. With doUnPublish set, audio and video tracks are
     * disabled and the stream is unpublished before release. An IllegalStateException is printed
     * and swallowed, so true is still returned.
     */
    private boolean releaseLocalStream(VloudStream localStream, boolean doUnPublish) {
        LogUtil.i(TAG, "Release local stream, do unpublish: " + doUnPublish);
        if (localStream == null) {
            return false;
        }
        if (doUnPublish) {
            localStream.enableAudioTrack(false);
            localStream.enableVideoTrack(false);
            localStream.unPublish();
        }
        try {
            localStream.release();
            // release runs before the client removal, so if release throws, removeStream is
            // skipped.
            if (vloudClient != null) {
                vloudClient.removeStream(localStream);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void dispose() {
        // Every stream is unpublished and released first, and entries are removed only afterwards,
        // so no entry leaves the list before its release is attempted.
        for (BRTCVloudStream stream : this.localStreams.getAllStreams()) {
            releaseLocalStream(stream.getVloudStream(), true);
        }
        this.localStreams.removeAll();
    }
}
