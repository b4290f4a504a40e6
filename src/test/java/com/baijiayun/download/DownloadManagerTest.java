/*
 * Drives DownloadManager end to end against a local VOD server. A video task is started under a
 * throttle, paused mid-transfer, restored by reloading the task list and resumed with a byte-range
 * request, then compared byte for byte with the served media. A class playback task is downloaded
 * next to it, the finished video is played offline through the player, and deleting the video task
 * must leave the playback task in place. Two smaller tests cover a task whose server is gone
 * ending in Error, and a task asked for the audio definition being typed as audio.
 */
package com.baijiayun.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baijiayun.VodTestSupport;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.standin.vod.VodServer;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.nj.baijiayun.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Downloading a video and a class playback from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Each test gets its own empty download target, so files written by one test never count in
     * another's length checks; JUnit deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private VodServer server;
    private Activity activity;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        server = VodTestSupport.startServer(60);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is pointed at this test's folder before loadDownloadInfo(true), so the task
        // list it builds belongs to that folder; the same reload call later acts as an app
        // restart.
        manager = DownloadManager.getInstance(activity);
        manager.setTargetFolder(folder.getRoot().getAbsolutePath());
        manager.loadDownloadInfo(true);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees it before the next test's setUp starts a new
        // one.
        server.stop();
    }

    @Test
    public void downloadsPausesResumesAfterARestartPlaysOfflineAndDeletes() throws Exception {
        VodServer.Video video = server.addSampleVideo(1001, "token-1001", false);
        server.addSampleClass(5001, 0, "room-token");
        // The throttle slows the transfer enough that the task can be paused after 32 KiB and
        // before the end of the media; without it the download could finish before pause() runs.
        server.setThrottle(8 * 1024, 50);

        // blockingFirst waits for the observable that builds the task and takes the first task it
        // emits.
        DownloadTask task = manager.newVideoDownloadTask("示例视频", 1001, "token-1001", "extra").blockingFirst();
        assertEquals(DownloadType.Video, task.getDownloadType());
        task.start();
        // Waiting past 32 KiB makes stoppedAt greater than zero; the throttle keeps it below the
        // full media length.
        TestSupport.waitFor(() -> task.getDownloadedLength() > 32 * 1024);
        task.pause();
        // The pause point is read from the file on disk, not from the task, so the later check
        // ties the restored task's downloaded length to the bytes actually written.
        long stoppedAt = new File(task.getVideoFilePath()).length();
        assertEquals(TaskStatus.Pause, task.getTaskStatus());
        assertTrue(stoppedAt > 0 && stoppedAt < video.getMedia().length);

        // After the reload the task is looked up again by video id, and it must come back paused
        // with exactly the length on disk.
        manager.loadDownloadInfo(true);
        DownloadTask restored = manager.getTaskByVideoId(1001);
        assertEquals(TaskStatus.Pause, restored.getTaskStatus());
        assertEquals(stoppedAt, restored.getDownloadedLength());
        restored.start();
        TestSupport.waitFor(() -> restored.getTaskStatus() == TaskStatus.Finish);
        // The request log shows the resume asked only for the rest of the file: a pause at 40960
        // bytes must lead to "Range=bytes=40960-" on the high-definition media path.
        assertTrue(server.getRequests().contains("GET /media/1001_high.mp4 Range=bytes=" + stoppedAt + "-"));
        // A byte comparison catches a resume that wrote the boundary bytes twice or skipped some.
        assertArrayEquals(video.getMedia(), Files.readAllBytes(new File(restored.getVideoFilePath()).toPath()));

        // The throttle is lifted for the rest of the test, since nothing else has to be stopped
        // mid-transfer.
        server.setThrottle(0, 0);
        DownloadTask playback = manager.newPlaybackDownloadTask("示例回放", 5001, 0, "room-token", "extra").blockingFirst();
        assertEquals(DownloadType.Playback, playback.getDownloadType());
        playback.start();
        TestSupport.waitFor(() -> playback.getTaskStatus() == TaskStatus.Finish);
        assertTrue(new File(playback.getSignalFilePath()).length() > 0);
        // getAllTasks counts both kinds of task, the finished video and the playback.
        assertEquals(2, manager.getAllTasks().size());

        BJYVideoPlayerImpl player = new BJYVideoPlayerImpl(activity);
        player.bindPlayerView(new BJYPlayerView(activity));
        // Offline play is set up from the restored task's download info; STATE_STARTED together
        // with isPlayLocalVideo shows the player took the local file.
        player.setupLocalVideoWithDownloadModel(restored.getVideoDownloadInfo());
        TestSupport.waitFor(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        assertTrue(player.isPlayLocalVideo());
        player.release();

        // After deleteTask the file is gone at once, and the reload shows the deletion persisted
        // for the video while the playback task, looked up by room 5001 and session 0, remains.
        manager.deleteTask(restored);
        assertFalse(new File(restored.getVideoFilePath()).exists());
        manager.loadDownloadInfo(true);
        assertNull(manager.getTaskByVideoId(1001));
        assertNotNull(manager.getTaskByRoom(5001, 0));
    }

    @Test
    public void aDownloadThatCannotReachItsFileEndsInError() throws Exception {
        server.addSampleVideo(1001, "token-1001", false);
        DownloadTask task = manager.newVideoDownloadTask("示例视频", 1001, "token-1001", "").blockingFirst();
        // Only onError records anything; the other callbacks are left empty on purpose.
        List<Exception> errors = new ArrayList<>();
        task.setDownloadListener(new DownloadListener() {
            @Override
            public void onProgress(DownloadTask t) {
            }

            @Override
            public void onError(DownloadTask t, Exception error) {
                errors.add(error);
            }

            @Override
            public void onPaused(DownloadTask t) {
            }

            @Override
            public void onStarted(DownloadTask t) {
            }

            @Override
            public void onFinish(DownloadTask t) {
            }

            @Override
            public void onDeleted(DownloadTask t) {
            }
        });
        // The task was already created while the server ran, so stopping it now leaves only the
        // file transfer to fail.
        server.stop();
        task.start();
        // The test waits on the listener rather than on the status, so it checks that an onError
        // call and the Error status come together.
        TestSupport.waitFor(() -> !errors.isEmpty());
        assertEquals(TaskStatus.Error, task.getTaskStatus());
        // The Error status must survive a reload rather than come back as a fresh or paused task.
        manager.loadDownloadInfo(true);
        assertEquals(TaskStatus.Error, manager.getTaskByVideoId(1001).getTaskStatus());
    }

    @Test
    public void aTaskForTheAudioDefinitionIsAnAudioDownload() throws Exception {
        server.addSampleVideo(1001, "token-1001", false);
        // This overload takes a list of definitions; asking only for VideoDefinition.Audio must
        // give a task whose download info has FileType.AUDIO.
        DownloadTask task = manager.newVideoDownloadTask("示例视频", 1001, "token-1001", "", "", true,
                Collections.singletonList(VideoDefinition.Audio)).blockingFirst();
        assertEquals(FileType.AUDIO, task.getVideoDownloadInfo().fileType);
    }
}
