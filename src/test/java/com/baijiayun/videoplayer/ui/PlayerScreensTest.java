package com.baijiayun.videoplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.VodTestSupport;
import com.baijiayun.playback.ppt.WhiteboardView;
import com.baijiayun.standin.vod.VodServer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.nj.baijiayun.TestSupport;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * The video-play and class playback screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    private VodServer server;

    @Before
    public void setUp() throws Exception {
        server = VodTestSupport.startServer(60);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theVideoPlayScreenPlaysTheVideoWithItsControls() throws Exception {
        server.addSampleVideo(1001, "token-1001", false);
        Activity context = Robolectric.buildActivity(Activity.class).get();
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                VideoPlayActivity.newIntent(context, 1001, "token-1001")).setup();
        VideoPlayActivity activity = controller.get();
        TestSupport.waitFor(() -> activity.getPlayer().getPlayerStatus() == PlayerStatus.STATE_STARTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView time = activity.findViewById(R.id.cover_player_controller_text_view_curr_time);
        assertEquals("00:03", time.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void theVideoGoesOnInAFloatingWindowInTheBackground() throws Exception {
        server.addSampleVideo(1001, "token-1001", false);
        ShadowSettings.setCanDrawOverlays(true);
        Activity context = Robolectric.buildActivity(Activity.class).get();
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                VideoPlayActivity.newIntent(context, 1001, "token-1001")).setup();
        VideoPlayActivity activity = controller.get();
        TestSupport.waitFor(() -> activity.getPlayer().getPlayerStatus() == PlayerStatus.STATE_STARTED);
        View videoView = activity.findViewById(R.id.bjyvideoview);
        android.view.ViewParent screen = videoView.getParent();

        controller.pause().stop();
        assertTrue(videoView.getParent() != screen);
        assertEquals(PlayerStatus.STATE_STARTED, activity.getPlayer().getPlayerStatus());

        controller.restart().start().resume();
        assertEquals(screen, videoView.getParent());
        controller.pause().stop().destroy();
    }

    @Test
    public void thePlaybackScreenShowsTheCoursewarePageAndTheChatOfTheMoment() throws Exception {
        server.addSampleClass(5001, 0, "room-token");
        Activity context = Robolectric.buildActivity(Activity.class).get();
        ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class,
                PlaybackActivity.newIntent(context, 5001, 0, "room-token")).setup();
        PlaybackActivity activity = controller.get();
        TestSupport.waitFor(() -> "entered".equals(activity.getLaunchState()));
        TestSupport.waitFor(() -> activity.getPlayer().getPlayerStatus() == PlayerStatus.STATE_STARTED);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        TestSupport.waitFor(() -> activity.getChatView().getText().toString().contains("看第二页"));
        TestSupport.waitFor(() -> activity.getPPTView().getChildCount() > 0
                && activity.getPPTView().getChildAt(0) instanceof WhiteboardView
                && ((WhiteboardView) activity.getPPTView().getChildAt(0)).getPage() == 1);
        assertEquals("d1", ((WhiteboardView) activity.getPPTView().getChildAt(0)).getDocId());
        assertTrue(activity.getChatView().getText().toString().startsWith("老师: 大家好"));
        controller.pause().stop().destroy();
    }
}
