/*
 * Turns prepared room data into a running replay. load picks the local signal files, wraps the
 * chat segments as tasks, starts the signal engine with a mock server built on a file reader, and
 * then emits the same room data once. A latch holds the reader back until engine.start has
 * returned.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.signalanalysisengine.SAEngine;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import io.reactivex.Observable;

/**
 * Starts the replay of a room's signal files (downloaded or unpacked beforehand) on the signal
 * engine: the main signal file, the user file and the chat segments.
 */
public class PlaybackRoomLoader {
    private final SAEngine engine;

    public PlaybackRoomLoader(SAEngine engine) {
        this.engine = engine;
    }

    /**
     * Emits the room once its replay has started.
     */
    public Observable<PBRoomData> load(PBRoomData roomData) {
        return Observable.create(emitter -> {
            PBRoomData.PBSignal signal = roomData.signal;
            // A command file with a local copy is preferred; otherwise all is used and must be
            // present, or the NullPointerException becomes the Observable's error.
            File mainFile = signal.command != null && signal.command.localFile != null
                    ? signal.command.localFile : signal.all.localFile;
            File userFile = signal.user == null ? null : signal.user.localFile;
            // Stays null when the room has no chat segments.
            ChatFileTask[] segments = null;
            if (signal.chat != null && signal.chat.length > 0) {
                segments = new ChatFileTask[signal.chat.length];
                for (int i = 0; i < signal.chat.length; i++) {
                    segments[i] = new ChatFileTask(signal.chat[i].url, signal.chat[i].localFile);
                }
            }
            // The replay starts reading (and sending) in the server's constructor: it waits until
            // the engine listens, so the first signals reach the room.
            CountDownLatch listening = new CountDownLatch(1);
            // User signals are read only when the SDK flag is on and a user file exists.
            SignalFileReader reader = new SignalFileReader(mainFile, userFile,
                    BJYPlayerSDK.enablePlaybackUserSignal && userFile != null) {
                @Override
                public void open() throws IOException {
                    try {
                        // Blocks the reading thread until the latch is released; an interrupt
                        // while waiting ends open with an IOException.
                        listening.await();
                    } catch (InterruptedException e) {
                        throw new IOException("the replay ended before it started", e);
                    }
                    super.open();
                }
            };
            engine.start(new MockSignalServer(reader, new SegmentCacheLoader(segments)));
            listening.countDown();
            emitter.onNext(roomData);
            emitter.onComplete();
        });
    }
}
