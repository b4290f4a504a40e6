/*
 * Small stateless helpers shared by the live room. They cover user role checks, masking of
 * phone-number names, reading the app's channel from the manifest and foreground detection. They
 * also give the reason a remote camera or microphone cannot be switched on, handle theme lookups
 * and view detaching, and map two flip flags to the engine's mirror mode. Each method works only
 * on its arguments and the platform services it asks.
 */
package com.baijiayun.livecore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUserModel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Eleven digits starting with 1 and a second digit from 3 to 9. matches() below needs the
     * whole name to fit, so a number inside longer text is kept as it is.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("1[3-9]\\d{9}");

    private CommonUtils() {
    }

    /**
     * The address that an API call goes to. Addresses are used as they are built from the
     * LiveSDK settings.
     */
    public static String getTransFormUrl(String url) {
        // Returns its argument unchanged, null included.
        return url;
    }

    public static boolean isTeacherOrAssistant(LPConstants.LPUserType type) {
        // Null counts as neither.
        return type == LPConstants.LPUserType.Teacher || type == LPConstants.LPUserType.Assistant;
    }

    /**
     * A name that is a mobile number shows as "138****5678"; any other name is kept.
     */
    public static String getEncodePhoneNumber(String name) {
        if (name == null) {
            return null;
        }
        Matcher matcher = PHONE_NUMBER.matcher(name);
        if (!matcher.matches()) {
            return name;
        }
        // Digits four to seven become stars, and the length stays eleven.
        return name.substring(0, 3) + "****" + name.substring(7);
    }

    /**
     * The app's distribution channel, as the manifest's UMENG_CHANNEL names it; "" when unset.
     */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is needed, or metaData stays null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData == null ? null : metaData.get("UMENG_CHANNEL");
            // The value may not be a string, for example a number, so String.valueOf turns it into
            // text.
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether one of this app's processes is in the foreground.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The process name is compared with the application's own process name, so only a
            // foreground process with that name makes this true.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Why the user's camera or microphone cannot be switched on from afar, or null when they can.
     */
    public static LPError getMediaState(Context context, LPUserModel user) {
        return getMediaState(context, user, true, true);
    }

    /**
     * Like getMediaState(Context, LPUserModel), for the media that are to be switched on.
     */
    public static LPError getMediaState(Context context, LPUserModel user, boolean videoOn, boolean audioOn) {
        if (user == null) {
            return null;
        }
        // A medium that is not being switched on is set to null, so its state is ignored.
        LPConstants.MediaState video = videoOn ? user.videoState : null;
        LPConstants.MediaState audio = audioOn ? user.audioState : null;
        // Backstage is checked first, so it wins when one medium is backstage and the other is
        // unavailable.
        if (video == LPConstants.MediaState.Backstage || audio == LPConstants.MediaState.Backstage) {
            return new LPError(LPError.CODE_ERROR_STUDENT_BACKSTAGE, "对方已切换到后台，暂时无法操作");
        }
        if (video == LPConstants.MediaState.Unavailable || audio == LPConstants.MediaState.Unavailable
                || video == LPConstants.MediaState.PermissionDeny || audio == LPConstants.MediaState.PermissionDeny) {
            return new LPError(LPError.CODE_ERROR_STUDENT_UNAVAILABLE, "对方的摄像头或麦克风不可用");
        }
        // Null is also returned for states not listed here, and for a null user above.
        return null;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The resource that a theme attribute points at, or 0 when the theme does not set it.
     */
    public static int getResourceIdByAttributeId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme has no value for the attribute.
        if (!context.getTheme().resolveAttribute(attrId, value, true)) {
            return 0;
        }
        return value.resourceId;
    }

    public static void removeSelfFromParent(View view) {
        // A view with no parent, or with a parent that is not a ViewGroup, is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The engine's mirror mode for a horizontal and a vertical flip; no flip is AUTO_MIRROR.
     */
    public static BJYRtcCommon.VideoMirrorMode transfer2MirrorModeEnum(boolean horizonMirror, boolean verticalMirror) {
        // Both flags are tested first, so each single flag maps to its own mode.
        if (horizonMirror && verticalMirror) {
            return BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR;
        } else if (horizonMirror) {
            return BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR;
        } else if (verticalMirror) {
            return BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR;
        }
        return BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    }
}
