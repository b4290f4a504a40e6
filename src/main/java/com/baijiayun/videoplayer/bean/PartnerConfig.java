/*
 * Holds per-partner settings deserialized by Gson: feature switches, CDN hosts, a marquee object
 * and two loosely typed config maps. mergeConfig copies android_config entries over mobile_config,
 * so it has to run before the typed getters for Android-specific values to win. The getters read
 * only mobileConfig and fall back to false, 0 or an empty string when a key is absent or the map
 * is null.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartnerConfig implements Serializable {
    @SerializedName("enable_prevent_screen_capture")
    public boolean enablePreventScreenCapture;
    @SerializedName("enable_hide_student_phone_number")
    public boolean enableHideStudentPhoneNumber;
    @SerializedName("enable_playback_quiz_and_answer")
    public int enablePlaybackQuizAndAnswer;

    @SerializedName("enable_playback_question_answer")
    public int enablePlaybackQuestionAnswer;
    @SerializedName("sdk_log_url")
    public String reportSDKUrl;
    @SerializedName("playback_feature_tabs")
    public String playbackFeatureTabs;

    @SerializedName("cdn_host_default")
    public String cdnHostDefault;
    @SerializedName("cdn_host_fallbacks")
    public List<String> cdnHostFallbacks;

    @SerializedName("room_type")
    public int roomType;
    @SerializedName("mobile_config")
    public HashMap<String, Object> mobileConfig;

    @SerializedName("android_config")
    public HashMap<String, Object> androidConfig;

    @SerializedName("live_hourse_lamp")
    public LPHorseLamp horseLamp;

    /**
     * Returns true only for a stored Boolean true; a missing key, a null map, or a value of
     * another type such as the string "true" yields false.
     */
    public boolean getBoolConfig(String key) {
        if (mobileConfig != null && mobileConfig.get(key) != null && mobileConfig.get(key) instanceof Boolean) {
            return (boolean) mobileConfig.get(key);
        }
        return false;
    }

    /**
     * Gson parses untyped JSON numbers in an Object map as Double, so the Double branch carries
     * most values: 3.7 is truncated to 3, and strings or booleans give 0.
     */
    public int getIntConfig(String key) {
        if (mobileConfig != null && mobileConfig.get(key) != null) {
            if (mobileConfig.get(key) instanceof Integer) {
                return (int) mobileConfig.get(key);
            } else if (mobileConfig.get(key) instanceof Double) {
                return ((Double) mobileConfig.get(key)).intValue();
            }
        }
        return 0;
    }

    /**
     * Any non-null value goes through toString, so a number parsed as Double comes back as, for
     * example, "5.0", not "5".
     */
    public String getStringConfig(String key) {
        if (mobileConfig != null && mobileConfig.get(key) != null) {
            return mobileConfig.get(key).toString();
        }
        return "";
    }

    /**
     * Only the exact value 1 enables the feature; 0, 2 or negative values all return false.
     */
    public boolean isEnablePlaybackQuizAndAnswer() {
        return enablePlaybackQuizAndAnswer == 1;
    }

    /**
     * Android entries replace mobile entries under the same key. Nothing happens unless both maps
     * are non-null, so a missing mobile_config is never created from android_config.
     */
    public void mergeConfig() {
        if (androidConfig != null && mobileConfig != null) {
            for (Map.Entry<String, Object> entryPair : androidConfig.entrySet()) {
                mobileConfig.put(entryPair.getKey(), entryPair.getValue());
            }
        }
    }

}
