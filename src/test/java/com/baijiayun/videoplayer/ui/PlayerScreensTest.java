/*
 * Runs VideoPlayActivity and PlaybackActivity against a VodServer and checks what their screens
 * do: the control bar's time and rate, a quiz dialog at its time point, the log upload after a
 * failed play, the floating window in the background, the courseware page and chat in a class
 * playback, and a seek across the rooms of a mixed playback. Each test builds its activity from
 * the screen's own newIntent, moves the main looper clock to let playback time pass, and ends by
 * taking the activity through pause, stop and destroy.
 */
package com.baijiayun.videoplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.VodTestSupport;
import com.baijiayun.playback.ppt.WhiteboardView;
import com.baijiayun.standin.vod.VodServer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.nj.baijiayun.TestSupport;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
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
        // An activity that was never set up is enough as the context for building the intent.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                VideoPlayActivity.newIntent(context, 1001, "token-1001")).setup();
        VideoPlayActivity activity = controller.get();
        TestSupport.waitFor(() -> activity.getPlayer().getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // Three seconds of looper time after the start show as 00:03 in the current-time text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView time = activity.findViewById(R.id.cover_player_controller_text_view_curr_time);
        assertEquals("00:03", time.getText().toString());
        TextView rate = activity.findViewById(R.id.cover_player_controller_rate);
        // Two taps on the rate control step it to 1.50x, and the player's rate follows.
        rate.performClick();
        rate.performClick();
        assertEquals("1.50x", rate.getText().toString());
        assertEquals(1.5f, activity.getPlayer().getPlayRate(), 0.001f);
        // Runs the pending layout before view positions are compared.
        shadowOf(Looper.getMainLooper()).idle();
        // The rate text must sit to the right of the total time.
        assertTrue(rate.getLeft() > activity.findViewById(R.id.cover_player_controller_text_view_total_time).getRight());
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideoQuizPopsUpAtItsTimeAndTheAnswerIsSubmitted() throws Exception {
        server.addSampleVideo(1001, "token-1001", false);
        Activity context = Robolectric.buildActivity(Activity.class).get();
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                VideoPlayActivity.newIntent(context, 1001, "token-1001")).setup();
        VideoPlayActivity activity = controller.get();
        // Each pass moves the clock 500 ms so playback reaches the quiz's time point; the wait
        // ends once a dialog is showing.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog quiz = ShadowDialog.getLatestDialog();
        // The quiz stops the player at or after its 10 s time point.
        assertTrue(activity.getPlayer().getCurrentPosition() >= 10);
        assertFalse(activity.getPlayer().isPlaying());
        assertEquals("1+1=?", ((TextView) quiz.findViewById(R.id.video_quiz_title_tv)).getText().toString());
        // Lets the options list lay out so that its view holders exist.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = quiz.findViewById(R.id.video_quiz_options_recycler);
        // Adapter position 1 is the second option, which the server receives as solution "B".
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        quiz.findViewById(R.id.video_quiz_confirm_tv).performClick();

        TestSupport.waitFor(() -> server.getQuizAnswers().size() == 1);
        assertEquals("B", server.getQuizAnswers().get(0).get("solution"));
        assertEquals("1", server.getQuizAnswers().get(0).get("is_right"));
        // Confirming closes the dialog, and playback goes on.
        assertFalse(quiz.isShowing());
        TestSupport.waitFor(() -> activity.getPlayer().isPlaying());
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailedPlayUploadsTheEngineLogToTheHostOfThePlayerSettings() throws Exception {
        server.addSampleVideo(1001, "token-1001", false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> null); // the engine can play no source
        Activity context = Robolectric.buildActivity(Activity.class).get();
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                VideoPlayActivity.newIntent(context, 1001, "token-1001")).setup();
        // Moves the clock in 500 ms steps until the failure has led to a POST /upload.php on the
        // server.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return server.getRequests().contains("POST /upload.php");
        });
        // the engine log is deleted once the upload succeeded
        TestSupport.waitFor(() -> !new File(controller.get().getFilesDir(), "ijk_-10000").exists());
        controller.pause().stop().destroy();
    }

    @Test
    public void theVideoGoesOnInAFloatingWindowInTheBackground() throws Exception {
        server.addSampleVideo(1001, "token-1001", false);
        // Grants the overlay permission so that the floating window can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        Activity context = Robolectric.buildActivity(Activity.class).get();
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                VideoPlayActivity.newIntent(context, 1001, "token-1001")).setup();
        VideoPlayActivity activity = controller.get();
        TestSupport.waitFor(() -> activity.getPlayer().getPlayerStatus() == PlayerStatus.STATE_STARTED);
        View videoView = activity.findViewById(R.id.bjyvideoview);
        // Kept to tell later whether the video view has left the screen's layout and come back.
        android.view.ViewParent screen = videoView.getParent();

        // Going to the background moves the video view to another parent while it keeps playing.
        controller.pause().stop();
        assertTrue(videoView.getParent() != screen);
        assertEquals(PlayerStatus.STATE_STARTED, activity.getPlayer().getPlayerStatus());

        // Coming back to the foreground puts it under the same parent again.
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
        // The screen first reports its launch state as entered, and then the player starts.
        TestSupport.waitFor(() -> "entered".equals(activity.getLaunchState()));
        TestSupport.waitFor(() -> activity.getPlayer().getPlayerStatus() == PlayerStatus.STATE_STARTED);

        // Sixteen seconds of play reach the moment of the class where the chat says to look at the
        // second page and the whiteboard shows page 1 of document d1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        TestSupport.waitFor(() -> activity.getChatView().getText().toString().contains("看第二页"));
        TestSupport.waitFor(() -> activity.getPPTView().getChildCount() > 0
                && activity.getPPTView().getChildAt(0) instanceof WhiteboardView
                && ((WhiteboardView) activity.getPPTView().getChildAt(0)).getPage() == 1);
        assertEquals("d1", ((WhiteboardView) activity.getPPTView().getChildAt(0)).getDocId());
        assertTrue(activity.getChatView().getText().toString().startsWith("老师: 大家好"));
        // The chat text is Spanned, with the [smile] code covered by exactly one ImageSpan whose
        // picture is loaded from the server's /expression path.
        Spanned chat = (Spanned) activity.getChatView().getText();
        ImageSpan[] images = chat.getSpans(0, chat.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals("[smile]", chat.subSequence(chat.getSpanStart(images[0]), chat.getSpanEnd(images[0])).toString());
        TestSupport.waitFor(() -> server.getRequests().contains("GET /expression/smile.png"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aSeekInAMixedPlaybackReachesTheRoomOfThatTime() throws Exception {
        // One mixed playback made of the three sample classes 5101, 5102 and 5103, played as one
        // timeline.
        server.addMixedPlayback("7001", "mixed-token", "合并回放", server.addSampleClass(5101, 0, "token-a"),
                server.addSampleClass(5102, 0, "token-b"), server.addSampleClass(5103, 0, "token-c"));
        Activity context = Robolectric.buildActivity(Activity.class).get();
        ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class,
                PlaybackActivity.newMixedIntent(context, "7001", "mixed-token")).setup();
        PlaybackActivity activity = controller.get();
        TestSupport.waitFor(() -> "entered".equals(activity.getLaunchState()));
        TestSupport.waitFor(() -> activity.getPlayer().getPlayerStatus() == PlayerStatus.STATE_STARTED);

        // The seek has to take the player into another room's video, so the wait checks both the
        // video id and the position, moving the clock 50 ms per pass so the switch can finish.
        activity.getPlayer().seek(130);
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return activity.getPlayer().getVideoInfo().getVideoId() == 510300 && activity.getPlayer().getCurrentPosition() >= 130;
        });
        controller.pause().stop().destroy();
    }
}
