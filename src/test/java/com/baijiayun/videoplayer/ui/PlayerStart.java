/*
 * Opens PlaybackActivity on the VodServer's sample class 5001, lets 20 s of main looper time pass,
 * and waits for the chat to show the line about the second page. It then prints the screen's texts
 * and writes a screenshot, which carries real pixels because the native graphics mode draws the
 * views.
 */
package com.baijiayun.videoplayer.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baijiayun.VodTestSupport;
import com.baijiayun.standin.vod.VodServer;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the player screens: opens the class playback screen on the stand-in server's
 * sample class, plays 20 s of it, prints what the screen shows and saves a screenshot to
 * target/player-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerStart {
    private VodServer server;

    @Before
    public void setUp() throws Exception {
        server = VodTestSupport.startServer(60);
        server.addSampleClass(5001, 0, "room-token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playbackScreenReplaysTheSampleClass() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class,
                PlaybackActivity.newIntent(context, 5001, 0, "room-token")).setup();
        PlaybackActivity activity = controller.get();
        TestSupport.waitFor(() -> "entered".equals(activity.getLaunchState()));
        // Twenty seconds take the class past the moment its chat asks to look at the second page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TestSupport.waitFor(() -> activity.getChatView().getText().toString().contains("看第二页"));

        // The title carries the player's position in seconds at the time of the screenshot.
        TestSupport.printAndSaveScreen(activity, "Playback screen at " + activity.getPlayer().getCurrentPosition() + " s",
                new File("target/player-screen.png"));
        // Ends the activity's lifecycle before tearDown stops the server.
        controller.pause().stop().destroy();
    }
}
