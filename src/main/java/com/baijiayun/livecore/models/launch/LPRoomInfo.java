/*
 * Plain Gson target for the room description, one field per snake-case key, with no logic or
 * defaults: absent keys leave numbers at 0, booleans false and objects null. Enum-typed fields
 * turn server values into LPConstants constants. Nested objects reuse CustomColor and
 * LPAdminAuthModel, while open-ended settings stay as raw lists and maps. Several flags and limits
 * are kept exactly as sent, so any rule on their values lives with the code that reads them, not
 * here.
 */
package com.baijiayun.livecore.models.launch;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The room as the enter API describes it in class_data. Flags the server sends as ints are kept as
 * ints.
 */
public class LPRoomInfo {
    @SerializedName("room_id")
    public long roomId;
    public String title;
    /**
     * Gson matches the value against the LPRoomType constants; one that matches none leaves the
     * field null, like the other enum fields here.
     */
    @SerializedName("room_type")
    public LPConstants.LPRoomType roomType;
    @SerializedName("live_room_type")
    public int liveRoomType;
    @SerializedName("webrtc_type")
    public int webRTCType;
    @SerializedName("disable_switch_class")
    public boolean disableSwitchClass;
    @SerializedName("auto_on_stage")
    public int autoOnStage;
    @SerializedName("enable_pull_audio_only")
    public int enablePullAudioOnly;
    @SerializedName("speak_camera_turn_on")
    public int speakCameraTurnOn;
    /**
     * Nested object; when custom_color is missing the field is null, so CustomColor's default
     * colour only applies when the key is present.
     */
    @SerializedName("custom_color")
    public CustomColor customColor;
    @SerializedName("max_active_users")
    public int maxActiveUsers;
    @SerializedName("max_backup_users")
    public int maxBackupUsers;
    @SerializedName("room_background_url")
    public String roomBackgroundUrl;
    @SerializedName("media_type")
    public LPConstants.LPMediaType mediaType;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("class_sub_type")
    public int classSubType;
    @SerializedName("auto_start_cloud_record")
    public int autoStartCloudRecord;
    /**
     * Nested LPAdminAuthModel, filled by Gson from the same JSON.
     */
    @SerializedName("assistant_permission_detail")
    public LPAdminAuthModel assistantPermissionDetail;
    @SerializedName("record_signal")
    public int recordSignal;
    @SerializedName("enable_use_bonus_points")
    public boolean enableUseBonusPoints;
    @SerializedName("student_private_chat_role")
    public int studentPrivateChatRole;
    @SerializedName("start_time_ts")
    public long startTimets;
    @SerializedName("template_type")
    public LPConstants.SmallClassTemplateType templateType;
    @SerializedName("whiteboard_url")
    public String whiteboardUrl;
    @SerializedName("has_student_raise")
    public boolean hasStudentRaise;
    @SerializedName("is_default_whiteboard")
    public boolean isDefaultWhiteboard;
    @SerializedName("new_group_live")
    public int newGroupLive;
    @SerializedName("switch_room_role")
    public int switchRoomRole;
    @SerializedName("is_long_term")
    public boolean isLongTerm;
    @SerializedName("has_class_end_evaluation")
    public int hasClassEndEvaluation;
    @SerializedName("from_self_study_teach_outside")
    public boolean fromSelfStudyTeachOutside;
    @SerializedName("class_end_operation")
    public boolean classEndOperation;
    @SerializedName("is_group_live")
    public int isGroupLive;
    @SerializedName("enable_group_users_public")
    public int enableGroupUsersPublic;
    @SerializedName("is_mock_live")
    public boolean isMockLive;
    @SerializedName("is_push_live")
    public boolean isPushLive;
    /**
     * Kept as raw Integer values rather than LPEndType constants.
     */
    @SerializedName("forbidden_end_types")
    public List<Integer> forbiddenEndTypes;
    @SerializedName("link_capability")
    public int linkCapability;
    @SerializedName("audio_codec")
    public int audioCodec;
    /**
     * Values are whatever Gson makes of raw JSON: numbers arrive as Double (2 becomes 2.0) and
     * nested objects as maps.
     */
    @SerializedName("rtc_ext_config")
    public Map<String, Object> rtcExtConfig;
    @SerializedName("enable_live_sell")
    public int enableLiveSell;
}
