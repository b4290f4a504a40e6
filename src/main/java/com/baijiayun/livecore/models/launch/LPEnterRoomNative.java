/*
 * Gson-mapped model of the enter-room response. The outer class holds room data, feature config,
 * token, the entering user, an optional parent-room block and the partner config, which is kept as
 * a raw JsonObject. LPPartnerConfig declares typed partner settings, mostly flags or numeric
 * codes, plus a few helpers that turn raw strings and codes into ready values. Fields with
 * initializers keep those values whenever the matching JSON key is absent, because these static
 * classes have no-arg constructors that Gson runs before filling fields. The remaining static
 * classes hold nested JSON objects referenced by these fields.
 */
package com.baijiayun.livecore.models.launch;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取到的进入房间数据
 */
public class LPEnterRoomNative {
    /**
     * Filled from the class_data object; LPParentRoomInfo reuses the same type under the same key
     * inside the parent block.
     */
    @SerializedName("class_data")
    public LPRoomInfo roomInfo;

    @SerializedName("feature_config")
    public LPFeatureConfig featureConfig;

    /**
     * Top-level room token; the parent-room user carries its own separate token in
     * LPEnterRoomParentUser.
     */
    @SerializedName("token")
    public String token;

    @SerializedName("user_data")
    public LPEnterRoomUser userData;

    /**
     * Stays null when the response has no parent_room_enter_info key, so check it before reading
     * the parent user or parent room.
     */
    @SerializedName("parent_room_enter_info")
    public LPParentRoomInfo parentRoomInfo;

    @SerializedName("special_environment")
    public String specialEnvironment;

    @SerializedName("partner_id")
    public String partnerId;

    /**
     * Kept as an untyped Gson tree; nothing in this class converts it into an LPPartnerConfig.
     */
    @SerializedName("partner_config")
    public JsonObject partnerConfig;

    /**
     * Identity and audition settings of the entering user; isAudition is an int code rather than a
     * boolean, and auditionDuration is stored as a raw int with no unit handling here.
     */
    public static class LPEnterRoomUser {
        @SerializedName("group_id")
        public int groupId;
        @SerializedName("is_audition")
        public int isAudition;
        @SerializedName("audition_duration")
        public int auditionDuration;
        @SerializedName("user_avatar")
        public String avatar;
        @SerializedName("user_number")
        public String number;
        @SerializedName("user_name")
        public String name;
        /**
         * Gson maps user_role onto the enum by constant name or the constant's serialized name; a
         * value that matches no constant leaves type null.
         */
        @SerializedName("user_role")
        public LPConstants.LPUserType type;
        @SerializedName("ext_info")
        public String extraInfo;
        @SerializedName("is_org_user")
        public boolean isOrganizationUser;
    }

    /**
     * Typed partner settings. Many switches arrive as int codes rather than booleans, so compare
     * them exactly as the helpers below do, for example isEnableChatTranslation treats only 1 as
     * on. Fields with initializers keep their defaults when keys are missing; the rest fall to
     * null, 0 or false.
     */
    public static class LPPartnerConfig {

        @SerializedName("course_monitor_upload_url")
        public String courseMonitorUploadUrl;

        @SerializedName("display_accumulate_users")
        public int displayAccumulateUsers;

        @SerializedName("pure_webrtc_large_class")
        public int pureWebrtcLargeClass;
        @SerializedName("webrtc_codec")
        public String webRTCCodec;
        @SerializedName("video_stream_low_ratio")
        public int videoStreamLowRatio;
        @SerializedName("video_stream_low_height")
        public int videoStreamLowHeight;
        @SerializedName("hide_bjy_support_message")
        public int hideBJYSupportMessage;
        @SerializedName("is_video_main")
        public int isVideoMain;
        @SerializedName("enable_use_dual_stream")
        public boolean enableUseDualStream;
        /**
         * Nested server address block described by LPServerMS; null when the key is absent.
         */
        @SerializedName("ms")
        public LPServerMS ms;
        @SerializedName("ali_log_url")
        public String aliLogUrl;
        @SerializedName("product_custom_rename")
        public String productCustomRename;
        @SerializedName("enable_use_at_user")
        public boolean enableUseAtUser;
        @SerializedName("enable_use_answer")
        public boolean enableUseAnswer;
        @SerializedName("enable_use_race_answer")
        public boolean enableUseRaceAnswer;
        @SerializedName("industry_type")
        public int industryType;
        @SerializedName("sdk_log_url")
        public String reportSDKUrl;
        @SerializedName("disable_keep_alive")
        public boolean disableKeepAlive;
        @SerializedName("live_teacher_label")
        public String teacherLabel;
        @SerializedName("live_admin_label")
        public String assistantLabel;
        @SerializedName("enable_webpage_synchronize")
        public boolean enableWebpageSynchronize;

        @SerializedName("enable_red_packet")
        public int enableRedPacket;

        /**
         * Starts at -1 so a missing key can be told apart from an explicit 0 sent in the response.
         */
        @SerializedName("live_max_speakers")
        public int liveMaxSpeakers = -1;
        @SerializedName("max_redpackage_count")
        public int maxRedPacketCount;

        /**
         * Initialized to an empty holder, so without the key, reads through packetLossRate see an
         * empty level list instead of a null object.
         */
        @SerializedName("live_packet_loss_rate_level")
        public LPPacketLossRate packetLossRate = new LPPacketLossRate();

        @SerializedName("live_packet_loss_duration")
        public int packetLossDuration;

        /**
         * Defaults to 1 when absent; the value is stored as given, with no range check.
         */
        @SerializedName("live_red_package_sensitivity")
        public float liveRedPackageSensitivity = 1.f;

        @SerializedName("enable_teacher_switch_back_camera")
        public boolean enableTeacherSwitchBackCamera;
        @SerializedName("enable_show_shape_append_cursor")
        public boolean enableShowShapeAppendCursor;

        @SerializedName("enable_float_chat_panel")
        public boolean enableFloatChatPanel;
        @SerializedName("enable_fix_chat_panel_1v1")
        public boolean enableFixChatPanel1v1;

        /**
         * Null when the key is absent; unlike packetLossRate, no empty default is applied.
         */
        @SerializedName("custom_expression")
        public List<LPExpressionModel> expressions;

        /**
         * The default host and the fallback list arrive as separate keys; backupPicHosts is null,
         * not empty, when its key is missing.
         */
        @SerializedName("cdn_host_default")
        public String defaultPicHost;
        @SerializedName("cdn_host_fallbacks")
        public List<String> backupPicHosts;

        @SerializedName("class_live_type")
        public int classLiveType;

        @SerializedName("ali_log_level")
        public int aliLogLevel;

        /**
         * Kept as the raw string; no helper here parses it into a boolean.
         */
        @SerializedName("enable_multi_whiteboard")
        public String enableMultiWhiteboard;

        @SerializedName("auto_show_study_report")
        public boolean autoShowStudyReport;

        @SerializedName("class_end_evaluation_switch")
        public int classEndEvalutionSwitch;

        @SerializedName("default_translate_language")
        public String defaultTranslateLanguage;

        @SerializedName("default_translate_language_stu")
        public String defaultTranslateLanguageStu;

        @SerializedName("disable_live_grant_student_brush")
        public int liveDisableGrantStudentBrush;

        @SerializedName("loss_rate_boundary")
        public int lossRateBoundary;

        @SerializedName("enable_use_webpage")
        public boolean enableUseWebpage;

        @SerializedName("can_change_presenter")
        public int isEnableSwitchPresenter;

        @SerializedName("disable_live_speak_request")
        public int disableLiveSpeakRequest;

        @SerializedName("enable_live_question_answer")
        public int enableLiveQuestionAnswer;

        @SerializedName("enable_auto_video_fullscreen")
        public boolean isEnableAutoVideoFullscreen;

        @SerializedName("auto_grant_active_student_brush")
        public boolean autoGrantActiveStudentBrush;

        @SerializedName("course_monitor_fluency")
        public int courseMonitorFluency;

        @SerializedName("broadcast_trigger_speed")
        public int broadcastTriggerSpeed;

        @SerializedName("enable_use_homework")
        public int enableUseHomeWork;

        /**
         * Null when the key is absent, like the horse-lamp and award blocks that follow.
         */
        @SerializedName("live_watermark")
        public LPWaterMark waterMark;

        @SerializedName("live_hourse_lamp")
        public LPHorseLamp liveHorseLamp;

        @SerializedName("award_config")
        public LPAwardConfig[] awardConfig;

        @SerializedName("enable_upload_zip_h5_ppt")
        public int enableUploadZipH5PPT;

        @SerializedName("enable_ppt_page_down")
        public boolean enableH5PPTPageDown;

        @SerializedName("enable_pre_open_document")
        public int enablePreOpenDoc;

        @SerializedName("live_ppt_webview_url_v3")
        public String livePPTWebviewUrl;

        @SerializedName("live_feature_tabs")
        public String liveFeatureTabs;

        @SerializedName("live_student_feature_tabs")
        public String liveStudentFeatureTabs;

        @SerializedName("enable_erase_teacher_paint")
        public boolean enableEraseTeacherPaint;

        @SerializedName("disable_live_app_triple_ui")
        public int disableLiveAppRripleUi;

        @SerializedName("enable_beauty")
        public boolean enableBeauty;

        /**
         * Same enum mapping rule as user_role: an unknown name leaves the field null.
         */
        @SerializedName("template_name")
        public LPConstants.TemplateType templateName;

        @SerializedName("enable_switch_room_layout")
        public boolean enableSwitchRoomLayout;

        /**
         * Untyped JSON object; with Gson's default handling, numbers inside it come back as Double
         * and nested objects as maps, so cast values accordingly.
         */
        @SerializedName("large_class_definition")
        public HashMap<String, Object> largeClassDefinition;

        @SerializedName("live_definition")
        public LPCourseResolution largeCourseResolution;

        @SerializedName("invite_speak_type")
        public int inviteSpeakType;

        /**
         * Raw "x,y" text parsed by getLiveCustomWebpagePosition; the size and portrait strings
         * below feed their own helpers the same way.
         */
        @SerializedName("liveapp_custom_webpage_position")
        public String liveCustomWebpagePosition;

        @SerializedName("liveapp_custom_webpage_size")
        public String liveCustomWebpageSize;

        @SerializedName("liveapp_custom_webpage_position_portrait")
        public String liveCustomWebpagePositionPortrait;

        @SerializedName("liveapp_custom_webpage_size_portrait")
        public String liveCustomWebpageSizePortrait;

        @SerializedName("switch_sigtran")
        public String switchSigtran;

        // 私密消息
        @SerializedName("use_secret_msg_send_forbid")
        public boolean useSecretMsgSendForbid;

        @SerializedName("enable_1v1_teacher_off_stage")
        public boolean enable1v1TeacherOffStage;

        @SerializedName("enable_study_report")
        public boolean enableStudyReport;

        @SerializedName("enable_live_chat_translation")
        public int enableLiveChatTranslation;

        @SerializedName("live_chat_show_group_name")
        public int liveChatShowGroupName;

        @SerializedName("enable_use_screen_share")
        public boolean enableUseScreenShare;

        /**
         * Untyped list of maps; as with largeClassDefinition, numeric values come back as Double
         * under Gson's default handling.
         */
        @SerializedName("media_block_config")
        public List<Map<String, Object>> lpMediaBlockConfig;

        @SerializedName("not_star_student_interface_type")
        public String notStarStudentInterfaceType;

        @SerializedName("use_secret_cloud_record")
        public boolean useSecretCloudRecord;

        @SerializedName("cloud_record_type")
        public int cloudRecordType;

        @SerializedName("live_enable_use_hand_writing_board")
        public boolean liveEnableUseHandWritingBoard;

        @SerializedName("disable_drawing_doodle_in_handwriting_style")
        public boolean disableDrawingDoodleInHandwritingStyle; //手写板模式下禁用涂鸦画笔

        @SerializedName("live_painter_show_trace_before_draw")
        public boolean livePainterShowTraceBeforeDraw;

        @SerializedName("mcu_video_ratio")
        public String mcuVideoRatio;

        /**
         * Marked deprecated; the _v2 key is mapped separately below, and nothing here falls back
         * from one field to the other.
         */
        @SerializedName("webrtc2tcp_delay")
        @Deprecated
        public float webrtc2TcpDelay;

        @SerializedName("webrtc2tcp_delay_v2")
        public float webrtc2TcpDelayV2;

        /**
         * Defaults to 2 when the key is absent, whereas webrtc2TcpDelayV2 falls to 0.
         */
        @SerializedName("udp2tcp_delay")
        public float udp2tcpDelay = 2.f;

        /**
         * Both support flags default to true, so an omitted key counts as supported and only an
         * explicit false turns them off; getDefaultDefinition does not consult them.
         */
        @SerializedName("support_1080p")
        public boolean support1080p = true;

        @SerializedName("support_720p")
        public boolean support720p = true;

        @SerializedName("live_default_cdn_resolution")
        public int liveDefaultCdnResolution;

        @SerializedName("live_sync_ppt_video_switch")
        public int liveSyncPPTVideoSwitch; //ppt和视频同步开关

        @SerializedName("live_document_max_size")
        public int documentMaxSize;

        @SerializedName("live_room_broadcast")
        public boolean liveRoomBroadcast;

        /**
         * Null when the av key is absent; see LPAVConfig for the buffer triples.
         */
        @SerializedName("av")
        public LPAVConfig avConfig;

        /**
         * Untyped map; values keep Gson's generic types, so numbers arrive as Double.
         */
        @SerializedName("ms_config")
        public Map<Object, Object> msConfig;

        @SerializedName("student_pre_enter_time")
        public int studentPreEnterTime;

        /**
         * Code read by getDefaultDefinition(true); liveDefaultDefinition is the code used for
         * every other caller.
         */
        @SerializedName("live_student_default_definition")
        public int liveStudentDefaultDefinition;

        /**
         * Raw code; getScreenShareDefinition collapses it to 3 for the value 5 and to 2 otherwise.
         */
        @SerializedName("live_screen_share_definition")
        public int liveScreenShareDefinition;

        @SerializedName("live_hide_user_list") // 是否隐藏人员列表
        public int liveHideUserList;

        @SerializedName("live_hide_record_status")
        public int liveHideRecordStatus;

        @SerializedName("live_hide_student_camera")
        public int liveHideStudentCamera;

        @SerializedName("live_student_default_audio_on")
        public int liveStudentDefaultAudioOn;

        @SerializedName("large_class_live_background_url")
        public String largeClassLiveBackgroundUrl; //大班背景图片

        @SerializedName("enable_group_chat_public")
        public int enableGroupChatPublic;//是否可以群组聊天

        @SerializedName("small_course_resolution")
        public LPCourseResolution smallCourseResolution;

        @SerializedName("live_blackboard_pages")
        public int liveBlackboardPages;

        @SerializedName("live_1v1_blackboard_pages")
        public int live1v1BlackboardPages; // 1v1的黑板页大小

        @SerializedName("enable_double_teacher_pull_not_star_student")
        public boolean enableDoubleTeacherPullNotStartStudent;

        @SerializedName("enable_image_show_as_doc")
        public boolean enableImageShowAsDoc;
        @SerializedName("generate_playback_after_class")
        public boolean generatePlaybackAfterClass;
        @SerializedName("generate_playback_after_class_for_long_term")
        public boolean generatePlaybackAfterClassForLongTerm;

        @SerializedName("small_course_logo")
        public LPSmallCourseLogo smallCourseLogo;

        @SerializedName("small_course_user_gallery_position")
        public String smallClassUserPosition;

        @SerializedName("shuangshi_apk_use_hardware")
        public String dualTeacherApkUseHardware;
        @SerializedName("enable_display_local_windows")
        public boolean dualTeacherEnableDisplayLocalWindow;
        @SerializedName("double_teacher_classroom_background_img")
        public String doubleTeacherClassroomBackgroundImg;

        @SerializedName("double_teacher_gallery_layout_list")
        public String doubleTeacherGalleryLayoutList;

        @SerializedName("enable_double_teacher_student_self_open_mic")
        public String enableDoubleTeacherStudentSelfOpenMic;

        @SerializedName("live_custom_broadcast_signal")
        public LPCustomerBroadcast customerBroadcast;

        @SerializedName("dual_teacher_video_stream_low_height")
        public int dualTeacherVideoStreamLowHeight;


        @SerializedName("special_customer")
        public String specialCustomer;

        // 学生端是否可以看到其他学生列表信息
        @SerializedName("enable_student_show_user_list")
        public boolean enableStudentShowUserList;

        @SerializedName("enable_assistant_roll_call")
        public boolean enableAssistantRollCall;

        @SerializedName("enable_assistant_show_horse_lamp")
        public boolean enableAssistantShowHorseLamp;

        @SerializedName("self_study_teach_outside")
        public boolean selfStudyTeachOutside;

        @SerializedName("self_study_teach_quickly")
        public int selfStudyTeachQuickly;

        // 自习室是否可切换到讨论模式
        @SerializedName("self_study_discuss")
        public boolean selfStudyDiscuss;

        @SerializedName("disable_app_live_ppt_animation")
        public int PPTAnimationDisable;

        /**
         * Comma-separated menu keys; disableRecordStatus looks for the exact token cloud_record in
         * it.
         */
        @SerializedName("disable_live_room_bottom_menus")
        public String disableLiveRoomBottomMenus;

        @SerializedName("live_can_whisper")
        public int isLiveCanWhisper;

        @SerializedName("app_kefu_qq")
        public String AppCustomerServiceQQ;

        @SerializedName("audition_end_link")
        public String auditionEndLink;

        @SerializedName("audition_end_tip")
        public String auditionEndTip;

        @SerializedName("progress_bar_color")
        public String progressBarColor;

        @SerializedName("progress_text_color")
        public String progressTextColor;

        @SerializedName("enable_manage_student_control_webpage")
        public boolean enableStudentOperateWebpage;

        @SerializedName("customer_support_message")
        public String customerDefaultExceptionMessage;

        @SerializedName("live_udp_foreign_proxy")
        public int liveUDPForeignProxy;

        @SerializedName("live_tcp_foreign_proxy")
        public int liveTCPForeignProxy;

        @SerializedName("enable_prevent_screen_capture")
        public int enablePreventScreenCapture;

        /**
         * Held as a long because the key carries a version number; nothing in this class compares
         * against it.
         */
        @SerializedName("disable_play_tcp_with_ijk_lt_version")
        public long disablePlayTcpWithIjkLtVersion;

        @SerializedName("live_enable_assistant_turn_presenter")
        public boolean enableAssistantTurnPresenter;

        @SerializedName("live_enable_auto_close_old_presenter_media")
        public boolean enableAutoCloseOldPresenterMedia;

        @SerializedName("live_enable_show_ppt_with_assist_camera_on")
        public boolean enableShowPPTWithAssistCameraOn;

        @SerializedName("enable_upload_monitor_img")
        public boolean enableUploadMonitorImg;

        @SerializedName("enable_student_operate_paint")
        public boolean enableStudentOperatePaint;
        @SerializedName("enable_hide_student_phone_number")
        public boolean enableHideStudentPhoneNumber;

        @SerializedName("enable_switch_mirror_mode")
        public boolean enableSwitchMirrorMode; //镜像模式切换

        @SerializedName("enable_assistant_start_class")
        public int enableAssistantStartClass;//是否在助教端显示上课按钮

        @SerializedName("enable_forbid_raise_hand")
        public boolean enableForbidRaiseHand;//全局禁止使用举手

        @SerializedName("can_whisper_teacher_in_forbid_all_mode")
        public int canWisperTeacherInForbidAllMode;//全体禁言情况下是否能私信老师

        @SerializedName("enable_kick_out")
        public int enableKickOut;

        @SerializedName("enable_sign_in")
        public boolean enableSignIn;

        @SerializedName("live_class_switch_keep_group")
        public int liveClassSwitchKeepGroup;

        @SerializedName("live_class_switch_keep_group_new")
        public int liveClassSwitchKeepGroupNew;

        @SerializedName("enable_operate_all_mic")
        public boolean enableOperateAllMic;

        @SerializedName("toolbox_open_url_enable_open_by_iframe")
        public boolean enableOpenWebPageWithIframe; //自定义网页开启iframe

        @SerializedName("toolbox_open_url_template_webpage")
        public String toolboxOpenUrlTemplateWebpage;

        @SerializedName("enable_hide_other_student_video")
        public boolean enableHideOtherStudentVideo;//是否隐藏其他学生视频

        @SerializedName("enable_sell_live_student_speak")
        public boolean enableSellLiveStudentSpeak; //是否开启连麦功能

        @SerializedName("enable_live_sell_recommend_product_popup")
        public boolean enableLiveSellrecommendProductPopup;//是否开启推荐商品

        @SerializedName("enable_live_sell_interation_gift")
        public boolean enableLiveSellInteractionGift;//是否开启送礼

        @SerializedName("enable_live_sell_interation_like")
        public boolean enableLiveSellInteractionLike; //是否点赞

        @SerializedName("enable_live_sell_user_public_button")
        public boolean enableLiveSellUserPublicButton;

        @SerializedName("enable_live_sell_share_button_hide")
        public boolean enableLiveSellShareButtonHide; //直播间分享

        /**
         * Splits on ASCII commas and matches tokens exactly, without trimming: "chat,cloud_record"
         * gives true, but "chat, cloud_record" gives false because the token is " cloud_record".
         * Null or empty text returns false before any split, and a full-width comma is not treated
         * as a separator here.
         */
        public boolean disableRecordStatus() {
            if (TextUtils.isEmpty(disableLiveRoomBottomMenus)) {
                return false;
            }
            return Arrays.asList(disableLiveRoomBottomMenus.split(",")).contains("cloud_record");
        }

        /**
         * Parses "w,h" into two floats, defaulting to 1 and 1 when the text is null, empty or has
         * fewer than two parts. The ASCII comma is tried first and the full-width comma only when
         * that yields fewer than two parts: "0.5，0.8" splits into one piece, then into "0.5" and
         * "0.8", giving [0.5, 0.8]. Parts after the second are ignored.
         */
        public float[] getLiveCustomWebpageSize() {
            float[] floats = new float[2];
            if (TextUtils.isEmpty(liveCustomWebpageSize)) {
                floats[0] = 1.0f;
                floats[1] = 1.0f;
            } else {
                // split drops trailing empty strings, so "0.5," yields a single part and ends in
                // the default pair.
                String[] split = liveCustomWebpageSize.split(",");
                if (split.length < 2) {
                    split = liveCustomWebpageSize.split("，");
                }
                if (split.length < 2) {
                    floats[0] = 1.0f;
                    floats[1] = 1.0f;
                } else {
                    // Non-numeric parts throw NumberFormatException out of this method; mixing
                    // separators, as in "0.5，0.6,0.7", leaves "0.5，0.6" as the first part and
                    // throws here.
                    floats[0] = Float.parseFloat(split[0]);
                    floats[1] = Float.parseFloat(split[1]);
                }
            }
            return floats;
        }

        /**
         * Same parsing as getLiveCustomWebpageSize, applied to the portrait size text, with the
         * same 1 and 1 fallback and the same exception on non-numeric parts.
         */
        public float[] getLiveCustomWebpageSizePortrait() {
            float[] floats = new float[2];
            if (TextUtils.isEmpty(liveCustomWebpageSizePortrait)) {
                floats[0] = 1.0f;
                floats[1] = 1.0f;
            } else {
                String[] split = liveCustomWebpageSizePortrait.split(",");
                if (split.length < 2) {
                    split = liveCustomWebpageSizePortrait.split("，");
                }
                if (split.length < 2) {
                    floats[0] = 1.0f;
                    floats[1] = 1.0f;
                } else {
                    floats[0] = Float.parseFloat(split[0]);
                    floats[1] = Float.parseFloat(split[1]);
                }
            }
            return floats;
        }

        /**
         * Same two-separator parsing as the size helpers, but the fallback for missing or short
         * text is 0 and 0 rather than 1 and 1; for example "0.2,0.3" gives [0.2, 0.3] and "0.2"
         * gives [0, 0].
         */
        public float[] getLiveCustomWebpagePosition() {
            float[] floats = new float[2];
            if (TextUtils.isEmpty(liveCustomWebpagePosition)) {
                floats[0] = 0f;
                floats[1] = 0f;
            } else {
                String[] split = liveCustomWebpagePosition.split(",");
                if (split.length < 2) {
                    split = liveCustomWebpagePosition.split("，");
                }
                if (split.length < 2) {
                    floats[0] = 0f;
                    floats[1] = 0f;
                } else {
                    floats[0] = Float.parseFloat(split[0]);
                    floats[1] = Float.parseFloat(split[1]);
                }
            }
            return floats;
        }

        /**
         * Portrait twin of getLiveCustomWebpagePosition, with the same 0 and 0 fallback for null,
         * empty or single-part text.
         */
        public float[] getLiveCustomWebpagePositionPortrait() {
            float[] floats = new float[2];
            if (TextUtils.isEmpty(liveCustomWebpagePositionPortrait)) {
                floats[0] = 0f;
                floats[1] = 0f;
            } else {
                String[] split = liveCustomWebpagePositionPortrait.split(",");
                if (split.length < 2) {
                    split = liveCustomWebpagePositionPortrait.split("，");
                }
                if (split.length < 2) {
                    floats[0] = 0f;
                    floats[1] = 0f;
                } else {
                    floats[0] = Float.parseFloat(split[0]);
                    floats[1] = Float.parseFloat(split[1]);
                }
            }
            return floats;
        }

        @SerializedName("enable_use_timer")
        public boolean enableUseTimer;//倒计时

        @SerializedName("enable_generate_course_exp")
        public int enableGenerateCourseExp;

        @SerializedName("enable_use_snippet")
        public boolean enableUseSnippet;

        @SerializedName("live_student_disable_page_change_default")
        public int liveStudentDisablePageChangeDefault;

        /**
         * Only the code 5 maps to 3; every other value, including 0 when the key is missing, maps
         * to 2.
         */
        public int getScreenShareDefinition() {
            if (liveScreenShareDefinition == 5) {
                return 3;
            }
            return 2;
        }

        /**
         * The backing field is private and set by Gson through reflection, so this getter is the
         * only way other classes read it.
         */
        public int getRaiseHandTimeout() {
            return raiseHandTimeout;
        }

        @SerializedName("live_raise_hand_timeout")
        private int raiseHandTimeout;

        @SerializedName("live_student_speaker_custom_volume")
        public int liveStudentSpeakerCustomVolume;

        @SerializedName("live_teacher_speaker_custom_volume")
        public int liveTeacherSpeakerCustomVolume;

        /**
         * Same enum mapping rule as user_role; an unrecognized link type leaves the field null, as
         * for the teacher field below.
         */
        @SerializedName("live_student_preferred_link_type")
        public LPConstants.LPLinkType liveStudentPreferredLinkType;

        @SerializedName("live_teacher_preferred_link_type")
        public LPConstants.LPLinkType liveTeacherPreferredLinkType;

        @SerializedName("live_enable_switch_cdn_resolution")
        public boolean liveEnableSwitchCdnResolution;

        @SerializedName("live_enable_attach_phone_camera")
        public int enableAttachPhoneCamera;

        @SerializedName("enable_room_chat_report")
        public boolean enableRoomChatReport;

        @SerializedName("live_default_definition")
        public int liveDefaultDefinition;

        @SerializedName("live_link_type_consistency")
        public int liveLinkTypeConsistency;

        /**
         * Only the exact code 1 enables translation; 0, a missing key or any other number returns
         * false.
         */
        public boolean isEnableChatTranslation() {
            return enableLiveChatTranslation == 1;
        }

        /**
         * Needs both the flag and a positive low-stream height; with videoStreamLowHeight absent
         * it stays 0, so enableUseDualStream alone still returns false.
         */
        public boolean shouldUseDualStream() {
            return enableUseDualStream && videoStreamLowHeight > 0;
        }

        /**
         * Picks the student code or the general code, then maps it: 2 gives HIGH, 3 and 4 give
         * _720, 5 gives _1080, and anything else, such as 0 from a missing key or 1, gives LOW.
         * For example a student with code 4 gets _720 even when support720p is false.
         */
        public LPConstants.LPResolutionType getDefaultDefinition(boolean isStudent) {
            int definition = isStudent ? liveStudentDefaultDefinition : liveDefaultDefinition;
            switch (definition) {
                case 2:
                    return LPConstants.LPResolutionType.HIGH;
                case 3:
                case 4:
                    return LPConstants.LPResolutionType._720;
                case 5:
                    return LPConstants.LPResolutionType._1080;
                default:
                    return LPConstants.LPResolutionType.LOW;
            }
        }

    }

    public static class LPPacketLossRate {
        public List<Integer> packetLossRateLevel = new java.util.ArrayList<>();
    }

    /**
     * Every styling field has an initializer, so a partial object keeps font size 14, display mode
     * "roll" and durations 30 and 3 for missing keys; value, count and fontBold have none and fall
     * to null or 0.
     */
    public static class LPHorseLamp {
        @SerializedName("font_size")
        public int fontSize = 14;
        @SerializedName("color")
        public String color = "#000000";
        @SerializedName("opacity")
        public float opacity = 1.0f;
        @SerializedName("background_color")
        public String backgroundColor = "#090300";
        @SerializedName("background_opacity")
        public float backgroundOpacity = 1.0f;
        @SerializedName("display_mode")
        public String displayMode = "roll";
        @SerializedName("display_roll_duration")
        public int displayRollDuration = 30;
        @SerializedName("display_blink_duration")
        public int displayBlinkDuration = 3;
        @SerializedName("value")
        public String value;
        @SerializedName("count")
        public int count;
        @SerializedName("font_bold")
        public int fontBold;
    }

    /**
     * Keys are the field names url and pos; pos is kept as a raw int code and url is null when
     * absent.
     */
    public static class LPWaterMark {
        public String url;
        public int pos;
    }

    /**
     * Plain and wss endpoints have separate address and port fields, plus an optional proxy list;
     * unannotated fields use their Java names as JSON keys.
     */
    public static class LPServerMS {
        public String ip;
        public String url;
        public int port;
        @SerializedName("wss_ip")
        public String wssIp;
        @SerializedName("wss_port")
        public int wssPort;
        public List<LPIpAddress> proxy;
    }

    /**
     * keys is kept as a single raw string; nothing here splits it or applies maxLength.
     */
    public static class LPCustomerBroadcast {
        @SerializedName("max_length")
        public int maxLength;
        public String keys;
    }

    /**
     * Shared by live_definition and small_course_resolution; width, height and bitrate keys match
     * the field names, and only the frame rate key is renamed.
     */
    public static class LPCourseResolution {
        public int width;
        public int bitrate;
        @SerializedName("frame_per_second")
        public int framePerSecond;
        public int height;
    }

    /**
     * TCP and UDP buffers each come as a default, max and step triple, plus a separate speaking
     * buffer; no helper here combines or validates them.
     */
    public static class LPAVConfig {
        @SerializedName("buffer_tcp_default")
        public float bufferTcpDefault;
        @SerializedName("buffer_tcp_max")
        public float bufferTcpMax;
        @SerializedName("buffer_tcp_step")
        public float bufferTcpStep;
        @SerializedName("buffer_udp_default")
        public float bufferUdpDefault;
        @SerializedName("buffer_udp_max")
        public float bufferUdpMax;
        @SerializedName("buffer_udp_step")
        public float bufferUdpStep;
        @SerializedName("buffer_speaking")
        public float bufferSpeaking;
        @SerializedName("live_stream_index_unchanged")
        public int indexChange;
    }

    /**
     * Mirrors the outer class's user_data and class_data keys inside parent_room_enter_info, but
     * the user side uses LPEnterRoomParentUser.
     */
    public static class LPParentRoomInfo {
        @SerializedName("user_data")
        public LPEnterRoomParentUser enterRoomParentUser;

        @SerializedName("class_data")
        public LPRoomInfo parentRoomInfo;
    }

    /**
     * Unlike LPEnterRoomUser it carries its own room_id and token and has no audition, extra-info
     * or organization fields.
     */
    public static class LPEnterRoomParentUser {

        @SerializedName("user_avatar")
        public String avatar;
        @SerializedName("user_number")
        public String number;
        @SerializedName("user_role")
        public LPConstants.LPUserType type;
        @SerializedName("room_id")
        public String roomId;
        @SerializedName("user_name")
        public String name;
        @SerializedName("token")
        public String token;
        @SerializedName("group_id")
        public int groupId;
    }


    /**
     * Four image URLs under the keys background, loading, url and url2x; each is null when its key
     * is absent.
     */
    public static class LPSmallCourseLogo{
        @SerializedName("background")
        public String loadingBgUrl;
        @SerializedName("loading")
        public String loadingUrl;
        @SerializedName("url")
        public String loadingCustomIconUrl;
        @SerializedName("url2x")
        public String loadingCustomIconUrl2x;
    }

}
