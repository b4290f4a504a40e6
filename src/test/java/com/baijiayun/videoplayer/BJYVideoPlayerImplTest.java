/*
 * Tests BJYVideoPlayerImpl end to end against a VodServer holding plain video 1001 and ev2 video
 * 1002, each with its own token. Each test builds a player on a real activity with a player view
 * and break-point memory, drives it, and checks both the player's state and what the server saw:
 * play URL requests, range reads and quiz answers. Playback time moves only when the main looper's
 * clock is moved, so positions follow those moves exactly.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.baijiayun.VodTestSupport;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.standin.vod.VodServer;
import com.baijiayun.videoplayer.bean.VideoQuizAnswerModel;
import com.baijiayun.videoplayer.bean.VideoQuizListModel;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.nj.baijiayun.TestSupport;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Playing a video by id and token against the stand-in VOD server.
 */
@RunWith(RobolectricTestRunner.class)
public class BJYVideoPlayerImplTest {
    private VodServer server;
    private VodServer.Video ev2Video;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is stopped in tearDown, so each test starts with only these two videos.
        server = VodTestSupport.startServer(60);
        server.addSampleVideo(1001, "token-1001", false);
        ev2Video = server.addSampleVideo(1002, "token-1002", true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * With break-point memory on, release stores the position, and a later player reads it back by
     * video id.
     */
    private BJYVideoPlayerImpl newPlayer() {
        BJYVideoPlayerImpl player = new BJYVideoPlayerImpl(activity);
        player.bindPlayerView(new BJYPlayerView(activity));
        player.enableBreakPointMemory(activity);
        return player;
    }

    /**
     * Moves the main looper clock by whole seconds; the shadow media player's position moves with
     * it, so play(5) from 0 gives position 5.
     */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void playsAVideoByIdAndTokenAndKeepsWhereItWasLeft() throws Exception {
        BJYVideoPlayerImpl player = newPlayer();
        List<Integer> times = new ArrayList<>();
        player.addOnPlayingTimeChangeListener((position, duration) -> times.add(position));

        player.setupOnlineVideoWithId(1001, "token-1001");
        TestSupport.waitFor(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        assertTrue(server.getRequests().contains("POST /vod/video/getPlayUrl"));
        // With no definition chosen, the player starts on "low".
        assertEquals("low", player.getVideoInfo().getDefinition());
        play(5);
        assertEquals(5, player.getCurrentPosition());
        assertTrue(times.contains(5));

        player.setPlayRate(2f);
        assertEquals(2f, player.getPlayRate(), 0f);
        player.pause();
        assertEquals(PlayerStatus.STATE_PAUSED, player.getPlayerStatus());
        // The seek is made while paused, and the wait idles the looper until the position reads
        // 20.
        player.seek(20);
        TestSupport.waitFor(() -> player.getCurrentPosition() == 20);

        // Changing the definition loads the "high" file and goes on from the 20 s reached before,
        // not from 0.
        player.changeDefinition(VideoDefinition.HD);
        assertEquals("high", player.getVideoInfo().getDefinition());
        TestSupport.waitFor(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        TestSupport.waitFor(() -> player.getCurrentPosition() == 20);
        player.pause();
        player.release();

        // A fresh player gets 20 back for video 1001, the point the first player stored on
        // release.
        BJYVideoPlayerImpl next = newPlayer();
        assertEquals(20, next.getVideoMemoryPoint(1001));
        next.release();
    }

    @Test
    public void readsTheKeyOfAnEv2VideoFromItsEncryptedTrailer() throws Exception {
        BJYVideoPlayerImpl player = newPlayer();
        player.setupOnlineVideoWithId(1002, "token-1002");
        TestSupport.waitFor(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // Range bytes=-112 asks for the file's last 112 bytes, the trailer that holds the key.
        assertTrue(server.getRequests().toString(), server.getRequests().contains("GET /media/1002_low.ev2 Range=bytes=-112"));

        String url = server.getFileBaseUrl() + "/media/1002_low.ev2";
        PBEv2FileData data = new PlayerDataLoader("test").parseFileInfo(url);
        // ISO-8859-1 turns each char into one byte of the same value, so the key string compares
        // byte for byte with the server's key.
        assertArrayEquals(ev2Video.getXorKey(), data.xorKey.getBytes(StandardCharsets.ISO_8859_1));
        // The size counts the trailer too: 256 × 1024 + 112 = 262256.
        assertEquals(256 * 1024 + 112, data.fileSize);
        player.release();
    }

    @Test
    public void listsTheQuizzesThatPopUpAndSendsAnAnswer() throws Exception {
        BJYVideoPlayerImpl player = newPlayer();
        List<VideoQuizListModel.VideoQuizModel> quizzes = new ArrayList<>();
        player.getVideoQuizList("student-7", "1001", "token-1001", quizzes::addAll);
        TestSupport.waitFor(() -> !quizzes.isEmpty());
        assertEquals(1, quizzes.size());
        assertEquals("q1", quizzes.get(0).id);
        // timePoint 10 is where this quiz pops up, in the same seconds as getCurrentPosition.
        assertEquals(10, quizzes.get(0).timePoint);

        VideoQuizAnswerModel answer = new VideoQuizAnswerModel();
        answer.token = "token-1001";
        answer.userNumber = "student-7";
        answer.userName = "学生甲";
        answer.videoId = "1001";
        answer.questionId = quizzes.get(0).questions.get(0).id;
        answer.solution = "B";
        // isRight is sent as the form field is_right, so 1 arrives as "1".
        answer.isRight = 1;
        player.sendVideoQuizAnswer(answer);
        TestSupport.waitFor(() -> !server.getQuizAnswers().isEmpty());
        assertEquals("B", server.getQuizAnswers().get(0).get("solution"));
        assertEquals("1", server.getQuizAnswers().get(0).get("is_right"));
        assertEquals("student-7", server.getQuizAnswers().get(0).get("user_number"));
        player.release();
    }

    @Test
    public void asksForANewTokenWhenTheServerRefusesTheOneGiven() throws Exception {
        BJYVideoPlayerImpl player = newPlayer();
        List<Long> refused = new ArrayList<>();
        // Called when the server refuses the token; answering with the valid token lets the setup
        // go on.
        player.setOnTokenInvalidListener((videoId, callback) -> {
            refused.add(videoId);
            callback.onNewToken("token-1001");
        });
        player.setupOnlineVideoWithId(1001, "stale-token");
        TestSupport.waitFor(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // Refused exactly once, for video 1001.
        assertEquals("[1001]", refused.toString());
        player.release();
    }

    @Test
    public void movesToTheNextCdnWhenTheFirstCannotBePlayed() throws Exception {
        String first = server.getFileBaseUrl() + "/media/1001_low.mp4";
        // Makes setting the first CDN's URL throw IOException in the shadow media player, so the
        // player has to fall back.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse(first), new HashMap<>()),
                new IOException("unreachable"));
        BJYVideoPlayerImpl player = newPlayer();
        List<String> switched = new ArrayList<>();
        // A "cdn" report carries the URL switched to under the key "url".
        player.addReportListener((event, fields) -> {
            if ("cdn".equals(event)) {
                switched.add(fields.get("url"));
            }
        });
        player.setupOnlineVideoWithId(1001, "token-1001");
        TestSupport.waitFor(() -> !switched.isEmpty());
        // The next CDN serves the same path under /cdn2.
        assertEquals(server.getFileBaseUrl() + "/cdn2/media/1001_low.mp4", switched.get(0));
        play(1);
        TestSupport.waitFor(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        player.release();
    }
}
