/*
 * Prepares a test run against a local VodServer. It starts the server, sets the player SDK's
 * static deployment and endpoint fields so its API port is carried in the environment suffix, and
 * makes Robolectric describe every media source with the same length.
 */
package com.baijiayun;

import com.baijiayun.constant.DeployType;
import com.baijiayun.standin.vod.VodServer;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the stand-in playback/VOD server and points the player SDK at it; every media source
 * plays for the given length under Robolectric's media player.
 */
public final class VodTestSupport {

    private VodTestSupport() {
    }

    /**
     * The returned server is already running, and the caller owns it.
     */
    public static VodServer startServer(int mediaSeconds) throws Exception {
        VodServer server = new VodServer();
        server.start();
        BJYPlayerSDK.DEPLOY_TYPE = DeployType.PRODUCT;
        BJYPlayerSDK.CUSTOM_DOMAIN = "";
        BJYPlayerSDK.customAPIPrefix = "127.0.0";
        BJYPlayerSDK.customEnvironmentSuffix = "1:" + server.getApiPort();
        // MediaInfo takes milliseconds, so 30 seconds becomes 30000. The 0 is the preparation
        // delay, so sources are ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mediaSeconds * 1000, 0));
        return server;
    }
}
