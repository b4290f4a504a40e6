/*
 * Keeps process-wide static settings and creates rooms. Each enterRoom builds a new room object,
 * starts entering and returns before the launch listener hears the result. The URL form first
 * copies any environment overrides from the query into the static fields, then reads the sign
 * fields and enters by sign. The static fields are public, unsynchronized and shared by every room
 * in the process.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;

/**
 * Entry of the live-room SDK: enters a room and holds the settings that every room reads. The
 * environment fields name the web API host (see LPSDKContextImpl.initHostsWeb); set them before
 * entering a room.
 */
public class LiveSDK {
    /**
     * Stays Product unless the host app assigns it; getDeployType returns it unchanged.
     */
    public static LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;

    /**
     * Prefix of the web API host, as in "www.<suffix>".
     */
    public static String customAPIPrefix = "www";
    /**
     * A private environment's host is "<prefix>.<infix>.<suffix>"; with no prefix the API prefix
     * is used instead.
     */
    public static String customEnvironmentPrefix;
    /**
     * The middle part of a private environment's host, between prefix and suffix.
     */
    public static String customEnvironmentInfix;
    /**
     * The domain of the hosts; empty means the default domain.
     */
    public static String customEnvironmentSuffix;

    /**
     * Whether the room refuses a second teacher (cleared once a non-teacher logs in).
     */
    public static boolean checkTeacherUnique = true;
    public static boolean ENABLE_AUTO_LOAD_AWARD_DRAWABLE = true;
    public static boolean AUTO_PLAY_SHARING_SCREEN_AND_MEDIA = true;
    public static boolean IS_TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = true;
    public static boolean USE_IJK_PULL_STREAM = false;
    /**
     * Whether the room's audio keeps playing while the app is in the background.
     */
    public static boolean isAudioBackOpen = false;
    public static BJYRtcCommon.VideoRotation localVideoRotation = BJYRtcCommon.VideoRotation.Rotation_0;
    public static BJYRtcCommon.VideoRotation remoteVideoRotation = BJYRtcCommon.VideoRotation.Rotation_0;

    private static AudioOutput audioOutput = AudioOutput.Speaker;
    private static String deviceUnique = "";

    private LiveSDK() {
    }

    public static LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    public static AudioOutput getAudioOutput() {
        return audioOutput;
    }

    /**
     * The host app's id of this device in the analytics; empty unless the host sets one.
     */
    public static String getDeviceUnique() {
        return deviceUnique;
    }

    /**
     * Enters a room as a user that the partner's server signed.
     */
    public static LiveRoom enterRoom(Context context, LPSignEnterRoomModel model, LPLaunchListener launchListener) {
        LiveRoomImpl room = new LiveRoomImpl(context);
        // The room is returned at once; success or failure arrives later through launchListener.
        room.enterRoomBySign(model, launchListener);
        return room;
    }

    public static LiveRoom enterRoom(Context context, LPJoinCodeEnterRoomModel model, LPLaunchListener launchListener) {
        LiveRoomImpl room = new LiveRoomImpl(context);
        room.joinRoomByCode(model, launchListener);
        return room;
    }

    /**
     * Enters a room from an enter URL, as the room's "as camera" link gives it: the query holds
     * the sign fields (see parseEnterUrl). Its environment fields, when present, replace the
     * current ones.
     */
    public static LiveRoom enterRoom(Context context, String enterUrl, LPLaunchListener launchListener) {
        Uri uri = Uri.parse(enterUrl);
        // Each override applies only when its parameter is non-empty, and it stays in force for
        // later rooms; customEnvironmentInfix is never taken from the URL.
        String apiPrefix = uri.getQueryParameter("api_domain_prefix");
        if (!TextUtils.isEmpty(apiPrefix)) {
            customAPIPrefix = apiPrefix;
        }
        String prefix = uri.getQueryParameter("private_domain_prefix");
        if (!TextUtils.isEmpty(prefix)) {
            customEnvironmentPrefix = prefix;
        }
        String suffix = uri.getQueryParameter("private_domain_suffix");
        if (!TextUtils.isEmpty(suffix)) {
            customEnvironmentSuffix = suffix;
        }
        // The overrides are written before the room is created, as the environment fields require.
        return enterRoom(context, parseEnterUrl(enterUrl), launchListener);
    }

    /**
     * Reads the sign fields of an enter URL: room_id, sign, user_number, user_name, user_avatar,
     * user_role (a user type code), group_id, replace_user_number and replace_user_role. Missing
     * numbers read as 0.
     */
    public static LPSignEnterRoomModel parseEnterUrl(String enterUrl) {
        Uri uri = Uri.parse(enterUrl);
        LPSignEnterRoomModel model = new LPSignEnterRoomModel();
        // An absent or non-numeric room_id becomes 0.
        model.roomId = parseLong(uri.getQueryParameter("room_id"));
        model.sign = uri.getQueryParameter("sign");
        model.userNumber = uri.getQueryParameter("user_number");
        model.userName = uri.getQueryParameter("user_name");
        model.userAvatar = uri.getQueryParameter("user_avatar");
        // A missing role is parsed as code 0 before LPUserType.from maps it; the int cast keeps
        // only the low 32 bits, so 4294967297 becomes 1.
        model.userType = LPConstants.LPUserType.from((int) parseLong(uri.getQueryParameter("user_role")));
        model.groupId = (int) parseLong(uri.getQueryParameter("group_id"));
        model.replaceUserNumber = uri.getQueryParameter("replace_user_number");
        // The replace fields stay as strings and are null when the parameter is absent.
        model.replaceUserRole = uri.getQueryParameter("replace_user_role");
        return model;
    }

    /**
     * Never throws: null, empty or unparseable text gives 0, including numbers beyond the long
     * range; "12" gives 12, and "1.5" gives 0.
     */
    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Where the room's audio plays, as the native player's audio mode.
     */
    public enum AudioOutput {
        /**
         * The numbers are the mode values passed to the native player.
         */
        Speaker(0), Earpiece(1);

        private final int voiceType;

        AudioOutput(int voiceType) {
            this.voiceType = voiceType;
        }

        public int getVoiceType() {
            return voiceType;
        }
    }
}
