/*
 * Wraps one Android MediaPlayer and keeps its own PlayerStatus mirroring the engine's state
 * machine; each call checks that status before touching the engine, and each change goes to the
 * listeners through updateStatus and sendEvent. setDataSource (after a reset unless idle) moves to
 * INITIALIZED; start then prepares asynchronously and remembers the offset, and onPrepared seeks
 * and starts. pause, stop, seekTo, reset and destroy move the status from there, and failures go
 * through sendError with the player's reason codes. ev2 sources are read through Ev2DataSource,
 * which fetches bytes from a file or by HTTP range and undoes the XOR byte by byte.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * The media engine: hands the data source on to Android's MediaPlayer and reports its states and
 * events in the player's codes. An ev2 file is read through a data source that removes its XOR
 * layer with the key of its trailer (which the player has read beforehand).
 */
public class DefaultMediaPlayer implements IPlayer {
    private static final String TAG = "DefaultMediaPlayer";

    private final Context context;
    private MediaPlayer mediaPlayer;
    private PlayerStatus status = PlayerStatus.STATE_IDLE;
    private OnPlayerStatusChangeListener statusListener;
    private OnPlayerEventListener eventListener;
    private OnErrorEventListener errorListener;
    /**
     * True from prepareAsync until onPrepared or an error, so a second start does not call
     * prepareAsync again.
     */
    private boolean preparing;
    /**
     * Set by a start that has to prepare first; pause and stop clear it, so preparation then ends
     * in PREPARED without playing.
     */
    private boolean startWhenPrepared;
    /**
     * Milliseconds to seek to once prepared; seekTo outside playback stores its target here.
     */
    private int startOffset;
    private float speed = 1f;
    private boolean looping;
    private int bufferedPercentage;
    /**
     * Cleared for each new source, so VIDEO_RENDER_START is sent once per source, at its first
     * start.
     */
    private boolean rendered;
    private String source;

    public DefaultMediaPlayer(Context context) {
        // The application context is kept when there is one, so the player holds no reference to
        // the context passed in; sendError only needs it for getFilesDir.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mediaPlayer = createMediaPlayer();
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> {
            updateStatus(PlayerStatus.STATE_PLAYBACK_COMPLETED);
            sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
        });
        player.setOnSeekCompleteListener(mp -> sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null));
        // Only stored here; getBufferedPercentage reports it for http sources.
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("int_arg1", width);
            // Width goes in int_arg1 and height in int_arg2.
            bundle.putInt("int_arg2", height);
            bundle.putInt("int_arg3", 1);
            bundle.putInt("int_arg4", 1);
            sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE, bundle);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
            }
            return false;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            preparing = false;
            updateStatus(PlayerStatus.STATE_ERROR);
            // Server death is reported as -10001 and every other engine error as -10000, which
            // sendError also writes to its log file.
            sendError(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? -10001 : -10000, "what=" + what + ", extra=" + extra);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        return player;
    }

    @Override
    public void setDataSource(VideoDataSourceHelper dataSource) {
        String uri = dataSource.getVideoUri();
        // MediaPlayer only takes a data source while idle, so any other status resets first, which
        // also sends ON_RESET.
        if (status != PlayerStatus.STATE_IDLE) {
            reset();
        }
        source = uri;
        rendered = false;
        try {
            if (VideoPlayerUtils.isTargetUrl(uri, ".ev2")) {
                // The key is looked up by the URL without its query, so the same file with other
                // query parameters finds the same entry.
                PBEv2FileData ev2 = dataSource.getXorSourceData(VideoPlayerUtils.getUrlWithoutParams(uri));
                if (ev2 == null) {
                    // A missing key is thrown here so the catch below turns it into an error
                    // status and report.
                    throw new IOException("no key for the ev2 file " + uri);
                }
                mediaPlayer.setDataSource(new Ev2DataSource(uri, ev2));
            } else if (uri.startsWith("http")) {
                Map<String, String> headers = new HashMap<>();
                mediaPlayer.setDataSource(context, Uri.parse(uri), headers);
            } else {
                mediaPlayer.setDataSource(uri);
            }
            updateStatus(PlayerStatus.STATE_INITIALIZED);
            sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, null);
        } catch (IOException | RuntimeException e) {
            BJLog.e(TAG, "setDataSource " + uri + ": " + e);
            updateStatus(PlayerStatus.STATE_ERROR);
            // A failed path starting with / is reported as -10002 (for example /sdcard/a.mp4),
            // anything else as -10000.
            sendError(uri != null && uri.startsWith("/") ? -10002 : -10000, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void start(int msec) {
        // INITIALIZED and STOPPED must prepare before playing, PREPARED, PAUSED and COMPLETED
        // start at once, and IDLE, STARTED, ERROR and END ignore the call.
        switch (status) {
            case STATE_INITIALIZED:
            case STATE_STOPPED:
                startWhenPrepared = true;
                // This replaces any offset an earlier seekTo stored; 0 means no seek after
                // preparation.
                startOffset = msec;
                if (msec > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("int_arg1", msec);
                    sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START_AT, bundle);
                }
                prepare();
                break;
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_PLAYBACK_COMPLETED:
                // Only a start from PAUSED is reported as a resume; PREPARED and COMPLETED report
                // ON_START.
                boolean resume = status == PlayerStatus.STATE_PAUSED;
                if (msec > 0) {
                    seekTo(msec);
                }
                startPlayback(resume);
                break;
            default:
                break;
        }
    }

    private void prepare() {
        if (preparing) {
            return;
        }
        preparing = true;
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            preparing = false;
            updateStatus(PlayerStatus.STATE_ERROR);
            sendError(-10000, "prepare: " + e.getMessage());
        }
    }

    private void onPrepared() {
        preparing = false;
        updateStatus(PlayerStatus.STATE_PREPARED);
        sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
        // Looping is set again on the prepared engine, so a value set before preparation is
        // applied.
        mediaPlayer.setLooping(looping);
        if (startWhenPrepared) {
            startWhenPrepared = false;
            if (startOffset > 0) {
                // The status is PREPARED now, so seekTo goes to the engine instead of storing the
                // offset again.
                seekTo(startOffset);
            }
            startPlayback(false);
        }
    }

    private void startPlayback(boolean resume) {
        // A speed set while not playing is applied here, at every start and resume.
        applySpeed();
        mediaPlayer.start();
        updateStatus(PlayerStatus.STATE_STARTED);
        sendEvent(resume ? OnPlayerEventListener.PLAYER_EVENT_ON_RESUME : OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
        if (!rendered) {
            rendered = true;
            sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, null);
        }
    }

    @Override
    public void pause() {
        if (status == PlayerStatus.STATE_STARTED) {
            mediaPlayer.pause();
            updateStatus(PlayerStatus.STATE_PAUSED);
            sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
        } else if (preparing) {
            startWhenPrepared = false;
        }
    }

    @Override
    public void stop() {
        if (status == PlayerStatus.STATE_PREPARED || status == PlayerStatus.STATE_STARTED
                || status == PlayerStatus.STATE_PAUSED || status == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
            mediaPlayer.stop();
            updateStatus(PlayerStatus.STATE_STOPPED);
            sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
        }
        // Cleared in every state, so a stop during preparation keeps the player from starting when
        // preparation ends.
        startWhenPrepared = false;
    }

    @Override
    public void reset() {
        // After destroy the engine is released, so it is not touched again.
        if (status == PlayerStatus.STATE_END) {
            return;
        }
        // Back to idle, so setDataSource is allowed again; startOffset is kept and rendered is
        // only cleared by setDataSource.
        mediaPlayer.reset();
        preparing = false;
        startWhenPrepared = false;
        bufferedPercentage = 0;
        updateStatus(PlayerStatus.STATE_IDLE);
        sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESET, null);
    }

    @Override
    public void destroy() {
        if (status == PlayerStatus.STATE_END) {
            return;
        }
        // From here on reset and destroy return early, and setLooping and setSurface only keep
        // their values.
        mediaPlayer.release();
        updateStatus(PlayerStatus.STATE_END);
        sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY, null);
    }

    @Override
    public void seekTo(int msec) {
        // In playback states the seek goes to the engine and SEEK_TO is sent; otherwise the target
        // waits in startOffset for onPrepared.
        if (status == PlayerStatus.STATE_PREPARED || status == PlayerStatus.STATE_STARTED
                || status == PlayerStatus.STATE_PAUSED || status == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", msec);
            sendEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
            mediaPlayer.seekTo(msec);
        } else {
            startOffset = msec;
        }
    }

    private boolean isInPlaybackState() {
        return status == PlayerStatus.STATE_PREPARED || status == PlayerStatus.STATE_STARTED
                || status == PlayerStatus.STATE_PAUSED || status == PlayerStatus.STATE_PLAYBACK_COMPLETED;
    }

    @Override
    public int getDuration() {
        // Outside playback states the engine is not asked and 0 is returned; a negative engine
        // value is also reported as 0.
        return isInPlaybackState() ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? Math.max(0, mediaPlayer.getCurrentPosition()) : 0;
    }

    @Override
    public int getBufferedPercentage() {
        // A source that does not start with http is reported fully buffered; http sources report
        // the last percentage from the engine.
        return source != null && !source.startsWith("http") ? 100 : bufferedPercentage;
    }

    @Override
    public boolean isPlaying() {
        // Both the tracked status and the engine must report playing.
        return status == PlayerStatus.STATE_STARTED && mediaPlayer.isPlaying();
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        // Outside STARTED the speed is only stored until the next startPlayback.
        if (status == PlayerStatus.STATE_STARTED) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // PlaybackParams only exists from API 23, so on older devices the speed is never applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (RuntimeException e) {
                BJLog.w(TAG, "speed " + speed + " not applied: " + e.getMessage());
            }
        }
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (status != PlayerStatus.STATE_END) {
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public PlayerStatus getPlayerState() {
        return status;
    }

    @Override
    public void setSurface(Surface surface) {
        if (status != PlayerStatus.STATE_END) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        // Calls made directly on the returned engine bypass the status tracking above.
        return mediaPlayer;
    }

    @Override
    public void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        statusListener = listener;
    }

    @Override
    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void setOnErrorEventListener(OnErrorEventListener listener) {
        errorListener = listener;
    }

    private void updateStatus(PlayerStatus newStatus) {
        // Setting the same status again notifies no one, so listeners only see changes.
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        if (statusListener != null) {
            statusListener.onStatusChange(newStatus);
        }
    }

    private void sendEvent(int code, Bundle bundle) {
        if (eventListener != null) {
            eventListener.onPlayerEvent(code, bundle);
        }
    }

    private void sendError(int reason, String message) {
        // Only -10000 is appended to this file, one line per error: the source, a colon and the
        // message.
        if (reason == -10000) {
            // The engine's log of a failed play, which the player uploads (PlayerDataLoader.uploadIjkLog).
            try (FileWriter log = new FileWriter(new File(context.getFilesDir(), "ijk_-10000"), true)) {
                log.write(source + ": " + message + "\n");
            } catch (IOException e) {
                BJLog.e(TAG, "ijk log: " + e);
            }
        }
        if (errorListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("int_arg1", reason);
            bundle.putString("message", message);
            // Every error reaches the listener as ERROR_EVENT_IO, with the reason code in int_arg1
            // and the text in message.
            errorListener.onErrorEvent(OnErrorEventListener.ERROR_EVENT_IO, bundle);
        }
    }

    /**
     * The media part of an ev2 file (all but the 112-byte trailer), each byte XORed back with the
     * key byte at its position (the key repeats). A local file is read directly, an online one by
     * ranges.
     */
    static final class Ev2DataSource extends MediaDataSource {
        private final String uri;
        private final byte[] key;
        private final long size;
        private RandomAccessFile file;

        Ev2DataSource(String uri, PBEv2FileData data) {
            this.uri = uri;
            // ISO-8859-1 turns each character of the key into exactly one byte.
            this.key = data.xorKey.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            // size bounds every read, so the player never receives bytes past it.
            this.size = data.getMediaSize();
        }

        @Override
        public synchronized int readAt(long position, byte[] buffer, int offset, int length) throws IOException {
            if (position >= size) {
                // -1 tells MediaPlayer the stream has ended.
                return -1;
            }
            // With size 1000, position 990 and length 64, only 10 bytes are asked for.
            int count = (int) Math.min(length, size - position);
            int read;
            if (uri.startsWith("http")) {
                read = readRange(position, buffer, offset, count);
            } else {
                if (file == null) {
                    // The file is opened on the first read and kept open until close.
                    file = new RandomAccessFile(uri, "r");
                }
                file.seek(position);
                // When read returns -1 at the end of the file, the loop below does nothing and -1
                // is passed on.
                read = file.read(buffer, offset, count);
            }
            for (int i = 0; i < read; i++) {
                // The key byte is chosen by absolute file position, not by buffer offset, so it
                // lines up however the player splits its reads: with a 16-byte key, position 35
                // starts at key byte 3.
                buffer[offset + i] ^= key[(int) ((position + i) % key.length)];
            }
            return read;
        }

        private int readRange(long position, byte[] buffer, int offset, int count) throws IOException {
            Map<String, String> headers = new HashMap<>();
            // HTTP ranges include their last byte: position 100 and count 50 ask for
            // bytes=100-149.
            headers.put("Range", "bytes=" + position + "-" + (position + count - 1));
            BJNetCall call = RequestManagerProvider.getRequestManager().newGetCall(uri, headers);
            // The request runs synchronously, blocking the thread MediaPlayer reads on until the
            // bytes arrive.
            BJResponse response = call.executeSync(this);
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + uri);
            }
            byte[] bytes = response.getResponse().body().bytes();
            // A shorter body returns fewer bytes, and a longer one is cut to count.
            int read = Math.min(count, bytes.length);
            System.arraycopy(bytes, 0, buffer, offset, read);
            return read;
        }

        @Override
        public long getSize() {
            return size;
        }

        @Override
        public synchronized void close() throws IOException {
            if (file != null) {
                file.close();
                // Cleared so a later readAt on a local file opens it again.
                file = null;
            }
        }
    }
}
