/*
 * Room signalling client over the inherited websocket: each request method builds a JSON object
 * keyed by message_type, sendRequest merges commonParams into it, and sendRawMessage drops
 * duplicate queued login requests, logs and passes the text to wsClient. onMessage parses incoming
 * text and, when mix mode is on or the link is TCP with a publish session, holds selected types in
 * messageQueue for the SDK buffer time, drained by a 150 ms timer. dispatchMessage parses each
 * message into the class of the listener found in responseListeners for its type. Getters lazily
 * cache one stream per type, and a 10-second heartbeat runs while connected.
 */
package com.baijiayun.livecore;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.IDebugSignallingListener;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAttentionAlertModel;
import com.baijiayun.livecore.models.LPAttentionEndModel;
import com.baijiayun.livecore.models.LPAwardAllRecord;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPBroadcastModel;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMediaPublishReqModel;
import com.baijiayun.livecore.models.LPMirrorModeListModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPPKStatusModel;
import com.baijiayun.livecore.models.LPPresenterChangeModel;
import com.baijiayun.livecore.models.LPQuestionForbidResModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPRoomForbidAllModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPSurveyAnswerModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPVoteUserModel;
import com.baijiayun.livecore.models.checksupport.LPResCheckSupportModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPReqHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAddModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkDelModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.responsedebug.LPDebugLogInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataLinkInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataRuntimeInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPReqBdsRepaintModel;
import com.baijiayun.livecore.models.roomresponse.LPReqStickMessageModel;
import com.baijiayun.livecore.models.roomresponse.LPResBdsRepaintModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserListMOdel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassEndModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassSwitchModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCodeOnlyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAttachModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDetachModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocLibraryListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGiftReceiveModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaPublishResModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaSubscribeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaSubscribeResModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMyGiftModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPreviousSurveyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomReloadModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStuSpeakApplyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomSurveyReceiveModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomSurveyStatisticWrapModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserMoreModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserStateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomVideoResolutionChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomDocPageModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatAllModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomRollCallModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.utils.LPFlowable;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.utils.LPWSResponseEmitterFlowable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import okio.ByteString;

/**
 * Extends LPWSServer, whose wsClient and responseListeners this class uses directly, and
 * implements RoomServer. The LPSDKContext given to the constructor is read on many paths for link
 * type, buffer time, mix mode, live-room flags, broadcasting state and the current user, so it
 * must stay valid for the life of this object.
 */
public class RoomServerImpl extends LPWSServer implements RoomServer {
    /**
     * Returned by getWSServerName and used as the tag of the state-change log, so it also prefixes
     * the verbose log lines built in sendRawMessage and dispatchMessage.
     */
    private static final String TAG                                          = "LPRoomServer";
    /**
     * Separator between the server name and the client type in the verbose remote log lines
     * written by sendRawMessage and dispatchMessage.
     */
    private static final String LOG_USE                                      = " use ";
    /**
     * Equals 10 * 6 * 1000 = 60,000 ms. isBroadcastRateLimited drops timestamps older than this,
     * so broadcastRateLimit counts sends inside a sliding one-minute window.
     */
    private static final long   ONE_MINUTE_MILLIS                            = 10 * 6 * 1000L;
    private static final String LOGIN_RES                                    = "login_res";
    private static final String LOGIN_CONFLICT                               = "login_conflict";
    private static final String BROADCAST_CACHE_REQ                          = "broadcast_cache_req";
    private static final String BROADCAST_CACHE_RES                          = "broadcast_cache_res";
    private static final String BROADCAST_SEND                               = "broadcast_send";
    /**
     * The one type outside queuedMessageTypes that shouldQueueMessage may still buffer, depending
     * on the message's key field.
     */
    private static final String BROADCAST_RECEIVE                            = "broadcast_receive";
    private static final String CUSTOMCAST_CACHE_REQ                         = "customcast_cache_req";
    private static final String CUSTOMCAST_CACHE_RES                         = "customcast_cache_res";
    private static final String CUSTOMCAST_SEND                              = "customcast_send";
    private static final String CUSTOMCAST_RECEIVE                           = "customcast_receive";
    private static final String USER_STATE_REQ                               = "user_state_req";
    private static final String USER_STATE_RES                               = "user_state_res";
    private static final String USER_ACTIVE_REQ                              = "user_active_req";
    private static final String USER_ACTIVE_RES                              = "user_active_res";
    private static final String USER_MORE_REQ                                = "user_more_req";
    private static final String USER_MORE_RES                                = "user_more_res";
    private static final String USER_IN                                      = "user_in";
    private static final String USER_OUT                                     = "user_out";
    private static final String USER_COUNT_CHANGE                            = "user_count_change";
    private static final String BLOCKED_USER_LIST_REQ                        = "blocked_user_list_req";
    private static final String BLOCKED_USER_LIST_RES                        = "blocked_user_list_res";
    private static final String BLOCKED_USER_FREE_TRIGGER                    = "blocked_user_free_trigger";
    private static final String BLOCKED_USER_FREE_TRIGGER_RES                = "blocked_user_free_trigger_res";
    private static final String BLOCKED_USER_FREE_ALL_TRIGGER                = "blocked_user_free_all_trigger";
    private static final String BLOCKED_USER_FREE_ALL_TRIGGER_RES            = "blocked_user_free_all_trigger_res";
    private static final String USER_ACTIVE_ADD_TRIGGER                      = "user_active_add_trigger";
    /**
     * Also used as a substring marker: sendRawMessage and onSentMessageFailure treat a frame as a
     * login when its serialized text contains this string anywhere.
     */
    private static final String LOGIN_REQ                                    = "login_req";
    private static final String DOC_DETACH_REQ                               = "doc_detach_req";
    private static final String DOC_DETACH_RES                               = "doc_detach_res";
    private static final String DOC_LIBRARY_LIST_REQ                         = "doc_library_list_req";
    private static final String DOC_LIBRARY_LIST_RES                         = "doc_library_list_res";
    private static final String DOC_ADD_TRIGGER                              = "doc_add_trigger";
    private static final String DOC_ADD                                      = "doc_add";
    private static final String HOMEWORK_ADD_TRIGGER                         = "homework_add_trigger";
    private static final String HOMEWORK_ADD                                 = "homework_add";
    private static final String DOC_DEL_TRIGGER                              = "doc_del_trigger";
    private static final String DOC_DEL                                      = "doc_del";
    private static final String HOMEWORK_DEL_TRIGGER                         = "homework_del_trigger";
    private static final String HOMEWORK_DEL                                 = "homework_del";
    private static final String CHECK_SUPPORT_REQ                            = "check_support_req";
    private static final String CHECK_SUPPORT_RES                            = "check_support_res";
    private static final String DOC_UPDATE_TRIGGER                           = "doc_update_trigger";
    private static final String DOC_UPDATE                                   = "doc_update";
    private static final String PAGE_CHANGE_TRIGGER                          = "page_change_trigger";
    private static final String PAGE_CHANGE                                  = "page_change";
    private static final String PAGE_ADD_TRIGGER                             = "page_add_trigger";
    private static final String PAGE_ADD                                     = "page_add";
    private static final String PAGE_DEL_TRIGGER                             = "page_del_trigger";
    private static final String PAGE_DEL                                     = "page_del";
    private static final String GIFT_SEND                                    = "gift_send";
    private static final String GIFT_RECEIVE                                 = "gift_receive";
    private static final String MY_GIFT_REQ                                  = "my_gift_req";
    private static final String MY_GIFT_RES                                  = "my_gift_res";
    private static final String USER_ACTIVE_REMOVE_TRIGGER                  = "user_active_remove_trigger";
    /**
     * This type and user_active_remove are subscribed in the constructor and relayed through
     * BehaviorSubjects, unlike the other types, whose streams are created only when a getter is
     * first called.
     */
    private static final String USER_ACTIVE_ADD                              = "user_active_add";
    private static final String USER_ACTIVE_REMOVE                           = "user_active_remove";
    private static final String USER_ACTIVE_ADD_DENY                         = "user_active_add_deny";
    private static final String CLASS_START_TRIGGER                          = "class_start_trigger";
    private static final String CLASS_START                                  = "class_start";
    private static final String CLASS_END_TRIGGER                            = "class_end_trigger";
    private static final String CLASS_END                                    = "class_end";
    private static final String NOTICE_CHANGE_TRIGGER                        = "notice_change_trigger";
    private static final String NOTICE_CHANGE                                = "notice_change";
    private static final String NOTICE_REQ                                   = "notice_req";
    private static final String NOTICE_RES                                   = "notice_res";
    private static final String ATTENTION_DETECTION_START_TRIGGER            = "attention_detection_start_trigger";
    private static final String ATTENTION_DETECTION_START                    = "attention_detection_start";
    private static final String ATTENTION_DETECTION_REPORT                   = "attention_detection_report";
    private static final String ATTENTION_DETECTION_END                      = "attention_detection_end";
    private static final String ATTENTION_DETECTION_ALERT_TRIGGER           = "attention_detection_alert_trigger";
    private static final String ATTENTION_DETECTION_ALERT                    = "attention_detection_alert";
    private static final String DOC_ALL_REQ                                  = "doc_all_req";
    private static final String DOC_ALL_RES                                  = "doc_all_res";
    private static final String HOMEWORK_SYNC_NOTICE                         = "homework_sync_notice";
    private static final String HOMEWORK_ALL_REQ                             = "homework_all_req";
    private static final String HOMEWORK_ALL_RES                             = "homework_all_res";
    private static final String DOC_ATTACH_REQ                               = "doc_attach_req";
    private static final String DOC_ATTACH_RES                               = "doc_attach_res";
    private static final String MEDIA_REMOTE_CONTROL_RES                     = "media_remote_control_res";
    private static final String SPEAK_INVITE_REQ                             = "speak_invite_req";
    private static final String SPEAK_INVITE_RES                             = "speak_invite_res";
    private static final String SHAPE_ALL_REQ                                = "shape_all_req";
    private static final String SHAPE_ALL_RES                                = "shape_all_res";
    private static final String SHAPE_ADD_TRIGGER                            = "shape_add_trigger";
    private static final String SHAPE_ADD                                    = "shape_add";
    private static final String SHAPE_DEL_TRIGGER                            = "shape_del_trigger";
    private static final String SHAPE_DEL                                    = "shape_del";
    private static final String SHAPE_UPDATE_TRIGGER                         = "shape_update_trigger";
    private static final String SHAPE_UPDATE                                 = "shape_update";
    private static final String SHAPE_LASER_TRIGGER                          = "shape_laser_trigger";
    private static final String SHAPE_LASER                                  = "shape_laser";
    private static final String SHAPE_APPEND_TRIGGER                         = "shape_append_trigger";
    private static final String SHAPE_APPEND                                 = "shape_append";
    private static final String BDS_REPAINT_REQ                              = "bds_repaint_req";
    private static final String BDS_REPAINT_RES                              = "bds_repaint_res";
    /**
     * Envelope type for point-to-point commands: kick-out, screen-throw stop, answer replies,
     * debug info and link feedback all send it with a to field, usually a from field, and a nested
     * data object.
     */
    private static final String COMMAND_SEND                                 = "command_send";
    private static final String COMMAND_RECEIVE                              = "command_receive";
    private static final String LOCAL_LOG_UPLOAD_REQ                         = "local_log_upload_req";
    private static final String RUNTIME_INFO_REQ                             = "runtime_info_req";
    private static final String RUNTIME_INFO_RES                             = "runtime_info_res";
    private static final String LINK_INFO_REQ                                = "link_info_req";
    private static final String LINK_INFO_RES                                = "link_info_res";
    private static final String USER_LINK_SWITCH_TRIGGER                     = "user_link_switch_trigger";
    private static final String USER_MEDIA_CONTROL_TRIGGER                   = "user_media_control_trigger";
    /**
     * Sent every 10 seconds by sendHeartbeat. Frames of this type are kept out of the local and
     * remote logs in both directions, and an incoming one with no listener is dropped without a
     * warning.
     */
    private static final String HEART_BEAT                                   = "heart_beat";
    private static final String MEDIA_PUBLISH_TRIGGER                        = "media_publish_trigger";
    private static final String MEDIA_PUBLISH                                = "media_publish";
    private static final String MEDIA_PUBLISH_EXT_TRIGGER                    = "media_publish_ext_trigger";
    private static final String MEDIA_PUBLISH_EXT                            = "media_publish_ext";
    private static final String MEDIA_REPUBLISH_TRIGGER                      = "media_republish_trigger";
    private static final String MEDIA_REPUBLISH                              = "media_republish";
    private static final String MEDIA_REPUBLISH_EXT                          = "media_republish_ext";
    private static final String MEDIA_PUBLISH_DENY                           = "media_publish_deny";
    private static final String MEDIA_PUBLISH_EXT_DENY                       = "media_publish_ext_deny";
    private static final String MEDIA_REPUBLISH_DENY                         = "media_republish_deny";
    private static final String MEDIA_REPUBLISH_EXT_DENY                     = "media_republish_ext_deny";
    private static final String MEDIA_PUBLISH_MIX                            = "media_publish_mix";
    private static final String MEDIA_PUBLISH_REQ                            = "media_publish_req";
    private static final String MEDIA_PUBLISH_RES                            = "media_publish_res";
    private static final String MEDIA_UNPUBLISH                              = "media_unpublish";
    private static final String MEDIA_SUBSCRIBE_REQ                          = "media_subscribe_req";
    private static final String MEDIA_SUBSCRIBE_RES                          = "media_subscribe_res";
    private static final String VIDEO_RESOLUTION_CHANGE                      = "video_resolution_change";
    private static final String SPEAK_APPLY_REQ                              = "speak_apply_req";
    private static final String SPEAK_APPLY_DENY                             = "speak_apply_deny";
    private static final String SPEAK_APPLY_RES                              = "speak_apply_res";
    private static final String SPEAK_APPLY_RES_RESULT                       = "speak_apply_res_result";
    private static final String MEDIA_REMOTE_CONTROL_TRIGGER                 = "media_remote_control_trigger";
    private static final String MEDIA_REMOTE_CONTROL                         = "media_remote_control";
    private static final String MEDIA_REMOTE_CONTROL_DENY                    = "media_remote_control_deny";
    private static final String PRESENTER_CHANGE_TRIGGER                     = "presenter_change_trigger";
    private static final String QUIZ_START_TRIGGER                           = "quiz_start_trigger";
    private static final String QUIZ_START                                   = "quiz_start";
    private static final String QUIZ_END_TRIGGER                             = "quiz_end_trigger";
    private static final String QUIZ_END                                     = "quiz_end";
    private static final String QUIZ_SOLUTION_TRIGGER                        = "quiz_solution_trigger";
    private static final String QUIZ_SOLUTION                                = "quiz_solution";
    private static final String QUIZ_SUBMIT                                  = "quiz_submit";
    private static final String QUIZ_SUBMIT_TOSUPER                          = "quiz_submit_tosuper";
    private static final String PARENT_ROOM_QUIZ_REQ                         = "parent_room_quiz_req";
    private static final String PARENT_ROOM_QUIZ_RES                         = "parent_room_quiz_res";
    private static final String QUIZ_REQ                                     = "quiz_req";
    private static final String QUIZ_RES                                     = "quiz_res";
    private static final String LINK_TYPE_CHANGE                             = "link_type_change";
    private static final String MESSAGE_SEND_FORBID_TRIGGER                  = "message_send_forbid_trigger";
    private static final String MESSAGE_SEND_FORBID                          = "message_send_forbid";
    private static final String GET_FORBID_LIST                              = "get_forbid_list";
    private static final String GET_FORBID_LIST_RES                          = "get_forbid_list_res";
    private static final String MESSAGE_SEND_FORBID_ALL_REQ                  = "message_send_forbid_all_req";
    private static final String MESSAGE_SEND_FORBID_ALL_RES                  = "message_send_forbid_all_res";
    private static final String MESSAGE_SEND_FORBID_ALL_TRIGGER              = "message_send_forbid_all_trigger";
    private static final String MESSAGE_SEND_FORBID_ALL                      = "message_send_forbid_all";
    private static final String CLASS_SWITCH_TRIGGER                         = "class_switch_trigger";
    private static final String CLASS_SWITCH                                 = "class_switch";
    private static final String CLASS_TYPE_CHANGE_TRIGGER                    = "class_type_change_trigger";
    private static final String STUDENT_PAINT_SWITCH                         = "student_paint_switch";
    private static final String USER_UPDATE_TRIGGER                          = "user_update_trigger";
    private static final String USER_UPDATE                                  = "user_update";
    private static final String AV_PLAY_BUFFER_ADD_TRIGGER                   = "av_play_buffer_add_trigger";
    private static final String UPLINK_LINK_TYPE_CHANGE_TRIGGER              = "uplink_link_type_change_trigger";
    private static final String DOWNLINK_LINK_TYPE_CHANGE_TRIGGER            = "downlink_link_type_change_trigger";
    private static final String UDP_UPLINK_SERVER_SWITCH_TRIGGER             = "udp_uplink_server_switch_trigger";
    private static final String UDP_DOWNLINK_SERVER_SWITCH_TRIGGER           = "udp_downlink_server_switch_trigger";
    private static final String CALL_SERVICE_REQ                             = "call_service_req";
    private static final String CALL_SERVICE_RES                             = "call_service_res";
    private static final String MOCK_CLEAR_CACHE                             = "mock_clear_cache";
    private static final String ROLL_CALL                                    = "roll_call";
    private static final String ROLL_CALL_RES                                = "roll_call_res";
    private static final String ROLL_CALL_TRIGGER                            = "roll_call_trigger";
    private static final String ROLL_CALL_FINISH                             = "roll_call_finish";
    private static final String ROLL_CALL_RESULT                             = "roll_call_result";
    private static final String ROLL_CALL_RESULT_REQ                         = "roll_call_result_req";
    private static final String SURVEY_PREV_REQ                              = "survey_prev_req";
    private static final String SURVEY_PREV_RES                              = "survey_prev_res";
    private static final String SURVEY_RECEIVE                               = "survey_receive";
    private static final String SURVEY_ANSWER_SEND                           = "survey_answer_send";
    private static final String SURVEY_ANSWER_COUNT                          = "survey_answer_count";
    private static final String SURVEY_CLOSE_RECEIVE                         = "survey_close_receive";
    private static final String PRESENTER_CHANGE                             = "presenter_change";
    private static final String PRESENTER_CLEAR                              = "presenter_clear";
    private static final String GROUP_MEMBER_UPDATE                          = "group_member_update";
    private static final String ROOM_RELOAD                                  = "room_reload";
    private static final String WEBRTC_TYPE_CHANGE                           = "webrtc_type_change";
    private static final String AWARD_GROUP_REQ                              = "award_group_req";
    private static final String AWARD_GROUP_RES                              = "award_group_res";
    private static final String AWARD_GROUP_INFO_REQ                         = "award_group_info_req";
    private static final String AWARD_GROUP_INFO_RES                         = "award_group_info_res";
    private static final String RANDOM_SELECT_RES                            = "random_select_res";
    private static final String STANDARD_LOTTERY_END                         = "standard_lottery_end";
    private static final String COMMAND_LOTTERY_BEGIN                        = "command_lottery_begin";
    private static final String COMMAND_LOTTERY_HIT_REQ                      = "command_lottery_hit_req";
    private static final String COMMAND_LOTTERY_ABORT                        = "command_lottery_abort";
    private static final String COMMAND_LOTTERY_STATUS_REQ                   = "command_lottery_status_req";
    private static final String COMMAND_LOTTERY_STATUS_RES                   = "command_lottery_status_res";
    private static final String THROW_SCREEN_STOP                            = "throw_screen_stop";
    private static final String MIX_SCREEN_CHANGE_TRIGGER                    = "mix_screen_change_trigger";
    private static final String MIX_MAIN_SCREEN_REQ                          = "mix_main_screen_req";
    private static final String MIX_MAIN_SCREEN_RES                          = "mix_main_screen_res";
    private static final String MIX_SCREEN_CHANGE                            = "mix_screen_change";
    private static final String H5_RECORDS_ALL_REQ                           = "h5_records_all_req";
    private static final String H5_RECORDS_ALL_RES                           = "h5_records_all_res";
    private static final String H5_RECORDS_ADD                               = "h5_records_add";
    private static final String H5_SNAPSHOT_UPDATE                           = "h5_snapshot_update";
    private static final String STUDY_ROOM_HANG_UP_TRIGGER                   = "study_room_hang_up_trigger";
    private static final String STUDY_ROOM_HANG_UP                           = "study_room_hang_up";
    private static final String STUDY_ROOM_TIME_RANK_REQ                     = "study_room_time_rank_req";
    private static final String STUDENT_PAINT_SWITCH_TRIGGER                 = "student_paint_switch_trigger";
    private static final String BLOCKED_USER                                 = "blocked_user";
    private static final String CLOUD_RECORD_COMMAND_SEND                    = "cloud_record_command_send";
    private static final String CLOUD_RECORD_COMMAND_ACCEPT                  = "cloud_record_command_accept";
    private static final String RECORD_SHAPE_CLEAN_REQ                       = "record_shape_clean_req";
    private static final String STUDENT_AUTH_SWITCH                          = "student_auth_switch";
    private static final String STUDENT_AUTH_SWITCH_TRIGGER                  = "student_auth_switch_trigger";
    private static final String QUESTION_SEND_REQ                            = "question_send_req";
    private static final String QUESTION_SEND_RES                            = "question_send_res";
    private static final String QUESTION_PULL_REQ                            = "question_pull_req";
    private static final String QUESTION_PULL_RES                            = "question_pull_res";
    private static final String QUESTION_PUB_TRIGGER                         = "question_pub_trigger";
    private static final String QUESTION_PUB                                 = "question_pub";
    private static final String QUESTION_SWITCH_FORBID_RES                   = "question_switch_forbid_res";
    private static final String ANSWER_START_TRIGGER                         = "answer_start_trigger";
    private static final String ANSWER_START                                 = "answer_start";
    private static final String ANSWER_END_TRIGGER                           = "answer_end_trigger";
    private static final String ANSWER_END                                   = "answer_end";
    private static final String ANSWER_UPDATE                                = "answer_update";
    private static final String ANSWER_PULL_REQ                              = "answer_pull_req";
    private static final String ANSWER_PULL_RES                              = "answer_pull_res";
    private static final String GROUP_INFO_REQ                               = "group_info_req";
    private static final String GROUP_INFO                                   = "group_info";
    private static final String GROUP_INFO_UPDATE_TRIGGER                    = "group_info_update_trigger";
    private static final String GROUP_INFO_UPDATE                            = "group_info_update";
    private static final String GROUP_MEMBER_UPDATE_TRIGGER                  = "group_member_update_trigger";
    private static final String TRANSFER_CLASS_END_RES                       = "transfer_class_end_res";
    private static final String PK_START                                     = "pk_start";
    private static final String PK_STATUS_REQ                                = "pk_status_req";
    private static final String PK_STATUS_RES                                = "pk_status_res";
    private static final String PK_VOTE_TRIGGER                              = "pk_vote_trigger";
    private static final String PK_VOTE                                      = "pk_vote";
    private static final String STUDY_ROOM_TIME_RANK_RES                     = "study_room_time_rank_res";
    private static final String STUDY_ROOM_ACTIVE_USER_STATUS_REQ            = "study_room_active_user_status_req";
    private static final String STUDY_ROOM_ACTIVE_USER_STATUS_RES            = "study_room_active_user_status_res";
    private static final String STUDY_ROOM_CHANGE_TRIGGER                    = "study_room_change_trigger";
    private static final String STUDY_ROOM_CHANGE                            = "study_room_change";
    private static final String STUDY_ROOM_STATUS_REQ                        = "study_room_status_req";
    private static final String STUDY_ROOM_STATUS_RES                        = "study_room_status_res";
    private static final String STUDY_ROOM_TUTOR_APPLY_REQ                   = "study_room_tutor_apply_req";
    private static final String STUDY_ROOM_TUTOR_APPLY_RES                   = "study_room_tutor_apply_res";
    private static final String STUDY_ROOM_TUTOR_START_TRIGGER               = "study_room_tutor_start_trigger";
    private static final String STUDY_ROOM_TUTOR_START                       = "study_room_tutor_start";
    private static final String STUDY_ROOM_TUTOR_END_TRIGGER                 = "study_room_tutor_end_trigger";
    private static final String STUDY_ROOM_TUTOR_END                         = "study_room_tutor_end";
    private static final String STUDY_ROOM_TUTOR_GROUP_REQ                   = "study_room_tutor_group_req";
    private static final String STUDY_ROOM_TUTOR_GROUP_RES                   = "study_room_tutor_group_res";
    private static final String STUDY_ROOM_PRIVATE_ROOM_CLOSE                = "study_room_private_room_close";
    private static final String MIRROR_MODE_SWITCH_ALL_TRIGGER               = "mirror_mode_switch_all_trigger";
    private static final String MIRROR_MODE_SWITCH_TRIGGER                   = "mirror_mode_switch_trigger";
    private static final String MIRROR_MODE_SWITCH                           = "mirror_mode_switch";
    private static final String MIRROR_MODE_LIST_REQ                         = "mirror_mode_list_req";
    private static final String MIRROR_MODE_LIST_RES                         = "mirror_mode_list_res";
    private static final String TRANSFER_CLASS_BEGIN_REQ                     = "transfer_class_begin_req";
    private static final String TRANSFER_CLASS_BEGIN_RES                     = "transfer_class_begin_res";
    private static final String TRANSFER_CLASS_STATUS_REQ                    = "transfer_class_status_req";
    private static final String TRANSFER_CLASS_STATUS_RES                    = "transfer_class_status_res";
    private static final String TRANSFER_CLASS_END_REQ                       = "transfer_class_end_req";

    /**
     * Incoming messages held back for buffering, oldest first. It is a concurrent queue because
     * onMessage offers from the socket callback while flushQueuedMessages polls from the interval
     * timer, which runs on RxJava's computation scheduler.
     */
    private Queue<QueueMessageInfo>                         messageQueue               = new ConcurrentLinkedQueue<>();
    /**
     * Largest number of broadcasts seen inside one window. It only feeds the debug log line in
     * isBroadcastRateLimited and is never reset, not even by disconnect.
     */
    private int                                             maxBroadcastCount          = 0;
    /**
     * Message types that onMessage buffers in messageQueue while buffering is active, so these
     * quiz, shape, page, doc, media publish, answer and attention-alert events reach listeners at
     * least the buffer time after arrival. Any other type, doc_update included, is dispatched at
     * once.
     */
    private Set<String>                                     queuedMessageTypes         = new HashSet<>(Arrays.asList(QUIZ_START, QUIZ_END, QUIZ_SOLUTION,
            SHAPE_ADD, SHAPE_APPEND, SHAPE_DEL, SHAPE_UPDATE, SHAPE_LASER,
            PAGE_CHANGE, DOC_ADD, DOC_DEL, PAGE_ADD, PAGE_DEL,
            MEDIA_PUBLISH_EXT, MEDIA_REPUBLISH_EXT, MEDIA_PUBLISH, MEDIA_REPUBLISH, ANSWER_START, ANSWER_END, ANSWER_UPDATE,
            ANSWER_PULL_RES, ATTENTION_DETECTION_ALERT));
    /**
     * Not message types but broadcast keys: a broadcast_receive whose key field equals
     * answer_start or answer_end is buffered like the types above.
     */
    private Set<String>                                     delayedMessageTypes        = new HashSet<>(Arrays.asList(ANSWER_START, ANSWER_END));
    private LPSDKContext                                    lpsdkContext;
    /**
     * Receives the raw text of every dispatched message whose type starts with doc, page or user.
     * It is completed in disconnect, after which it emits nothing more.
     */
    private PublishSubject<String>                             jsCommandSubject;
    /**
     * Handed out as is by getObservableOfPlayMode. Nothing in this class emits on it; it is only
     * completed in disconnect, so any values come from whoever holds the returned subject.
     */
    private BehaviorSubject<LPResH5PlayModeChangeModel>           playModeSubject;
    /**
     * Relays user_active_add models from the constructor's subscription. As a BehaviorSubject it
     * replays the most recent add to each new subscriber.
     */
    private BehaviorSubject<LPResRoomUserInModel>                 activeUserAddSubjectHolder;
    /**
     * Same relay for user_active_remove models, returned by getObservableOfActiveUserRemove.
     */
    private BehaviorSubject<LPResRoomUserInModel>                 activeUserRemoveSubjectHolder;
    /**
     * Constructor subscriptions that feed the two holder subjects. Both are disposed in
     * disconnect, after which no active-user add or remove reaches the holders.
     */
    private Disposable                                      activeUserAddSubscription;
    private Disposable                                      activeUserRemoveSubscription;
    /**
     * Interval subscription created on each Connected state change and disposed on any other
     * state.
     */
    private Disposable                                      heartbeatDisposable;
    /**
     * Each stream field from here on starts null and is filled by its getter on first use, so
     * repeat calls to that getter return the same instance.
     */
    private Observable<LPResRoomLoginModel>                     loginObservable;
    /**
     * The broadcast, custom cast and user in/out Flowables are built with Flowable.create and
     * BackpressureStrategy.BUFFER; the other Flowable fields go through LPFlowable.create.
     */
    private Flowable<LPJsonModel>                           broadcastCacheFlowable;
    private Flowable<LPJsonModel>                           broadcastReceiveFlowable;
    private Flowable<LPJsonModel>                           customCastCacheFlowable;
    private Flowable<LPJsonModel>                           customCastReceiveFlowable;
    private Flowable<LPMediaModel>                          mediaPublishFlowable;
    private Flowable<LPMediaModel>                          mediaPublishExtFlowable;
    private Observable<LPMediaModel>                            mediaPublishMixObservable;
    private Observable<LPMediaModel>                            mediaPublishDenyObservable;
    private Observable<LPMediaModel>                            mediaPublishExtDenyObservable;
    private Flowable<LPMediaModel>                          mediaRepublishFlowable;
    private Flowable<LPMediaModel>                          mediaRepublishExtFlowable;
    private Observable<LPMediaModel>                            mediaRepublishDenyObservable;
    private Observable<LPMediaModel>                            mediaRepublishExtDenyObservable;
    private Observable<LPResRoomUserStateModel>                 userStateObservable;
    private Observable<LPResRoomLoginConflictModel>             loginConflictObservable;
    private Observable<LPResRoomActiveUserListModel>            userActiveObservable;
    private Observable<LPResRoomUserMoreModel>                  userMoreObservable;
    private Observable<LPResRoomUserCountModel>                 userCountChangeObservable;
    private Flowable<LPResRoomUserInModel>                  userInFlowable;
    private Flowable<LPResRoomUserOutModel>                 userOutFlowable;
    private Flowable<LPResRoomShapeDelModel>                shapeDelFlowable;
    private Flowable<LPResRoomShapeMultipleModel>           shapeUpdateFlowable;
    private Observable<LPResBdsRepaintModel>                    bdsRepaintObservable;
    private Flowable<LPResRoomShapeSingleModel>             shapeAppendFlowable;
    private Flowable<LPResRoomShapeSingleModel>             shapeLaserFlowable;
    private Observable<LPResRoomMediaPublishResModel>           mediaPublishResObservable;
    private Flowable<LPRoomDocPageModel>                    pageAddFlowable;
    private Flowable<LPRoomDocPageModel>                    pageDelFlowable;
    private Observable<LPResRoomStuSpeakApplyModel>             stuSpeakApplyObservable;
    private Observable<LPResRoomStuSpeakApplyModel>             stuSpeakApplyDenyObservable;
    private Observable<LPResRoomMediaControlModel>              speakApplyResResultObservable;
    private Observable<LPResRoomMediaControlModel>              mediaRemoteControlObservable;
    private Observable<LPResRoomMediaControlModel>              mediaRemoteControlDenyObservable;
    private Observable<LPResRoomMediaControlModel>              speakApplyResObservable;
    private Observable<LPRoomForbidChatModel>                   forbidChatObservable;
    private Observable<LPResRoomMediaSubscribeResModel>         mediaSubscribeObservable;
    private Observable<LPRoomForbidChatAllModel>                forbidChatAllObservable;
    private Observable<LPRoomForbidAllModel>                    forbidAllObservable;
    private Observable<LPResRoomDebugModel>                     commandReceiveObservable;
    private Observable<LPResRoomCodeOnlyModel>                  codeOnlyObservable;
    /**
     * Key/value pairs merged into every JSON request by sendRequest and, as class_id and user_id
     * only, into raw quiz submits by appendCommonParams. While it is null nothing is merged.
     */
    private HashMap<String, Object>                         commonParams;
    /**
     * Only read in onHeartbeatTick, where each tick pushes the current time into it when it is
     * non-null.
     */
    private PublishSubject<Long>                               heartbeatSubject;
    private Observable<LPReRoomStudentAuthModel>                drawingAuthObservable;
    private Observable<LPResRoomStudentPPTAuthModel>            pptAuthObservable;
    private Observable<LPResRoomPreviousSurveyModel>            previousSurveyObservable;
    private Observable<LPResRoomSurveyReceiveModel>             surveyReceivedObservable;
    private Observable<LPRoomRollCallModel>                     rollCallObservable;
    private Observable<LPRoomRollCallResultModel>               rollCallResultObservable;
    private Observable<LPResRoomLinkTypeChangeModel>            linkTypeChangeObservable;
    private Observable<LPResRoomClassSwitchModel>               classSwitchObservable;
    private Observable<LPResRoomVideoResolutionChangeModel>     videoResolutionChangeObservable;
    private Observable<LPResRoomClassStartModel>                classStartObservable;
    private Observable<LPResRoomClassEndModel>                  classEndObservable;
    private Observable<LPResRoomNoticeModel>                    noticeChangeObservable;
    private Observable<LPResRoomNoticeModel>                    noticeObservable;
    private Observable<LPResRoomDocAllModel>                    docAllObservable;
    private Observable<LPJsonModel>                             homeworkSyncObservable;
    private Observable<LPResHomeworkAllModel>                   homeworkAllObservable;
    private Observable<LPResRoomDocAttachModel>                 docAttachObservable;
    private Observable<LPResRoomDocDetachModel>                 docDetachObservable;
    private Observable<LPResRoomDocLibraryListModel>            docLibraryListObservable;
    private Flowable<LPResRoomDocAddModel>                  docAddFlowable;
    private Flowable<LPResHomeworkAddModel>                 homeworkAddFlowable;
    private Flowable<LPResRoomDocDelModel>                  docDelFlowable;
    private Flowable<LPResHomeworkDelModel>                 homeworkDelFlowable;
    private Flowable<LPResCheckSupportModel>                supportCheckFlowable;
    private Flowable<LPResRoomDocUpdateModel>               docUpdateFlowable;
    private Flowable<LPResRoomPageChangeModel>              pageChangeFlowable;
    private Observable<LPResRoomGiftReceiveModel>               giftReceiveObservable;
    private Observable<LPResRoomMyGiftModel>                    myGiftObservable;
    private Observable<LPResRoomShapeMultipleModel>             shapeAllObservable;
    private Flowable<LPResRoomShapeSingleModel>             shapeAddFlowable;
    private Observable<LPQuestionForbidResModel>                questionForbidResObservable;
    private Observable<LPAnswerModel>                           answerStartObservable;
    private Observable<LPAnswerEndModel>                        answerEndObservable;
    private Observable<LPAnswerModel>                           answerUpdateObservable;
    private Observable<LPJsonModel>                             answerPullResObservable;
    /**
     * Notified with the type of each dispatched message except user_count_change. Cleared in
     * disconnect.
     */
    private IDebugSignallingListener                        debugSignallingListener;
    private Observable<LPResRoomGroupInfoModel>                 groupInfoObservable;
    private Observable<LPResRoomGroupInfoModel>                 groupInfoUpdateObservable;
    private Observable<LPResRoomGroupMemberModel>               groupMemberUpdateObservable;
    private Observable<LPJsonModel>                             attentionDetectionObservable;
    private Observable<LPAttentionEndModel>                     attentionEndObservable;
    private Observable<LPAttentionAlertModel>                   attentionAlertObservable;
    private Observable<LPResRoomUserInModel>                    activeUserAddDenyObservable;
    /**
     * Non-null while the 150 ms flush timer runs. onMessage checks for null to decide whether to
     * start the timer, and both disconnect and the unbuffered branch of onMessage set it back to
     * null after disposing.
     */
    private Disposable                                      messageFlushSubscription;
    private Observable<LPResRoomUserUpdateModel>                userUpdateObservable;
    private Observable<LPResRoomReloadModel>                    roomReloadObservable;
    private Observable<LPResRoomReloadModel>                    webrtcTypeChangeObservable;
    /**
     * Maximum number of broadcast_send calls allowed per minute, set by applyPartnerConfig. The
     * default 0 switches the limit off.
     */
    private int                                             broadcastRateLimit;
    /**
     * Send times in milliseconds of recent broadcasts. It is created on the first check while a
     * limit is set, pruned to the last minute on each check and cleared in disconnect.
     */
    private List<Long>                                     broadcastTimestamps;
    private Observable<LPGroupAwardModel>                       groupAwardObservable;
    private Observable<LPGroupInfoAwardModel>                   groupInfoAwardObservable;
    private Observable<LPRandomSelectValueModel>                randomSelectObservable;
    private Observable<LPLotteryResultModel>                    standardLotteryObservable;
    private Observable<LPLotteryResultModel>                    commandLotteryAbortObservable;
    private Observable<LPCommandLotteryModel>                   commandLotteryStartObservable;
    private Observable<LPResRoomSurveyStatisticWrapModel>       surveyStatisticObservable;
    private Observable<LPJsonModel>                             quizStartObservable;
    private Observable<LPJsonModel>                             quizEndObservable;
    private Observable<LPJsonModel>                             quizSolutionObservable;
    private Observable<LPJsonModel>                             quizResObservable;
    private Observable<List<LPQuizModel>>                      quizInfoObservable;
    private Observable<LPJsonModel>                             pendingJsonObservable;
    private Observable<LPPresenterChangeModel>                  presenterChangeObservable;
    private Observable<LPResRoomModel>                          presenterClearObservable;
    private Observable<LPSpeakInviteModel>                      speakInviteObservable;
    private Observable<LPSpeakInviteConfirmModel>               speakInviteResObservable;
    private Observable<LPResRoomForbidListModel>                forbidListObservable;
    private Observable<LPResRoomBlockedUserModel>               blockedUserObservable;
    private Observable<LPResRoomBlockedUserListMOdel>           blockedUserListObservable;
    private Observable<LPJsonModel>                             blockedUserFreeObservable;
    private Observable<LPResRoomModel>                          blockedUserFreeAllObservable;
    private Observable<LPResRoomCloudRecordStartProcessingModel> cloudRecordStartProcessingObservable;
    private Observable<LPJsonModel>                             surveyCloseObservable;
    private Observable<LPQuestionSendModel>                     questionSendResObservable;
    private Observable<LPQuestionPullResModel>                  questionPullResObservable;
    private Observable<LPQuestionPubModel>                      questionPubObservable;
    private Observable<LPPKStatusModel>                         pkVoteObservable;
    private Observable<LPCommandLotteryModel>                   commandLotteryStatusObservable;
    private Observable<LPJsonModel>                             h5RecordAllObservable;
    private Observable<LPJsonModel>                             h5RecordAddObservable;
    private Observable<LPJsonModel>                             snapUpdateObservable;
    private Observable<LPJsonModel>                             studyTimeRankObservable;
    private Observable<LPJsonModel>                             studyActiveUserStatusObservable;
    private Observable<LPJsonModel>                             studyHangUpObservable;
    private Observable<LPJsonModel>                             studyRoomStatusObservable;
    private Observable<LPJsonModel>                             studyRoomSwitchObservable;
    private Observable<LPJsonModel>                             studyRoomTutorApplyObservable;
    private Observable<LPJsonModel>                             studyRoomTutorApplyResultObservable;
    private Observable<LPJsonModel>                             studyRoomTutorStartObservable;
    private Observable<LPJsonModel>                             studyRoomTutorEndObservable;
    private Observable<LPJsonModel>                             studyRoomTutorGroupObservable;
    private Observable<LPJsonModel>                             studyRoomTutorCloseObservable;
    private Observable<LPBroadcastModel>                        broadcastBeginObservable;
    private Observable<LPBroadcastModel>                        broadcastStatusObservable;
    private Observable<LPBroadcastModel>                        broadcastEndObservable;
    private Observable<LPJsonModel>                             mixScreenChangeResObservable;
    private Observable<LPJsonModel>                             mixScreenChangeObservable;
    private Observable<LPMirrorModeModel>                       mirrorModeSwitchObservable;
    private Observable<LPMirrorModeListModel>                   mirrorModeListObservable;
    private Observable<LPPKStatusModel>                         pkStartObservable;
    private Observable<LPPKStatusModel>                         pkStatusObservable;

    /**
     * Creates the subjects before anything can subscribe, then subscribes at once to
     * user_active_add and user_active_remove, so those events are captured from construction on
     * even if no getter has been called yet.
     */
    public RoomServerImpl(LPSDKContext lpsdkContext, boolean isStatelessHost) {
        // The flag is only passed through to LPWSServer.
        super(isStatelessHost);

        this.lpsdkContext = lpsdkContext;
        setClientName(RoomServerImpl.class.getSimpleName());
        jsCommandSubject = PublishSubject.create();
        playModeSubject = BehaviorSubject.create();
        activeUserAddSubjectHolder = BehaviorSubject.create();
        activeUserRemoveSubjectHolder = BehaviorSubject.create();

        // Relayed through activeUserAddSubjectHolder instead of being handed out directly, so this
        // single subscription fans out to any number of subscribers and the latest event is
        // replayed to newcomers.
        activeUserAddSubscription = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserInModel.class, USER_ACTIVE_ADD))
                .subscribe(this::dispatchActiveUserAdd);
        activeUserRemoveSubscription = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserInModel.class, USER_ACTIVE_REMOVE))
                .subscribe(this::dispatchActiveUserRemove);
    }

    /**
     * Goes through sendRequest, so commonParams are attached to heartbeats too, while
     * sendRawMessage keeps them out of the logs.
     */
    private void sendHeartbeat() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", HEART_BEAT);
        sendRequest(json);
    }

    /**
     * Emits every 10 seconds, starting 10 seconds after subscription. onBackpressureDrop discards
     * ticks the main thread has not yet taken, so a busy main thread skips heartbeats instead of
     * queuing them up.
     */
    private Disposable startHeartbeat() {
        return Flowable.interval(10L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHeartbeatTick);
    }

    /**
     * Counts the current attempt and returns true when that makes more sends in the last minute
     * than broadcastRateLimit allows. With a limit of 3, the fourth call within 60 s returns true.
     * Rejected attempts are recorded too, so repeated tries keep the window full until older
     * entries age out.
     */
    private boolean isBroadcastRateLimited() {
        // A limit of 0, the value before applyPartnerConfig, disables limiting and records no
        // timestamps at all.
        if (broadcastRateLimit == 0) {
            return false;
        }
        if (broadcastTimestamps == null) {
            broadcastTimestamps = new ArrayList<>();
        }
        long now = System.currentTimeMillis();
        // Entries older than 60,000 ms are removed through the iterator, so deleting while walking
        // the ArrayList does not throw ConcurrentModificationException.
        for (Iterator<Long> iter = broadcastTimestamps.iterator(); iter.hasNext(); ) {
            Long ts = iter.next();
            if (now - ts > ONE_MINUTE_MILLIS) {
                iter.remove();
            }
        }

        // The attempt is added before the comparison, so a size greater than the limit means this
        // call is the one past it.
        broadcastTimestamps.add(System.currentTimeMillis());
        boolean isLimited = broadcastTimestamps.size() > broadcastRateLimit;

        // Tracks only the peak window size for the log line below; it does not affect the result.
        maxBroadcastCount = Math.max(maxBroadcastCount, broadcastTimestamps.size());
        LPLogger.d("braodcast", "_1minuteMaxCount " + maxBroadcastCount);
        return isLimited;
    }

    /**
     * Every 150 ms calls flushQueuedMessages on RxJava's default computation scheduler, not the
     * main thread, so buffered messages reach their listeners from that scheduler.
     */
    private void startMessageFlushTimer() {
        messageFlushSubscription = Observable.interval(150, TimeUnit.MILLISECONDS)
                .subscribe(this::flushQueuedMessages);
    }

    /**
     * Forwards a user_active_remove model into its behavior subject. The throws clause matches the
     * shape of an RxJava Consumer, which the constructor passes it as.
     */
    private void dispatchActiveUserRemove(LPResRoomUserInModel lpKickOutModel) throws Exception {
        activeUserRemoveSubjectHolder.onNext(lpKickOutModel);
    }

    /**
     * Forwards a user_active_add model into activeUserAddSubjectHolder for
     * getObservableOfActiveUserAdd subscribers.
     */
    private void dispatchActiveUserAdd(LPResRoomUserInModel userInModel) throws Exception {
        activeUserAddSubjectHolder.onNext(userInModel);
    }

    /**
     * Dispatches messages from the head of the queue while the oldest has waited at least the
     * buffer time, and stops at the first one still too young. Because items are queued in arrival
     * order, everything behind it is younger too. With a 2-second buffer, a message queued at
     * t=1000 ms goes out on the first tick at or after t=3000 ms. The tick value is ignored.
     */
    private void flushQueuedMessages(Long aLong) throws Exception {
        // One clock reading serves the whole pass, so messages that reach the threshold during the
        // pass wait for the next tick.
        long curTime = System.currentTimeMillis();

        while (messageQueue.peek() != null) {
            QueueMessageInfo info = messageQueue.peek();
            // getBufferTime() is in seconds, hence the factor 1000 to compare with milliseconds.
            // The float product lets fractional buffer times such as 1.5 s (1500 ms) work.
            if (info != null && curTime - info.timestamp >= lpsdkContext.getBufferTime() * 1000f) {
                // poll removes the head. If onMessage drained the queue in between, poll returns
                // null and nothing is dispatched.
                QueueMessageInfo queueMessageInfo = messageQueue.poll();
                if (queueMessageInfo != null) {
                    dispatchMessage(queueMessageInfo.message, queueMessageInfo.jsonData);
                }
            } else {
                break;
            }
        }
    }

    /**
     * Runs on the main thread because startHeartbeat observes there. Sends the heartbeat first,
     * then reports the tick time if heartbeatSubject exists.
     */
    private void onHeartbeatTick(Long aLong) throws Exception {
        sendHeartbeat();
        if (heartbeatSubject != null) {
            heartbeatSubject.onNext(System.currentTimeMillis());
        }
    }

    /**
     * Returns the recorder's publish session, or an empty string when there is no recorder.
     * onMessage treats an empty result as no active publish.
     */
    private String getPublishSession() {
        if (lpsdkContext.getAVManager().getRecorder() != null) {
            return lpsdkContext.getAVManager().getRecorder().getPublishSession();
        }
        return "";
    }

    /**
     * Last step for every outgoing frame. For a login frame it first scans the client's pending
     * request queue and keeps only the first queued copy whose content is identical, removing
     * further ones, so at most one matching login remains queued before this send adds its own.
     */
    private void sendRawMessage(String content) {
        int count = 0;
        // Removal goes through the iterator because the queue is changed while it is walked.
        for (Iterator<BJMessageBody> iterator = wsClient.getRequestQueue().iterator(); iterator.hasNext(); ) {
            BJMessageBody obj = iterator.next();
            // The equality test runs before the substring test, and content is never null here
            // because both callers build it from serialized JSON or caller text.
            if (obj.getContent().equals(content) && content.contains(LOGIN_REQ)) {
                if (++count > 1) {
                    iterator.remove();
                }
            }
        }
        // Outgoing heartbeats are written neither to the remote verbose log nor to the debug log.
        if (!content.contains(HEART_BEAT)) {
            // login requests carry the room token, so their content is not logged
            String logContent = content.contains(LOGIN_REQ) ? LOGIN_REQ : content;
            AliYunLogHelper.getInstance().addVerboseLog(getWSServerName() + LOG_USE + wsClient.getClientType() + " sendRequest " + logContent);
            LPLogger.d("RoomServer sendRequest:", logContent);
        }
        wsClient.sendMessage(content);
    }

    /**
     * Appends class_id and user_id before the closing brace of a raw JSON message and sends it.
     */
    private void appendCommonParams(String message) {
        // Works on text, not JSON: it cuts off the last character, which must be the closing
        // brace, and appends the two fields. For class_id 7 and user_id 9, {"a":1} becomes
        // {"a":1,"class_id":"7","user_id":"9"}. Missing keys become empty strings, and with
        // commonParams null the text is sent unchanged. An empty message throws on substring and
        // is only logged.
        try {
            if (commonParams != null)
                message = message.substring(0, message.length() - 1) + ",\"class_id\":\"" +
                        (commonParams.containsKey("class_id") ? commonParams.get("class_id").toString() : "")
                        + "\",\"user_id\":\"" + (commonParams.containsKey("user_id") ? commonParams.get("user_id").toString() : "") + "\"}";
            // Values are always written as JSON strings here, unlike sendRequest, which keeps
            // numbers and booleans typed, and no other commonParams entry is added.
            sendRawMessage(message);
        } catch (Exception e) {
            LPLogger.e(e);
        }
    }

    /**
     * Not an override. Like the other getters it builds the login_res stream on first call and
     * caches it in loginObservable.
     */
    public Observable<LPResRoomLoginModel> getObservableOfLogin() {
        if (loginObservable == null) {
            loginObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomLoginModel.class, LOGIN_RES));
        }
        return loginObservable;
    }

    /**
     * Sends only the type field; class and user identifiers, when present, are added from
     * commonParams by sendRequest.
     */
    public void requestDocLibraryList() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", DOC_LIBRARY_LIST_REQ);
        sendRequest(json);
    }

    /**
     * Same minimal request shape as requestDocLibraryList, carrying only my_gift_req plus
     * commonParams.
     */
    public void requestMyGift() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", MY_GIFT_REQ);
        sendRequest(json);
    }

    /**
     * doc_attach_res is not in queuedMessageTypes, so it is dispatched on arrival; starting with
     * doc, each one is also echoed as text to jsCommandSubject.
     */
    public Observable<LPResRoomDocAttachModel> getObservableOfDocAttach() {
        if (docAttachObservable == null) {
            docAttachObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomDocAttachModel.class, DOC_ATTACH_RES));
        }
        return docAttachObservable;
    }

    /**
     * doc_detach_res is dispatched on arrival and, having the doc prefix, is echoed to
     * jsCommandSubject as well.
     */
    public Observable<LPResRoomDocDetachModel> getObservableOfDocDetach() {
        if (docDetachObservable == null) {
            docDetachObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomDocDetachModel.class, DOC_DETACH_RES));
        }
        return docDetachObservable;
    }

    /**
     * doc_library_list_res is dispatched on arrival and, because of its doc prefix, also echoed to
     * jsCommandSubject.
     */
    public Observable<LPResRoomDocLibraryListModel> getObservableOfDocLibraryList() {
        if (docLibraryListObservable == null) {
            docLibraryListObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomDocLibraryListModel.class, DOC_LIBRARY_LIST_RES));
        }
        return docLibraryListObservable;
    }

    /**
     * gift_receive is dispatched as soon as it arrives, even while other types are being buffered.
     */
    public Observable<LPResRoomGiftReceiveModel> getObservableOfGiftReceive() {
        if (giftReceiveObservable == null) {
            giftReceiveObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomGiftReceiveModel.class, GIFT_RECEIVE));
        }
        return giftReceiveObservable;
    }

    /**
     * my_gift_res events are parsed into LPResRoomMyGiftModel by dispatchMessage through the
     * listener's class.
     */
    public Observable<LPResRoomMyGiftModel> getObservableOfMyGift() {
        if (myGiftObservable == null) {
            myGiftObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMyGiftModel.class, MY_GIFT_RES));
        }
        return myGiftObservable;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it show up in every
     * request. A null argument installs an empty map, which also makes appendCommonParams add
     * empty class_id and user_id. When both keys are present their values are also passed to
     * setClientInfo as cid and uid.
     */
    public void setCommonParams(HashMap<String, Object> commonParams) {
        if (commonParams == null) {
            this.commonParams = new HashMap<>();
        } else {
            this.commonParams = commonParams;
            if (commonParams.containsKey("class_id") && commonParams.containsKey("user_id")) {
                Map<String, String> clientParams = new HashMap<>();
                // toString() throws NullPointerException if either key is present with a null
                // value.
                clientParams.put("cid", commonParams.get("class_id").toString());
                clientParams.put("uid", commonParams.get("user_id").toString());
                setClientInfo(clientParams);
            }
        }
    }

    /**
     * Calls the base disconnect first, then completes three subjects, disposes the constructor's
     * subscriptions and the flush timer, drops the debug listener and clears the broadcast window.
     * Completed subjects ignore later values, so jsCommandSubject, playModeSubject and the
     * active-user add holder stay silent on this instance afterwards.
     */
    @Override
    public void disconnect() {
        super.disconnect();

        if (jsCommandSubject != null) {
            jsCommandSubject.onComplete();
        }

        if (playModeSubject != null) {
            playModeSubject.onComplete();
        }
        if (activeUserAddSubjectHolder != null) {
            activeUserAddSubjectHolder.onComplete();
        }
        if (activeUserAddSubscription != null) {
            activeUserAddSubscription.dispose();
        }
        LPRxUtils.dispose(activeUserRemoveSubscription);
        LPRxUtils.dispose(messageFlushSubscription);
        // Reset to null so that a later buffered message in onMessage starts a fresh timer instead
        // of assuming one is running.
        messageFlushSubscription = null;

        debugSignallingListener = null;

        if (broadcastTimestamps != null) {
            broadcastTimestamps.clear();
        }
    }

    /**
     * Sends the group under group_id, whereas startRollCall uses the key group for the same kind
     * of value.
     */
    @Override
    public void endRollCall(int group) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ROLL_CALL_FINISH);
        json.addProperty("group_id", group);
        sendRequest(json);
    }

    /**
     * Returns the behavior subject fed by the constructor's subscription, so each new subscriber
     * first receives the most recent user_active_add, if there was one.
     */
    @Override
    public Observable<LPResRoomUserInModel> getObservableOfActiveUserAdd() {
        return activeUserAddSubjectHolder;
    }

    /**
     * user_active_add_deny is not routed through the constructor's subjects; it gets its own
     * lazily created stream like most types.
     */
    @Override
    public Observable<LPResRoomUserInModel> getObservableOfActiveUserAddDeny() {
        if (activeUserAddDenyObservable == null) {
            activeUserAddDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserInModel.class, USER_ACTIVE_ADD_DENY));
        }
        return activeUserAddDenyObservable;
    }

    /**
     * Returns the remove holder subject itself; each new subscriber first gets the most recent
     * user_active_remove.
     */
    @Override
    public Observable<LPResRoomUserInModel> getObservableOfActiveUserRemove() {
        return activeUserRemoveSubjectHolder;
    }

    /**
     * answer_end is in queuedMessageTypes, so while buffering is active and it was not sent by the
     * current user it reaches this stream only after the buffer time.
     */
    @Override
    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        if (answerEndObservable == null) {
            answerEndObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPAnswerEndModel.class, ANSWER_END));
        }
        return answerEndObservable;
    }

    /**
     * answer_pull_res arrives as an LPJsonModel wrapping the raw JsonObject, and it is also
     * buffered like the other answer types.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfAnswerPullRes() {
        if (answerPullResObservable == null) {
            answerPullResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, ANSWER_PULL_RES));
        }
        return answerPullResObservable;
    }

    /**
     * answer_start is buffered in onMessage, so with buffering on it is delayed by the buffer time
     * unless the current user sent it.
     */
    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        if (answerStartObservable == null) {
            answerStartObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPAnswerModel.class, ANSWER_START));
        }
        return answerStartObservable;
    }

    /**
     * answer_update is buffered like answer_start and answer_end.
     */
    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        if (answerUpdateObservable == null) {
            answerUpdateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPAnswerModel.class, ANSWER_UPDATE));
        }
        return answerUpdateObservable;
    }

    /**
     * attention_detection_alert is in queuedMessageTypes and so may be delayed by the buffer time.
     */
    @Override
    public Observable<LPAttentionAlertModel> getObservableOfAttentionAlert() {
        if (attentionAlertObservable == null) {
            attentionAlertObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPAttentionAlertModel.class, ATTENTION_DETECTION_ALERT));
        }
        return attentionAlertObservable;
    }

    /**
     * Listens to attention_detection_start, not to a type named after the getter, and delivers
     * each message as raw JSON.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfAttentionDetection() {
        if (attentionDetectionObservable == null) {
            attentionDetectionObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, ATTENTION_DETECTION_START));
        }
        return attentionDetectionObservable;
    }

    /**
     * attention_detection_end is dispatched on arrival, while the matching alert type is buffered.
     */
    @Override
    public Observable<LPAttentionEndModel> getObservableOfAttentionEnd() {
        if (attentionEndObservable == null) {
            attentionEndObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPAttentionEndModel.class, ATTENTION_DETECTION_END));
        }
        return attentionEndObservable;
    }

    /**
     * bds_repaint_res is parsed into LPResBdsRepaintModel and delivered without buffering.
     */
    @Override
    public Observable<LPResBdsRepaintModel> getObservableOfBdsRepaint() {
        if (bdsRepaintObservable == null) {
            bdsRepaintObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResBdsRepaintModel.class, BDS_REPAINT_RES));
        }
        return bdsRepaintObservable;
    }

    /**
     * blocked_user events are dispatched on arrival with no buffering.
     */
    @Override
    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        if (blockedUserObservable == null) {
            blockedUserObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomBlockedUserModel.class, BLOCKED_USER));
        }
        return blockedUserObservable;
    }

    /**
     * Listens to blocked_user_free_trigger_res and delivers it as raw JSON rather than a typed
     * model.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfBlockedUserFree() {
        if (blockedUserFreeObservable == null) {
            blockedUserFreeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, BLOCKED_USER_FREE_TRIGGER_RES));
        }
        return blockedUserFreeObservable;
    }

    /**
     * blocked_user_free_all_trigger_res is parsed into the generic LPResRoomModel.
     */
    @Override
    public Observable<LPResRoomModel> getObservableOfBlockedUserFreeAll() {
        if (blockedUserFreeAllObservable == null) {
            blockedUserFreeAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomModel.class, BLOCKED_USER_FREE_ALL_TRIGGER_RES));
        }
        return blockedUserFreeAllObservable;
    }

    /**
     * blocked_user_list_res is parsed into LPResRoomBlockedUserListMOdel.
     */
    @Override
    public Observable<LPResRoomBlockedUserListMOdel> getObservableOfBlockedUserList() {
        if (blockedUserListObservable == null) {
            blockedUserListObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomBlockedUserListMOdel.class, BLOCKED_USER_LIST_RES));
        }
        return blockedUserListObservable;
    }

    /**
     * Backed by transfer_class_begin_res; the broadcast begin, status and end getters map onto the
     * transfer_class message family.
     */
    @Override
    public Observable<LPBroadcastModel> getObservableOfBroadcastBegin() {
        if (broadcastBeginObservable == null) {
            broadcastBeginObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPBroadcastModel.class, TRANSFER_CLASS_BEGIN_RES));
        }
        return broadcastBeginObservable;
    }

    /**
     * Built with Flowable.create and BackpressureStrategy.BUFFER, so cache replies a slow
     * subscriber has not requested yet are held in memory.
     */
    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastCache() {
        if (broadcastCacheFlowable == null) {
            broadcastCacheFlowable = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, BROADCAST_CACHE_RES), BackpressureStrategy.BUFFER);
        }
        return broadcastCacheFlowable;
    }

    /**
     * Backed by transfer_class_end_res.
     */
    @Override
    public Observable<LPBroadcastModel> getObservableOfBroadcastEnd() {
        if (broadcastEndObservable == null) {
            broadcastEndObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPBroadcastModel.class, TRANSFER_CLASS_END_RES));
        }
        return broadcastEndObservable;
    }

    /**
     * broadcast_receive carries every broadcast key. Only those with key answer_start or
     * answer_end are buffered by onMessage; the rest are delivered on arrival. Unread items are
     * held by the BUFFER strategy.
     */
    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastReceive() {
        if (broadcastReceiveFlowable == null) {
            broadcastReceiveFlowable = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, BROADCAST_RECEIVE), BackpressureStrategy.BUFFER);
        }
        return broadcastReceiveFlowable;
    }

    /**
     * Backed by transfer_class_status_res.
     */
    @Override
    public Observable<LPBroadcastModel> getObservableOfBroadcastStatus() {
        if (broadcastStatusObservable == null) {
            broadcastStatusObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPBroadcastModel.class, TRANSFER_CLASS_STATUS_RES));
        }
        return broadcastStatusObservable;
    }

    /**
     * class_end is dispatched on arrival regardless of buffering.
     */
    @Override
    public Observable<LPResRoomClassEndModel> getObservableOfClassEnd() {
        if (classEndObservable == null) {
            classEndObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomClassEndModel.class, CLASS_END));
        }
        return classEndObservable;
    }

    /**
     * class_start is dispatched on arrival regardless of buffering.
     */
    @Override
    public Observable<LPResRoomClassStartModel> getObservableOfClassStart() {
        if (classStartObservable == null) {
            classStartObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomClassStartModel.class, CLASS_START));
        }
        return classStartObservable;
    }

    /**
     * class_switch events are parsed into LPResRoomClassSwitchModel.
     */
    @Override
    public Observable<LPResRoomClassSwitchModel> getObservableOfClassSwitch() {
        if (classSwitchObservable == null) {
            classSwitchObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomClassSwitchModel.class, CLASS_SWITCH));
        }
        return classSwitchObservable;
    }

    /**
     * Backed by cloud_record_command_accept, the accept side of the cloud_record_command_send
     * frames.
     */
    @Override
    public Observable<LPResRoomCloudRecordStartProcessingModel> getObservableOfCloudRecordStartProcessing() {
        if (cloudRecordStartProcessingObservable == null) {
            cloudRecordStartProcessingObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomCloudRecordStartProcessingModel.class, CLOUD_RECORD_COMMAND_ACCEPT));
        }
        return cloudRecordStartProcessingObservable;
    }

    /**
     * Despite the getter's name, this stream carries command_lottery_abort messages.
     */
    @Override
    public Observable<LPLotteryResultModel> getObservableOfCommandLottery() {
        if (commandLotteryAbortObservable == null) {
            commandLotteryAbortObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPLotteryResultModel.class, COMMAND_LOTTERY_ABORT));
        }
        return commandLotteryAbortObservable;
    }

    /**
     * Backed by command_lottery_begin.
     */
    @Override
    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        if (commandLotteryStartObservable == null) {
            commandLotteryStartObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPCommandLotteryModel.class, COMMAND_LOTTERY_BEGIN));
        }
        return commandLotteryStartObservable;
    }

    /**
     * Backed by command_lottery_status_res.
     */
    @Override
    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStatus() {
        if (commandLotteryStatusObservable == null) {
            commandLotteryStatusObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPCommandLotteryModel.class, COMMAND_LOTTERY_STATUS_RES));
        }
        return commandLotteryStatusObservable;
    }

    /**
     * command_receive payloads are parsed into LPResRoomDebugModel.
     */
    @Override
    public Observable<LPResRoomDebugModel> getObservableOfCommandReceive() {
        if (commandReceiveObservable == null) {
            commandReceiveObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomDebugModel.class, COMMAND_RECEIVE));
        }
        return commandReceiveObservable;
    }

    /**
     * Custom cast cache replies use the same BUFFER backpressure as the broadcast cache stream.
     */
    @Override
    public Flowable<LPJsonModel> getObservableOfCustomCastCache() {
        if (customCastCacheFlowable == null) {
            customCastCacheFlowable = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, CUSTOMCAST_CACHE_RES), BackpressureStrategy.BUFFER);
        }
        return customCastCacheFlowable;
    }

    /**
     * customcast_receive is never buffered by onMessage, unlike some broadcast_receive keys, and
     * unread items are held by the BUFFER strategy.
     */
    @Override
    public Flowable<LPJsonModel> getObservableOfCustomCastReceive() {
        if (customCastReceiveFlowable == null) {
            customCastReceiveFlowable = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, CUSTOMCAST_RECEIVE), BackpressureStrategy.BUFFER);
        }

        return customCastReceiveFlowable;
    }

    /**
     * doc_add is buffered in onMessage and, as a doc type, is also echoed to jsCommandSubject when
     * it is finally dispatched.
     */
    @Override
    public Flowable<LPResRoomDocAddModel> getObservableOfDocAdd() {
        if (docAddFlowable == null) {
            docAddFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomDocAddModel.class, DOC_ADD));
        }
        return docAddFlowable;
    }

    /**
     * doc_all_res is not buffered but, starting with doc, is echoed to jsCommandSubject.
     */
    @Override
    public Observable<LPResRoomDocAllModel> getObservableOfDocAll() {
        if (docAllObservable == null) {
            docAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomDocAllModel.class, DOC_ALL_RES));
        }
        return docAllObservable;
    }

    /**
     * doc_del is buffered and echoed to jsCommandSubject on dispatch.
     */
    @Override
    public Flowable<LPResRoomDocDelModel> getObservableOfDocDel() {
        if (docDelFlowable == null) {
            docDelFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomDocDelModel.class, DOC_DEL));
        }
        return docDelFlowable;
    }

    /**
     * doc_update is not in queuedMessageTypes, so it can reach listeners ahead of buffered doc_add
     * or page_change messages that arrived earlier.
     */
    @Override
    public Flowable<LPResRoomDocUpdateModel> getObservableOfDocUpdate() {
        if (docUpdateFlowable == null) {
            docUpdateFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomDocUpdateModel.class, DOC_UPDATE));
        }
        return docUpdateFlowable;
    }

    /**
     * Listens to message_send_forbid_all, whereas getObservableOfForbidChatAll listens to
     * message_send_forbid_all_res.
     */
    @Override
    public Observable<LPRoomForbidAllModel> getObservableOfForbidAll() {
        if (forbidAllObservable == null) {
            forbidAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPRoomForbidAllModel.class, MESSAGE_SEND_FORBID_ALL));
        }
        return forbidAllObservable;
    }

    /**
     * message_send_forbid events are parsed into LPRoomForbidChatModel.
     */
    @Override
    public Observable<LPRoomForbidChatModel> getObservableOfForbidChat() {
        if (forbidChatObservable == null) {
            forbidChatObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPRoomForbidChatModel.class, MESSAGE_SEND_FORBID));
        }
        return forbidChatObservable;
    }

    /**
     * Backed by message_send_forbid_all_res.
     */
    @Override
    public Observable<LPRoomForbidChatAllModel> getObservableOfForbidChatAll() {
        if (forbidChatAllObservable == null) {
            forbidChatAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPRoomForbidChatAllModel.class, MESSAGE_SEND_FORBID_ALL_RES));
        }
        return forbidChatAllObservable;
    }

    /**
     * Backed by get_forbid_list_res, the reply type for requestForbidList's get_forbid_list.
     */
    @Override
    public Observable<LPResRoomForbidListModel> getObservableOfForbidList() {
        if (forbidListObservable == null) {
            forbidListObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomForbidListModel.class, GET_FORBID_LIST_RES));
        }
        return forbidListObservable;
    }

    /**
     * Backed by award_group_res.
     */
    @Override
    public Observable<LPGroupAwardModel> getObservableOfGroupAward() {
        if (groupAwardObservable == null) {
            groupAwardObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPGroupAwardModel.class, AWARD_GROUP_RES));
        }
        return groupAwardObservable;
    }

    /**
     * group_info events are parsed into LPResRoomGroupInfoModel; group_info_update uses the same
     * model class.
     */
    @Override
    public Observable<LPResRoomGroupInfoModel> getObservableOfGroupInfo() {
        if (groupInfoObservable == null) {
            groupInfoObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomGroupInfoModel.class, GROUP_INFO));
        }
        return groupInfoObservable;
    }

    /**
     * Backed by award_group_info_res.
     */
    @Override
    public Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward() {
        if (groupInfoAwardObservable == null) {
            groupInfoAwardObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPGroupInfoAwardModel.class, AWARD_GROUP_INFO_RES));
        }
        return groupInfoAwardObservable;
    }

    /**
     * group_info_update shares the model class of group_info but has its own cached stream.
     */
    @Override
    public Observable<LPResRoomGroupInfoModel> getObservableOfGroupInfoUpdate() {
        if (groupInfoUpdateObservable == null) {
            groupInfoUpdateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomGroupInfoModel.class, GROUP_INFO_UPDATE));
        }
        return groupInfoUpdateObservable;
    }

    /**
     * group_member_update events are dispatched on arrival.
     */
    @Override
    public Observable<LPResRoomGroupMemberModel> getObservableOfGroupMemberUpdate() {
        if (groupMemberUpdateObservable == null) {
            groupMemberUpdateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomGroupMemberModel.class, GROUP_MEMBER_UPDATE));
        }
        return groupMemberUpdateObservable;
    }

    /**
     * h5_records_add is delivered as raw JSON.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAdd() {
        if (h5RecordAddObservable == null) {
            h5RecordAddObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, H5_RECORDS_ADD));
        }
        return h5RecordAddObservable;
    }

    /**
     * h5_records_all_res is delivered as raw JSON.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAll() {
        if (h5RecordAllObservable == null) {
            h5RecordAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, H5_RECORDS_ALL_RES));
        }
        return h5RecordAllObservable;
    }

    /**
     * homework_add is not buffered and, lacking the doc prefix, is not echoed to jsCommandSubject
     * either.
     */
    @Override
    public Flowable<LPResHomeworkAddModel> getObservableOfHomeworkAddRes() {
        if (homeworkAddFlowable == null) {
            homeworkAddFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResHomeworkAddModel.class, HOMEWORK_ADD));
        }
        return homeworkAddFlowable;
    }

    /**
     * homework_all_res is parsed into LPResHomeworkAllModel.
     */
    @Override
    public Observable<LPResHomeworkAllModel> getObservableOfHomeworkAll() {
        if (homeworkAllObservable == null) {
            homeworkAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResHomeworkAllModel.class, HOMEWORK_ALL_RES));
        }
        return homeworkAllObservable;
    }

    /**
     * homework_del is delivered on arrival, with no buffering and no echo.
     */
    @Override
    public Flowable<LPResHomeworkDelModel> getObservableOfHomeworkDel() {
        if (homeworkDelFlowable == null) {
            homeworkDelFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResHomeworkDelModel.class, HOMEWORK_DEL));
        }
        return homeworkDelFlowable;
    }

    /**
     * Backed by homework_sync_notice and delivered as raw JSON.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfHomeworkSync() {
        if (homeworkSyncObservable == null) {
            homeworkSyncObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, HOMEWORK_SYNC_NOTICE));
        }
        return homeworkSyncObservable;
    }

    /**
     * Hands out the subject itself, so callers can also push to it or complete it. It receives the
     * raw text of doc, page and user messages until disconnect completes it.
     */
    @Override
    public PublishSubject<String> getObservableOfJSCommandNotifier() {
        return jsCommandSubject;
    }

    /**
     * link_type_change events are parsed into LPResRoomLinkTypeChangeModel.
     */
    @Override
    public Observable<LPResRoomLinkTypeChangeModel> getObservableOfLinkTypeChange() {
        if (linkTypeChangeObservable == null) {
            linkTypeChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomLinkTypeChangeModel.class, LINK_TYPE_CHANGE));
        }
        return linkTypeChangeObservable;
    }

    /**
     * login_conflict events are parsed into LPResRoomLoginConflictModel.
     */
    @Override
    public Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict() {
        if (loginConflictObservable == null) {
            loginConflictObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomLoginConflictModel.class, LOGIN_CONFLICT));
        }
        return loginConflictObservable;
    }

    /**
     * media_publish is buffered, so with buffering active a publish event from another user
     * reaches this Flowable only after the buffer time.
     */
    @Override
    public Flowable<LPMediaModel> getObservableOfMedia() {
        if (mediaPublishFlowable == null) {
            mediaPublishFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMediaModel.class, MEDIA_PUBLISH));
        }
        return mediaPublishFlowable;
    }

    /**
     * media_publish_ext is buffered like media_publish.
     */
    @Override
    public Flowable<LPMediaModel> getObservableOfMediaExt() {
        if (mediaPublishExtFlowable == null) {
            mediaPublishExtFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMediaModel.class, MEDIA_PUBLISH_EXT));
        }
        return mediaPublishExtFlowable;
    }

    /**
     * media_publish_deny is not buffered, so a deny can arrive before a buffered publish that came
     * in earlier.
     */
    @Override
    public Observable<LPMediaModel> getObservableOfMediaPublishDeny() {
        if (mediaPublishDenyObservable == null) {
            mediaPublishDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, MEDIA_PUBLISH_DENY));
        }
        return mediaPublishDenyObservable;
    }

    /**
     * media_publish_ext_deny is dispatched on arrival.
     */
    @Override
    public Observable<LPMediaModel> getObservableOfMediaPublishExtDeny() {
        if (mediaPublishExtDenyObservable == null) {
            mediaPublishExtDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, MEDIA_PUBLISH_EXT_DENY));
        }
        return mediaPublishExtDenyObservable;
    }

    /**
     * media_publish_mix is not in queuedMessageTypes and is dispatched on arrival.
     */
    @Override
    public Observable<LPMediaModel> getObservableOfMediaPublishMix() {
        if (mediaPublishMixObservable == null) {
            mediaPublishMixObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, MEDIA_PUBLISH_MIX));
        }
        return mediaPublishMixObservable;
    }

    /**
     * media_publish_res is parsed into LPResRoomMediaPublishResModel.
     */
    @Override
    public Observable<LPResRoomMediaPublishResModel> getObservableOfMediaPublishRes() {
        if (mediaPublishResObservable == null) {
            mediaPublishResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMediaPublishResModel.class, MEDIA_PUBLISH_RES));
        }
        return mediaPublishResObservable;
    }

    /**
     * media_remote_control events are parsed into LPResRoomMediaControlModel, the same class as
     * the speak apply results.
     */
    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl() {
        if (mediaRemoteControlObservable == null) {
            mediaRemoteControlObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMediaControlModel.class, MEDIA_REMOTE_CONTROL));
        }
        return mediaRemoteControlObservable;
    }

    /**
     * media_remote_control_deny shares LPResRoomMediaControlModel with the control stream.
     */
    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControlDeny() {
        if (mediaRemoteControlDenyObservable == null) {
            mediaRemoteControlDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMediaControlModel.class, MEDIA_REMOTE_CONTROL_DENY));
        }
        return mediaRemoteControlDenyObservable;
    }

    /**
     * media_republish is buffered.
     */
    @Override
    public Flowable<LPMediaModel> getObservableOfMediaRepublish() {
        if (mediaRepublishFlowable == null) {
            mediaRepublishFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMediaModel.class, MEDIA_REPUBLISH));
        }
        return mediaRepublishFlowable;
    }

    /**
     * media_republish_deny is dispatched on arrival.
     */
    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublishDeny() {
        if (mediaRepublishDenyObservable == null) {
            mediaRepublishDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, MEDIA_REPUBLISH_DENY));
        }
        return mediaRepublishDenyObservable;
    }

    /**
     * media_republish_ext is buffered.
     */
    @Override
    public Flowable<LPMediaModel> getObservableOfMediaRepublishExt() {
        if (mediaRepublishExtFlowable == null) {
            mediaRepublishExtFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMediaModel.class, MEDIA_REPUBLISH_EXT));
        }
        return mediaRepublishExtFlowable;
    }

    /**
     * media_republish_ext_deny is dispatched on arrival.
     */
    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublishExtDeny() {
        if (mediaRepublishExtDenyObservable == null) {
            mediaRepublishExtDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, MEDIA_REPUBLISH_EXT_DENY));
        }
        return mediaRepublishExtDenyObservable;
    }

    /**
     * Backed by media_subscribe_res.
     */
    @Override
    public Observable<LPResRoomMediaSubscribeResModel> getObservableOfMediaSubscribe() {
        if (mediaSubscribeObservable == null) {
            mediaSubscribeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMediaSubscribeResModel.class, MEDIA_SUBSCRIBE_RES));
        }
        return mediaSubscribeObservable;
    }

    /**
     * Backed by mirror_mode_list_res.
     */
    @Override
    public Observable<LPMirrorModeListModel> getObservableOfMirrorModeList() {
        if (mirrorModeListObservable == null) {
            mirrorModeListObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMirrorModeListModel.class, MIRROR_MODE_LIST_RES));
        }
        return mirrorModeListObservable;
    }

    /**
     * mirror_mode_switch events are parsed into LPMirrorModeModel, the model
     * requestMirrorModeSwitch also serializes.
     */
    @Override
    public Observable<LPMirrorModeModel> getObservableOfMirrorModeSwitch() {
        if (mirrorModeSwitchObservable == null) {
            mirrorModeSwitchObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMirrorModeModel.class, MIRROR_MODE_SWITCH));
        }
        return mirrorModeSwitchObservable;
    }

    /**
     * Backed by mix_screen_change and delivered as raw JSON.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfMixScreenChange() {
        if (mixScreenChangeObservable == null) {
            mixScreenChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, MIX_SCREEN_CHANGE));
        }
        return mixScreenChangeObservable;
    }

    /**
     * Backed by mix_main_screen_res, not by a mix_screen_change reply type.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfMixScreenChangeRes() {
        if (mixScreenChangeResObservable == null) {
            mixScreenChangeResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, MIX_MAIN_SCREEN_RES));
        }
        return mixScreenChangeResObservable;
    }

    /**
     * Backed by notice_res.
     */
    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        if (noticeObservable == null) {
            noticeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, NOTICE_RES));
        }
        return noticeObservable;
    }

    /**
     * Backed by notice_change; notice_res and notice_change share LPResRoomNoticeModel but keep
     * separate streams.
     */
    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        if (noticeChangeObservable == null) {
            noticeChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, NOTICE_CHANGE));
        }
        return noticeChangeObservable;
    }

    /**
     * Backed by pk_start.
     */
    @Override
    public Observable<LPPKStatusModel> getObservableOfPKStart() {
        if (pkStartObservable == null) {
            pkStartObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPPKStatusModel.class, PK_START));
        }
        return pkStartObservable;
    }

    /**
     * Backed by pk_status_res.
     */
    @Override
    public Observable<LPPKStatusModel> getObservableOfPKStatus() {
        if (pkStatusObservable == null) {
            pkStatusObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPPKStatusModel.class, PK_STATUS_RES));
        }
        return pkStatusObservable;
    }

    /**
     * Caches the pk_vote stream but applies map(extractVoteUsers) on every call, so each call
     * returns a new Observable that emits only each model's userList.
     */
    @Override
    public Observable<List<LPVoteUserModel>> getObservableOfPKVote() {
        if (pkVoteObservable == null) {
            pkVoteObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPPKStatusModel.class, PK_VOTE));
        }
        return pkVoteObservable.map(RoomServerImpl::extractVoteUsers);
    }

    /**
     * page_add is buffered and, as a page type, also echoed to jsCommandSubject.
     */
    @Override
    public Flowable<LPRoomDocPageModel> getObservableOfPageAdd() {
        if (pageAddFlowable == null) {
            pageAddFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPRoomDocPageModel.class, PAGE_ADD));
        }
        return pageAddFlowable;
    }

    /**
     * page_change is buffered and echoed to jsCommandSubject once dispatched.
     */
    @Override
    public Flowable<LPResRoomPageChangeModel> getObservableOfPageChange() {
        if (pageChangeFlowable == null) {
            pageChangeFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomPageChangeModel.class, PAGE_CHANGE));
        }
        return pageChangeFlowable;
    }

    /**
     * page_del is buffered and echoed to jsCommandSubject once dispatched.
     */
    @Override
    public Flowable<LPRoomDocPageModel> getObservableOfPageDel() {
        if (pageDelFlowable == null) {
            pageDelFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPRoomDocPageModel.class, PAGE_DEL));
        }
        return pageDelFlowable;
    }

    /**
     * Returns the subject itself, letting holders push play mode changes into it.
     */
    @Override
    public BehaviorSubject<LPResH5PlayModeChangeModel> getObservableOfPlayMode() {
        return playModeSubject;
    }

    /**
     * presenter_change events are parsed into LPPresenterChangeModel.
     */
    @Override
    public Observable<LPPresenterChangeModel> getObservableOfPresenterChange() {
        if (presenterChangeObservable == null) {
            presenterChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPPresenterChangeModel.class, PRESENTER_CHANGE));
        }
        return presenterChangeObservable;
    }

    /**
     * presenter_clear is parsed into the generic LPResRoomModel.
     */
    @Override
    public Observable<LPResRoomModel> getObservableOfPresenterClear() {
        if (presenterClearObservable == null) {
            presenterClearObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomModel.class, PRESENTER_CLEAR));
        }
        return presenterClearObservable;
    }

    /**
     * Backed by survey_prev_res.
     */
    @Override
    public Observable<LPResRoomPreviousSurveyModel> getObservableOfPreviousSurvey() {
        if (previousSurveyObservable == null) {
            previousSurveyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomPreviousSurveyModel.class, SURVEY_PREV_RES));
        }
        return previousSurveyObservable;
    }

    /**
     * Backed by question_switch_forbid_res.
     */
    @Override
    public Observable<LPQuestionForbidResModel> getObservableOfQuestionForbidRes() {
        if (questionForbidResObservable == null) {
            questionForbidResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionForbidResModel.class, QUESTION_SWITCH_FORBID_RES));
        }
        return questionForbidResObservable;
    }

    /**
     * Backed by question_pub.
     */
    @Override
    public Observable<LPQuestionPubModel> getObservableOfQuestionPub() {
        if (questionPubObservable == null) {
            questionPubObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionPubModel.class, QUESTION_PUB));
        }
        return questionPubObservable;
    }

    /**
     * Backed by question_pull_res.
     */
    @Override
    public Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() {
        if (questionPullResObservable == null) {
            questionPullResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionPullResModel.class, QUESTION_PULL_RES));
        }
        return questionPullResObservable;
    }

    /**
     * Backed by question_send_res.
     */
    @Override
    public Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() {
        if (questionSendResObservable == null) {
            questionSendResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionSendModel.class, QUESTION_SEND_RES));
        }
        return questionSendResObservable;
    }

    /**
     * quiz_end is buffered.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        if (quizEndObservable == null) {
            quizEndObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, QUIZ_END));
        }
        return quizEndObservable;
    }

    /**
     * Backed by parent_room_quiz_res. Each event is turned into a list of LPQuizModel by
     * parseQuizList, and the mapped stream itself is what gets cached.
     */
    @Override
    public Observable<List<LPQuizModel>> getObservableOfQuizInfo() {
        if (quizInfoObservable == null) {
            quizInfoObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, PARENT_ROOM_QUIZ_RES)).map(this::parseQuizList);
        }
        return quizInfoObservable;
    }

    /**
     * quiz_res is not in queuedMessageTypes and is dispatched on arrival.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfQuizRes() {
        if (quizResObservable == null) {
            quizResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, QUIZ_RES));
        }
        return quizResObservable;
    }

    /**
     * quiz_solution is buffered.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        if (quizSolutionObservable == null) {
            quizSolutionObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, QUIZ_SOLUTION));
        }
        return quizSolutionObservable;
    }

    /**
     * quiz_start is buffered.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        if (quizStartObservable == null) {
            quizStartObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, QUIZ_START));
        }
        return quizStartObservable;
    }

    /**
     * Backed by random_select_res.
     */
    @Override
    public Observable<LPRandomSelectValueModel> getObservableOfRandomSelect() {
        if (randomSelectObservable == null) {
            randomSelectObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPRandomSelectValueModel.class, RANDOM_SELECT_RES));
        }
        return randomSelectObservable;
    }

    /**
     * Backed by roll_call.
     */
    @Override
    public Observable<LPRoomRollCallModel> getObservableOfRollCall() {
        if (rollCallObservable == null) {
            rollCallObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPRoomRollCallModel.class, ROLL_CALL));
        }
        return rollCallObservable;
    }

    /**
     * Backed by roll_call_result.
     */
    @Override
    public Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult() {
        if (rollCallResultObservable == null) {
            rollCallResultObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPRoomRollCallResultModel.class, ROLL_CALL_RESULT));
        }
        return rollCallResultObservable;
    }

    /**
     * room_reload events are parsed into LPResRoomReloadModel, as are webrtc_type_change events.
     */
    @Override
    public Observable<LPResRoomReloadModel> getObservableOfRoomReload() {
        if (roomReloadObservable == null) {
            roomReloadObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomReloadModel.class, ROOM_RELOAD));
        }
        return roomReloadObservable;
    }

    /**
     * Passes true as an extra emitter argument, as do the shape all, append, del and update
     * streams but not laser; its effect lies inside LPWSResponseEmitterFlowable. shape_add is
     * buffered.
     */
    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAdd() {
        if (shapeAddFlowable == null) {
            shapeAddFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeSingleModel.class, SHAPE_ADD, true));
        }
        return shapeAddFlowable;
    }

    /**
     * Observable with the same extra true argument as the shape Flowables. shape_all_res is not
     * buffered.
     */
    @Override
    public Observable<LPResRoomShapeMultipleModel> getObservableOfShapeAll() {
        if (shapeAllObservable == null) {
            shapeAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomShapeMultipleModel.class, SHAPE_ALL_RES, true));
        }
        return shapeAllObservable;
    }

    /**
     * shape_append is buffered and built with the extra true argument.
     */
    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAppend() {
        if (shapeAppendFlowable == null) {
            shapeAppendFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeSingleModel.class, SHAPE_APPEND, true));
        }
        return shapeAppendFlowable;
    }

    /**
     * shape_del is buffered and built with the extra true argument.
     */
    @Override
    public Flowable<LPResRoomShapeDelModel> getObservableOfShapeDel() {
        if (shapeDelFlowable == null) {
            shapeDelFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeDelModel.class, SHAPE_DEL, true));
        }
        return shapeDelFlowable;
    }

    /**
     * shape_laser is buffered but, unlike the other shape streams, is built without the extra true
     * argument.
     */
    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeLaser() {
        if (shapeLaserFlowable == null) {
            shapeLaserFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeSingleModel.class, SHAPE_LASER));
        }
        return shapeLaserFlowable;
    }

    /**
     * shape_update is buffered and built with the extra true argument.
     */
    @Override
    public Flowable<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate() {
        if (shapeUpdateFlowable == null) {
            shapeUpdateFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeMultipleModel.class, SHAPE_UPDATE, true));
        }
        return shapeUpdateFlowable;
    }

    /**
     * Backed by h5_snapshot_update and delivered as raw JSON.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfSnapUpdate() {
        if (snapUpdateObservable == null) {
            snapUpdateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, H5_SNAPSHOT_UPDATE));
        }
        return snapUpdateObservable;
    }

    /**
     * Backed by speak_apply_res, the type responseStuSpeakApply sends.
     */
    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes() {
        if (speakApplyResObservable == null) {
            speakApplyResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMediaControlModel.class, SPEAK_APPLY_RES));
        }
        return speakApplyResObservable;
    }

    /**
     * Backed by speak_apply_res_result.
     */
    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyResResult() {
        if (speakApplyResResultObservable == null) {
            speakApplyResResultObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMediaControlModel.class, SPEAK_APPLY_RES_RESULT));
        }
        return speakApplyResResultObservable;
    }

    /**
     * Listens on speak_invite_req, the same type sendSpeakInviteReq sends.
     */
    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        if (speakInviteObservable == null) {
            speakInviteObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPSpeakInviteModel.class, SPEAK_INVITE_REQ));
        }
        return speakInviteObservable;
    }

    /**
     * Listens on speak_invite_res, the same type sendSpeakInviteRes sends.
     */
    @Override
    public Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes() {
        if (speakInviteResObservable == null) {
            speakInviteResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPSpeakInviteConfirmModel.class, SPEAK_INVITE_RES));
        }
        return speakInviteResObservable;
    }

    /**
     * Backed by standard_lottery_end.
     */
    @Override
    public Observable<LPLotteryResultModel> getObservableOfStandardLottery() {
        if (standardLotteryObservable == null) {
            standardLotteryObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPLotteryResultModel.class, STANDARD_LOTTERY_END));
        }
        return standardLotteryObservable;
    }

    /**
     * In mock or push live rooms this returns a new empty Observable that completes at once,
     * without creating or caching the speak_apply_req stream. The check runs on every call, so the
     * result follows the current flags.
     */
    @Override
    public Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply() {
        if (lpsdkContext.isMockLive() || lpsdkContext.isPushLive()) {
            return Observable.empty();
        }
        if (stuSpeakApplyObservable == null) {
            stuSpeakApplyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomStuSpeakApplyModel.class, SPEAK_APPLY_REQ));
        }
        return stuSpeakApplyObservable;
    }

    /**
     * Backed by speak_apply_deny and built lazily like the other getters.
     */
    @Override
    @Deprecated
    public Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApplyDeny() {
        if (stuSpeakApplyDenyObservable == null) {
            stuSpeakApplyDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomStuSpeakApplyModel.class, SPEAK_APPLY_DENY));
        }
        return stuSpeakApplyDenyObservable;
    }

    /**
     * Backed by student_paint_switch, which requestStudentDrawingAuth triggers with
     * student_paint_switch_trigger.
     */
    @Override
    public Observable<LPReRoomStudentAuthModel> getObservableOfStudentDrawingAuth() {
        if (drawingAuthObservable == null) {
            drawingAuthObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPReRoomStudentAuthModel.class, STUDENT_PAINT_SWITCH));
        }
        return drawingAuthObservable;
    }

    /**
     * Backed by student_auth_switch.
     */
    @Override
    public Observable<LPResRoomStudentPPTAuthModel> getObservableOfStudentPPTAuth() {
        if (pptAuthObservable == null) {
            pptAuthObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomStudentPPTAuthModel.class, STUDENT_AUTH_SWITCH));
        }
        return pptAuthObservable;
    }

    /**
     * Backed by study_room_active_user_status_res.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfStudyActiveUserStatus() {
        if (studyActiveUserStatusObservable == null) {
            studyActiveUserStatusObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_ACTIVE_USER_STATUS_RES));
        }
        return studyActiveUserStatusObservable;
    }

    /**
     * Backed by study_room_hang_up.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfStudyHangUp() {
        if (studyHangUpObservable == null) {
            studyHangUpObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_HANG_UP));
        }
        return studyHangUpObservable;
    }

    /**
     * Backed by study_room_status_res.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomStatus() {
        if (studyRoomStatusObservable == null) {
            studyRoomStatusObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_STATUS_RES));
        }
        return studyRoomStatusObservable;
    }

    /**
     * Backed by study_room_change.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomSwitch() {
        if (studyRoomSwitchObservable == null) {
            studyRoomSwitchObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_CHANGE));
        }
        return studyRoomSwitchObservable;
    }

    /**
     * Listens on study_room_tutor_apply_req, the same type requestTutorApply sends.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorApply() {
        if (studyRoomTutorApplyObservable == null) {
            studyRoomTutorApplyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_TUTOR_APPLY_REQ));
        }
        return studyRoomTutorApplyObservable;
    }

    /**
     * Listens on study_room_tutor_apply_res, the same type requestTutorApplyResult sends.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorApplyResult() {
        if (studyRoomTutorApplyResultObservable == null) {
            studyRoomTutorApplyResultObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_TUTOR_APPLY_RES));
        }
        return studyRoomTutorApplyResultObservable;
    }

    /**
     * Backed by study_room_private_room_close.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorClose() {
        if (studyRoomTutorCloseObservable == null) {
            studyRoomTutorCloseObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_PRIVATE_ROOM_CLOSE));
        }
        return studyRoomTutorCloseObservable;
    }

    /**
     * Backed by study_room_tutor_end.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorEnd() {
        if (studyRoomTutorEndObservable == null) {
            studyRoomTutorEndObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_TUTOR_END));
        }
        return studyRoomTutorEndObservable;
    }

    /**
     * Backed by study_room_tutor_group_res.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorGroup() {
        if (studyRoomTutorGroupObservable == null) {
            studyRoomTutorGroupObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_TUTOR_GROUP_RES));
        }
        return studyRoomTutorGroupObservable;
    }

    /**
     * Backed by study_room_tutor_start.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorStart() {
        if (studyRoomTutorStartObservable == null) {
            studyRoomTutorStartObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_TUTOR_START));
        }
        return studyRoomTutorStartObservable;
    }

    /**
     * Backed by study_room_time_rank_res.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfStudyTimeRank() {
        if (studyTimeRankObservable == null) {
            studyTimeRankObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_TIME_RANK_RES));
        }
        return studyTimeRankObservable;
    }

    /**
     * check_support_res goes through LPFlowable.create like the doc and page streams.
     */
    @Override
    public Flowable<LPResCheckSupportModel> getObservableOfSupportCheck() {
        if (supportCheckFlowable == null) {
            supportCheckFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResCheckSupportModel.class, CHECK_SUPPORT_RES));
        }
        return supportCheckFlowable;
    }

    /**
     * Survey close carries no payload of its own; each event is the message as received.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfSurveyClose() {
        if (surveyCloseObservable == null) {
            surveyCloseObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, SURVEY_CLOSE_RECEIVE));
        }
        return surveyCloseObservable;
    }

    /**
     * Backed by survey_receive.
     */
    @Override
    public Observable<LPResRoomSurveyReceiveModel> getObservableOfSurveyReceived() {
        if (surveyReceivedObservable == null) {
            surveyReceivedObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomSurveyReceiveModel.class, SURVEY_RECEIVE));
        }
        return surveyReceivedObservable;
    }

    /**
     * Backed by survey_answer_count.
     */
    @Override
    public Observable<LPResRoomSurveyStatisticWrapModel> getObservableOfSurveyStatistic() {
        if (surveyStatisticObservable == null) {
            surveyStatisticObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomSurveyStatisticWrapModel.class, SURVEY_ANSWER_COUNT));
        }
        return surveyStatisticObservable;
    }

    /**
     * user_active_res is echoed to jsCommandSubject because of its user prefix and is left out of
     * onMessage's debug log.
     */
    @Override
    public Observable<LPResRoomActiveUserListModel> getObservableOfUserActive() {
        if (userActiveObservable == null) {
            userActiveObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomActiveUserListModel.class, USER_ACTIVE_RES));
        }
        return userActiveObservable;
    }

    /**
     * user_count_change is echoed to jsCommandSubject but is the one type withheld from
     * debugSignallingListener.
     */
    @Override
    public Observable<LPResRoomUserCountModel> getObservableOfUserCountChange() {
        if (userCountChangeObservable == null) {
            userCountChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserCountModel.class, USER_COUNT_CHANGE));
        }
        return userCountChangeObservable;
    }

    /**
     * Built with Flowable.create and BUFFER. user_in, like every user_ type, is left out of
     * onMessage's debug log.
     */
    @Override
    public Flowable<LPResRoomUserInModel> getObservableOfUserIn() {
        if (userInFlowable == null) {
            userInFlowable = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomUserInModel.class, USER_IN), BackpressureStrategy.BUFFER);
        }
        return userInFlowable;

    }

    /**
     * Backed by user_more_res.
     */
    @Override
    public Observable<LPResRoomUserMoreModel> getObservableOfUserMore() {
        if (userMoreObservable == null) {
            userMoreObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserMoreModel.class, USER_MORE_RES));
        }
        return userMoreObservable;
    }

    /**
     * Built with Flowable.create and BUFFER like user_in.
     */
    @Override
    public Flowable<LPResRoomUserOutModel> getObservableOfUserOut() {
        if (userOutFlowable == null) {
            userOutFlowable = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomUserOutModel.class, USER_OUT), BackpressureStrategy.BUFFER);
        }
        return userOutFlowable;
    }

    /**
     * Backed by user_state_res.
     */
    @Override
    public Observable<LPResRoomUserStateModel> getObservableOfUserState() {
        if (userStateObservable == null) {
            userStateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserStateModel.class, USER_STATE_RES));
        }
        return userStateObservable;
    }

    /**
     * Backed by user_update, the result side of the requestUserUpdate overloads.
     */
    @Override
    public Observable<LPResRoomUserUpdateModel> getObservableOfUserUpdate() {
        if (userUpdateObservable == null) {
            userUpdateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserUpdateModel.class, USER_UPDATE));
        }
        return userUpdateObservable;
    }

    /**
     * Backed by video_resolution_change.
     */
    @Override
    public Observable<LPResRoomVideoResolutionChangeModel> getObservableOfVideoResolutionChange() {
        if (videoResolutionChangeObservable == null) {
            videoResolutionChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomVideoResolutionChangeModel.class, VIDEO_RESOLUTION_CHANGE));
        }
        return videoResolutionChangeObservable;
    }

    /**
     * Backed by webrtc_type_change, parsed into the same model as room_reload.
     */
    @Override
    public Observable<LPResRoomReloadModel> getObservableOfWebrtcTypeChange() {
        if (webrtcTypeChangeObservable == null) {
            webrtcTypeChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomReloadModel.class, WEBRTC_TYPE_CHANGE));
        }
        return webrtcTypeChangeObservable;
    }

    /**
     * Returns TAG, so the log prefix and server name always match.
     */
    @Override
    public String getWSServerName() {
        return TAG;
    }

    /**
     * Does nothing; the heartbeat is stopped through onStateChanged, which disposes it on any
     * state other than Connected.
     */
    @Override
    public void onClose(IBJNetworkClient client) {

    }

    /**
     * Binary frames are ignored; only text frames are handled.
     */
    @Override
    public void onMessage(IBJNetworkClient client, ByteString message) {

    }

    /**
     * Parses the text, reads message_type and then buffers or dispatches. Buffering applies while
     * mix mode is on, or the link is TCP and getPublishSession() is non-empty, since && binds
     * tighter than ||. Otherwise the timer is stopped and every queued message is dispatched, in
     * order, before the new one, so messages queued earlier are never delivered after it.
     */
    @Override
    public void onMessage(IBJNetworkClient client, String message) {
        JsonObject jsonData = LPJsonUtils.toJsonObject(message);
        // A frame with no message_type makes get return null and throws NullPointerException here,
        // which this method does not catch.
        String messageType = jsonData.get("message_type").getAsString();
        // Heartbeats and every user_ type are left out of the debug log, which keeps frequent
        // presence traffic out of it.
        if (!messageType.equals(HEART_BEAT) && !messageType.startsWith("user_")) {
            LPLogger.d("RoomServer onMessage:", messageType + "::" + message);
        }
        // Example: mix mode off, a TCP link and a recorder with a publish session means buffering;
        // the same with any other link type, or an empty session, means direct dispatch.
        if (lpsdkContext.isMixModeOn() || lpsdkContext.getLinkType() == LPConstants.LPLinkType.TCP && !TextUtils.isEmpty(getPublishSession())) {
            if (shouldQueueMessage(messageType, jsonData)) {
                messageQueue.offer(new QueueMessageInfo(message, jsonData));
                // startMessageFlushTimer overwrites the field, so this null check is what keeps a
                // second timer from being started.
                if (messageFlushSubscription == null) {
                    startMessageFlushTimer();
                }
            } else {
                dispatchMessage(message, jsonData);
            }
        } else {
            // Stops the timer before draining so no further ticks start while the queue is emptied
            // here.
            LPRxUtils.dispose(messageFlushSubscription);
            while (messageQueue.peek() != null) {
                QueueMessageInfo queueMessageInfo = messageQueue.poll();
                if (queueMessageInfo != null) {
                    dispatchMessage(queueMessageInfo.message, queueMessageInfo.jsonData);
                }
            }
            messageFlushSubscription = null;
            dispatchMessage(message, jsonData);
        }
    }

    /**
     * After the base handling, a failed login frame is moved to the front of the client's request
     * queue, so it sits ahead of every other pending request.
     */
    @Override
    public void onSentMessageFailure(IBJNetworkClient client, BJMessageBody message) {
        super.onSentMessageFailure(client, message);
        if (message.getContent().contains(LOGIN_REQ)) {
            wsClient.getRequestQueue().remove(message);
            wsClient.getRequestQueue().add(0, message);
        }
    }

    /**
     * Connected starts a new heartbeat interval and stores it; any other state disposes the stored
     * one if it is still active.
     */
    @Override
    public void onStateChanged(IBJNetworkClient client, BJNetworkClientState state) {
        LPLogger.d(TAG, "onStateChanged state=" + state);
        if (state == BJNetworkClientState.Connected)
            heartbeatDisposable = startHeartbeat();
        else {
            if (heartbeatDisposable != null && !heartbeatDisposable.isDisposed())
                heartbeatDisposable.dispose();
        }
    }

    /**
     * Copies seven user fields by hand, group included; requestRemoveActiveUser sends the same
     * shape without group. Type and end type go out as their getType() codes.
     */
    @Override
    public void requestAddActiveUser(IUserModel userModel) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_ACTIVE_ADD_TRIGGER);
        JsonObject userJson = new JsonObject();
        userJson.addProperty("id", userModel.getUserId());
        userJson.addProperty("number", userModel.getNumber());
        userJson.addProperty("type", userModel.getType().getType());
        userJson.addProperty("name", userModel.getName());
        userJson.addProperty("avatar", userModel.getAvatar());
        userJson.addProperty("end_type", userModel.getEndType().getType());
        userJson.addProperty("group", userModel.getGroup());
        json.add("user", userJson);
        sendRequest(json);
    }

    /**
     * is_revoke and delay are sent as given, with no check on the delay value.
     */
    @Override
    public void requestAnswerEnd(boolean isRevoke, long delay) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ANSWER_END_TRIGGER);
        json.addProperty("is_revoke", isRevoke);
        json.addProperty("delay", delay);
        sendRequest(json);
    }

    /**
     * An empty or null id leaves the id field out entirely instead of sending an empty string.
     */
    @Override
    public void requestAnswerPullReq(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ANSWER_PULL_REQ);
        if (!TextUtils.isEmpty(id)) {
            json.addProperty("id", id);
        }
        sendRequest(json);
    }

    /**
     * Overwrites the caller's model messageType in place, so the same object afterwards carries
     * answer_start_trigger.
     */
    @Override
    public void requestAnswerStart(LPAnswerModel answerModel) {
        answerModel.messageType = ANSWER_START_TRIGGER;
        sendRequest(LPJsonUtils.toJsonObject(answerModel));
    }

    /**
     * Sets the caller's model messageType to attention_detection_alert_trigger in place before
     * serializing it.
     */
    @Override
    public void requestAttentionAlert(LPAttentionAlertModel attentionAlertModel) {
        attentionAlertModel.messageType = ATTENTION_DETECTION_ALERT_TRIGGER;
        sendRequest(LPJsonUtils.toJsonObject(attentionAlertModel));
    }

    /**
     * timeout is passed through unchanged as a number.
     */
    @Override
    public void requestAttentionDetection(long timeout) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ATTENTION_DETECTION_START_TRIGGER);
        json.addProperty("timeout", timeout);
        sendRequest(json);
    }

    /**
     * attention_level is 0 when isLose is true and 1 otherwise, with the full user model nested
     * under user.
     */
    @Override
    public void requestAttentionReport(boolean isLose, LPUserModel userModel) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ATTENTION_DETECTION_REPORT);
        json.addProperty("attention_level", isLose ? 0 : 1);
        json.add("user", LPJsonUtils.toJsonObject(userModel));
        sendRequest(json);
    }

    /**
     * Builds an interaction broadcast_send: key interaction, a value of type award addressed to a
     * one-item toStudents list holding to, the award records, target as awardType, and options all
     * and cache on. When both from and to are empty, from, value.to and value.type are removed
     * from the JSON. Unlike requestBroadcastSend, this path is not rate limited.
     */
    @Override
    public void requestAward(String from, String to, String target, HashMap<String, LPAwardUserInfo> userInfoMap) {
        LPInteractionAwardModel model = new LPInteractionAwardModel();
        model.messageType = BROADCAST_SEND;
        model.key = "interaction";
        model.userId = from;
        model.value.to = to;
        List<String> awardList = new ArrayList<>();
        awardList.add(to);
        model.value.toStudents = awardList;
        model.value.type = "award";
        LPAwardAllRecord record = new LPAwardAllRecord();
        record.recordAward = userInfoMap;
        model.value.recordAwardAll = record;
        model.value.record = model.value.getRecord();
        model.value.awardType = target;
        model.options.all = true;
        model.options.cache = true;
        JsonObject json = LPJsonUtils.toJsonObject(model);
        // The removals act on the serialized JSON, so the model object itself keeps its values.
        if (TextUtils.isEmpty(from) && TextUtils.isEmpty(to)) {
            json.remove("from");
            json.getAsJsonObject("value").remove("to");
            json.getAsJsonObject("value").remove("type");
        }

        // Casts the context to LPSDKContextImpl, so another LPSDKContext implementation would
        // throw ClassCastException here. For new group classes or rooms with parent room info the
        // request is routed to master.
        if (((LPSDKContextImpl) lpsdkContext).isNewGroupClass() || ((LPSDKContextImpl) lpsdkContext).getParentRoomInfo() != null) {
            json.addProperty("route", "master");
            // A parent room id of -1 sends no parent_class_id; any other id is sent as a string.
            if (((LPSDKContextImpl) lpsdkContext).getParentRoomId() != -1)
                json.addProperty("parent_class_id", String.valueOf(((LPSDKContextImpl) lpsdkContext).getParentRoomId()));
        }

        sendRequest(json);
    }

    @Override
    public void requestBdsRepaint(LPReqBdsRepaintModel repaintModel) {
        // The model's own fields come first and message_type is added on top of them.
        JsonObject json = LPJsonUtils.toJsonObject(repaintModel);
        json.addProperty("message_type", BDS_REPAINT_REQ);
        sendRequest(json);
    }

    @Override
    public void requestBlockUserFreeAll() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", BLOCKED_USER_FREE_ALL_TRIGGER);
        sendRequest(json);
    }

    @Override
    public void requestBlockUserList() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", BLOCKED_USER_LIST_REQ);
        sendRequest(json);
    }

    /**
     * A null or empty number returns without sending anything.
     */
    @Override
    public void requestBlockedUserFree(String userNumber) {
        if (TextUtils.isEmpty(userNumber)) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("message_type", BLOCKED_USER_FREE_TRIGGER);
        json.addProperty("user_number", userNumber);
        sendRequest(json);
    }

    /**
     * keys is sent as one string under key, so several keys travel in whatever single-string form
     * the caller built.
     */
    @Override
    public void requestBroadcastCache(String keys) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", BROADCAST_CACHE_REQ);
        json.addProperty("key", keys);
        sendRequest(json);
    }

    /**
     * The receiving room id travels under relation_class, as in requestBroadcastStart.
     */
    @Override
    public void requestBroadcastEnd(String receiveRoomId) {
        JsonObject json = new JsonObject();
        json.addProperty("relation_class", receiveRoomId);
        json.addProperty("message_type", TRANSFER_CLASS_END_REQ);
        sendRequest(json);
    }

    /**
     * Sends only when isBroadcastRateLimited allows it; over the limit the message is dropped and
     * only logged, with no error reported to the caller. The options object is parsed from a text
     * template with the two booleans spliced in.
     */
    @Override
    public void requestBroadcastSend(String key, JsonElement jsonElement, boolean record, boolean cache) {
        if (!isBroadcastRateLimited()) {
            JsonObject json = new JsonObject();
            json.addProperty("message_type", BROADCAST_SEND);
            json.addProperty("key", key);
            json.add("value", jsonElement);
            json.add("options", LPJsonUtils.jsonParser.parse("{cache: " + record + ", all: " + cache + "}"));
            sendRequest(json);
        } else {
            LPLogger.d("broadcast", "forbid key " + key);
        }
    }

    /**
     * The receiving room id travels under relation_class, the same key requestBroadcastEnd uses.
     */
    @Override
    public void requestBroadcastStart(String receiveRoomId) {
        JsonObject json = new JsonObject();
        json.addProperty("relation_class", receiveRoomId);
        json.addProperty("message_type", TRANSFER_CLASS_BEGIN_REQ);
        sendRequest(json);
    }

    @Override
    public void requestBroadcastStatus() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", TRANSFER_CLASS_STATUS_REQ);
        sendRequest(json);
    }

    /**
     * A null or empty list takes the isPictureModel path and sends an empty string as the
     * first-message JSON; otherwise the first message is serialized into that slot, and the list
     * itself is also passed to LPReqStickMessageModel.
     */
    @Override
    public void requestChatSticky(List<IMessageModel> messageList) {
        boolean isPictureModel = messageList == null || messageList.size() == 0;
        String json = isPictureModel ? "" : LPJsonUtils.toJsonObject(messageList.get(0)).toString();
        sendRequest(LPJsonUtils.toJsonObject(new LPReqStickMessageModel(NOTICE_CHANGE_TRIGGER, json, messageList, true)));
    }

    @Override
    public void requestCheckSupport() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CHECK_SUPPORT_REQ);
        sendRequest(json);
    }

    @Override
    public void requestClassEnd() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CLASS_END_TRIGGER);
        sendRequest(json);
    }

    /**
     * For new large classes sends class_start_trigger routed to master and adds the camera
     * settings only when ratio and quality are both not -1 and the map is non-null. Otherwise it
     * delegates to the three-argument overload, which applies the same rule without a route.
     */
    @Override
    public void requestClassStart(boolean isNewLargeClass, int cameraRatio, int cameraQuality, Map<String, Object> map) {
        if (isNewLargeClass) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("message_type", CLASS_START_TRIGGER);
            jsonObject.addProperty("route", "master");
            if (cameraRatio != -1 && cameraQuality != -1 && map != null) {
                jsonObject.addProperty("camera_ratio", cameraRatio);
                jsonObject.addProperty("camera_quality", cameraQuality);
                jsonObject.add("large_class_definition", LPJsonUtils.toJsonObject(map));
            }
            sendRequest(jsonObject);
        } else {
            requestClassStart(cameraRatio, cameraQuality, map);
        }
    }

    /**
     * The number argument is sent under user_id, and width and height go in a nested value object.
     */
    @Override
    public void requestCloudRecordChangeResolution(String number, int width, int height) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CLOUD_RECORD_COMMAND_SEND);
        json.addProperty("command", "change_resolution");
        json.addProperty("user_id", number);
        JsonObject object = new JsonObject();
        object.addProperty("width", width);
        object.addProperty("height", height);
        json.add("value", object);
        sendRequest(json);
    }

    /**
     * class_id and user_id set here are replaced in sendRequest by commonParams entries with the
     * same keys, when those exist.
     */
    @Override
    public void requestCloudRecordShapeClean(String class_id, String user_id) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", RECORD_SHAPE_CLEAN_REQ);
        json.addProperty("class_id", class_id);
        json.addProperty("user_id", user_id);
        sendRequest(json);
    }

    /**
     * Sends command start_processing under cloud_record_command_send with no further fields.
     */
    @Override
    public void requestCloudRecordStartProcessing() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CLOUD_RECORD_COMMAND_SEND);
        json.addProperty("command", "start_processing");
        sendRequest(json);
    }

    /**
     * gift_number travels under the key number.
     */
    @Override
    public void requestCommandLottery(String gift_number) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", COMMAND_LOTTERY_HIT_REQ);
        json.addProperty("number", gift_number);
        sendRequest(json);
    }

    /**
     * Sends only the status request type plus commonParams.
     */
    @Override
    public void requestCommandLotteryStatus() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", COMMAND_LOTTERY_STATUS_REQ);
        sendRequest(json);
    }

    /**
     * Same shape as requestBroadcastCache but with customcast_cache_req.
     */
    @Override
    public void requestCustomCastCache(String keys) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CUSTOMCAST_CACHE_REQ);
        json.addProperty("key", keys);
        sendRequest(json);
    }

    /**
     * Same shape as requestBroadcastSend but with no rate limit check, so every call is sent.
     */
    @Override
    public void requestCustomCastSend(String key, JsonElement jsonElement, boolean record, boolean cache) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CUSTOMCAST_SEND);
        json.addProperty("key", key);
        json.add("value", jsonElement);
        json.add("options", LPJsonUtils.jsonParser.parse("{cache: " + record + ", all: " + cache + "}"));
        sendRequest(json);
    }

    /**
     * Serializes the document and removes its id before nesting it under doc, so the document goes
     * out without an id.
     */
    @Override
    public void requestDocAdd(LPDocumentModel documentModel) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", DOC_ADD_TRIGGER);
        JsonObject jso = LPJsonUtils.toJsonObject(documentModel);
        jso.remove("id");
        json.add("doc", jso);
        sendRequest(json);
    }

    /**
     * While broadcasting, adds the broadcast room id as relation_class, as requestH5RecordCache
     * and requestShapeAll also do.
     */
    @Override
    public void requestDocAll() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", DOC_ALL_REQ);
        if (lpsdkContext.isBroadcasting()) {
            json.addProperty("relation_class", lpsdkContext.getBroadcastRoomId());
        }
        sendRequest(json);
    }

    @Override
    public void requestDocDel(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", DOC_DEL_TRIGGER);
        json.addProperty("doc_id", id);
        sendRequest(json);
    }

    /**
     * scrollTop is parsed only as a check: a value that is not a float logs the whole request JSON
     * as a remote error, but the update is still sent. A null scrollTop throws
     * NullPointerException, which this catch does not handle.
     */
    @Override
    public void requestDocUpdate(LPResRoomDocUpdateModel updateModel) {
        JsonObject json = LPJsonUtils.toJsonObject(updateModel);
        json.addProperty("message_type", DOC_UPDATE_TRIGGER);
        try {
            Float.parseFloat(updateModel.docUpdateExtraModel.scrollTop);
        } catch (NumberFormatException e) {
            AliYunLogHelper.getInstance().addErrorLog("requestDocUpdate " + json);
        }
        sendRequest(json);
    }

    /**
     * from, group and duration are set on a fresh model, so only these fields plus message_type
     * and commonParams are sent.
     */
    @Override
    public void requestForbidAll(LPUserModel userModel, int groupId, int duration) {
        LPRoomForbidAllModel forbidAllModel = new LPRoomForbidAllModel();
        forbidAllModel.from = userModel;
        forbidAllModel.group = groupId;
        forbidAllModel.duration = duration;
        JsonObject json = LPJsonUtils.toJsonObject(forbidAllModel);
        json.addProperty("message_type", MESSAGE_SEND_FORBID_ALL_TRIGGER);
        sendRequest(json);
    }

    /**
     * duration is a long here, while requestForbidAll takes an int duration.
     */
    @Override
    public void requestForbidChat(LPUserModel from, LPUserModel to, long duration) {
        LPRoomForbidChatModel forbidChatModel = new LPRoomForbidChatModel();
        forbidChatModel.duration = duration;
        forbidChatModel.from = from;
        forbidChatModel.to = to;
        JsonObject json = LPJsonUtils.toJsonObject(forbidChatModel);
        json.addProperty("message_type", MESSAGE_SEND_FORBID_TRIGGER);
        sendRequest(json);
    }

    /**
     * Logs the group id before sending it under group.
     */
    @Override
    public void requestForbidChatAll(int groupId) {
        LPLogger.d("******LPRoomServer", "requestForbidChatAll : " + groupId);
        JsonObject json = new JsonObject();
        json.addProperty("group", groupId);
        json.addProperty("message_type", MESSAGE_SEND_FORBID_ALL_REQ);
        sendRequest(json);
    }

    /**
     * Sends get_forbid_list, whose reply type is get_forbid_list_res.
     */
    @Override
    public void requestForbidList() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", GET_FORBID_LIST);
        sendRequest(json);
    }

    /**
     * type goes out as group and award_type as group_name.
     */
    @Override
    public void requestGroupAward(int type, String award_type) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", AWARD_GROUP_REQ);
        json.addProperty("group", type);
        json.addProperty("group_name", award_type);
        sendRequest(json);
    }

    /**
     * Sends only award_group_info_req plus commonParams.
     */
    @Override
    public void requestGroupInfoAward() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", AWARD_GROUP_INFO_REQ);
        sendRequest(json);
    }

    /**
     * Sends only group_info_req plus commonParams.
     */
    @Override
    public void requestGroupInfoReq() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", GROUP_INFO_REQ);
        sendRequest(json);
    }

    /**
     * doc_id is always sent; relation_class is added only while broadcasting.
     */
    @Override
    public void requestH5RecordCache(String docId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", H5_RECORDS_ALL_REQ);
        json.addProperty("doc_id", docId);
        if (lpsdkContext.isBroadcasting()) {
            json.addProperty("relation_class", lpsdkContext.getBroadcastRoomId());
        }
        sendRequest(json);
    }

    /**
     * is_hang_up is 1 for true and 0 for false.
     */
    @Override
    public void requestHangUp(boolean isHangUp, String number) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_HANG_UP_TRIGGER);
        json.addProperty("user_number", number);
        json.addProperty("is_hang_up", isHangUp ? 1 : 0);
        sendRequest(json);
    }

    /**
     * The whole homework model is nested under homework.
     */
    @Override
    public void requestHomeworkAdd(LPHomeworkModel homeworkModel) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", HOMEWORK_ADD_TRIGGER);
        json.add("homework", LPJsonUtils.toJsonObject(homeworkModel));
        sendRequest(json);
    }

    /**
     * The request model's fields form the top level, and message_type is added onto them.
     */
    @Override
    public void requestHomeworkAll(LPReqHomeworkAllModel homeworkAllModel) {
        JsonObject json = LPJsonUtils.toJsonObject(homeworkAllModel);
        json.addProperty("message_type", HOMEWORK_ALL_REQ);
        sendRequest(json);
    }

    /**
     * role carries the user type's code from getType().
     */
    @Override
    public void requestHomeworkDel(String homeworkId, LPConstants.LPUserType userType) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", HOMEWORK_DEL_TRIGGER);
        json.addProperty("homework_id", homeworkId);
        json.addProperty("role", userType.getType());
        sendRequest(json);
    }

    /**
     * Sends command_send to the user number with command_type goback when isRemove and logout
     * otherwise. not_block is the inverse of isBlock: 0 when blocking, 1 when not.
     */
    @Override
    public void requestKickOutUser(String number, boolean isRemove, boolean isBlock) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", COMMAND_SEND);
        json.addProperty("to", number);
        JsonObject data = new JsonObject();
        data.addProperty("command_type", isRemove ? "goback" : "logout");
        data.addProperty("not_block", isBlock ? 0 : 1);
        json.add("data", data);
        sendRequest(json);
    }

    /**
     * Overwrites the caller's model messageType in place before serializing.
     */
    @Override
    public void requestMediaPublish(LPMediaModel model) {
        model.messageType = MEDIA_PUBLISH_TRIGGER;
        sendRequest(LPJsonUtils.toJsonObject(model));
    }

    /**
     * Same in-place messageType change as requestMediaPublish, with the ext trigger type.
     */
    @Override
    public void requestMediaPublishExt(LPMediaModel model) {
        model.messageType = MEDIA_PUBLISH_EXT_TRIGGER;
        sendRequest(LPJsonUtils.toJsonObject(model));
    }

    /**
     * An empty session is set to null before serializing, so it is never sent as an empty string.
     */
    @Override
    public void requestMediaPublishReq(LPMediaPublishReqModel reqModel) {
        reqModel.messageType = MEDIA_PUBLISH_REQ;
        if (TextUtils.isEmpty(reqModel.session)) {
            reqModel.session = null;
        }
        sendRequest(LPJsonUtils.toJsonObject(reqModel));
    }

    /**
     * Does nothing in mock or push live rooms.
     */
    @Override
    public void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel model) {
        if ((lpsdkContext.isMockLive() || lpsdkContext.isPushLive())) return;

        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", MEDIA_REMOTE_CONTROL_TRIGGER);
        sendRequest(json);
    }

    /**
     * Sets the caller's model messageType to media_republish_trigger in place.
     */
    @Override
    public void requestMediaRepublish(LPMediaModel model) {
        model.messageType = MEDIA_REPUBLISH_TRIGGER;
        sendRequest(LPJsonUtils.toJsonObject(model));
    }

    /**
     * Sets the caller's model messageType to media_subscribe_req in place.
     */
    @Override
    public void requestMediaSubscribe(LPResRoomMediaSubscribeModel subscribeModel) {
        subscribeModel.messageType = MEDIA_SUBSCRIBE_REQ;
        sendRequest(LPJsonUtils.toJsonObject(subscribeModel));
    }

    /**
     * session_id carries the url argument, and the frame is routed to master. class_id and user_id
     * are replaced by commonParams values of the same keys when present.
     */
    @Override
    public void requestMediaUnPublish(String classId, String id, String url) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", MEDIA_UNPUBLISH);
        json.addProperty("class_id", classId);
        json.addProperty("user_id", id);
        json.addProperty("session_id", url);
        json.addProperty("route", "master");
        sendRequest(json);
    }

    /**
     * Each mirror flag is sent as 1 or 0.
     */
    @Override
    public void requestMirrorModeAllSwitch(boolean horizonMirrorMode, boolean verticalMirrorMode) {
        JsonObject json = new JsonObject();
        json.addProperty("horizon_mirror_mode", horizonMirrorMode ? 1 : 0);
        json.addProperty("vertical_mirror_mode", verticalMirrorMode ? 1 : 0);
        json.addProperty("message_type", MIRROR_MODE_SWITCH_ALL_TRIGGER);
        sendRequest(json);
    }

    /**
     * Sends only mirror_mode_list_req plus commonParams.
     */
    @Override
    public void requestMirrorModeList() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", MIRROR_MODE_LIST_REQ);
        sendRequest(json);
    }

    /**
     * Builds a per-user switch with isToAll false and each flag mapped to 1 or 0.
     */
    @Override
    public void requestMirrorModeSwitch(String from, String to, boolean horizonMirrorMode, boolean verticalMirrorMode) {
        LPMirrorModeModel mirrorModeModel = new LPMirrorModeModel();
        mirrorModeModel.isToAll = false;
        mirrorModeModel.userNumber = from;
        mirrorModeModel.to = to;
        mirrorModeModel.horizonMirrorMode = horizonMirrorMode ? 1 : 0;
        mirrorModeModel.verticalMirrorMode = verticalMirrorMode ? 1 : 0;
        JsonObject json = LPJsonUtils.toJsonObject(mirrorModeModel);
        json.addProperty("message_type", MIRROR_MODE_SWITCH_TRIGGER);
        sendRequest(json);
    }

    /**
     * mix_template is always sent empty, and classId goes out as a number.
     */
    @Override
    public void requestMixScreenChange(long classId, String noneMainScreenUid, String noneMainScreenPlayUrl, LPUserModel user) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", MIX_SCREEN_CHANGE_TRIGGER);
        json.addProperty("class_id", classId);
        json.addProperty("main_screen_uid", noneMainScreenUid);
        json.addProperty("main_screen_media_id", noneMainScreenPlayUrl);
        json.addProperty("mix_template", "");
        json.add("user", LPJsonUtils.toJsonObject(user));
        sendRequest(json);
    }

    /**
     * Plain notice request; the group and sticky overloads add one field each.
     */
    @Override
    public void requestNotice() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", NOTICE_REQ);
        sendRequest(json);
    }

    /**
     * content and link are sent as given, nulls included as Gson handles them.
     */
    @Override
    public void requestNoticeChange(String content, String link) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", NOTICE_CHANGE_TRIGGER);
        json.addProperty("content", content);
        json.addProperty("link", link);
        sendRequest(json);
    }

    /**
     * Sends the user number under user_number.
     */
    @Override
    public void requestPKStatus(String number) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", PK_STATUS_REQ);
        json.addProperty("user_number", number);
        sendRequest(json);
    }

    /**
     * number goes out as user_number and pkNumber as vote_user_number.
     */
    @Override
    public void requestPKVote(String number, String pkNumber) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", PK_VOTE_TRIGGER);
        json.addProperty("user_number", number);
        json.addProperty("vote_user_number", pkNumber);
        sendRequest(json);
    }

    /**
     * Always targets doc_id "0", the same id requestPageChange treats specially and requestPageDel
     * uses.
     */
    @Override
    public void requestPageAdd() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", PAGE_ADD_TRIGGER);
        json.addProperty("doc_id", "0");
        sendRequest(json);
    }

    /**
     * For doc_id "0" the page number is sent again as page_id, so page 3 of doc "0" sends page 3
     * and page_id 3; other documents send only page.
     */
    @Override
    public void requestPageChange(String docId, int page) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", PAGE_CHANGE_TRIGGER);
        json.addProperty("doc_id", docId);
        json.addProperty("page", page);
        if ("0".equals(docId)) {
            json.addProperty("page_id", page);
        }
        sendRequest(json);
    }

    /**
     * Only pages of doc "0" can be deleted through this call.
     */
    @Override
    public void requestPageDel(int pageId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", PAGE_DEL_TRIGGER);
        json.addProperty("doc_id", "0");
        json.addProperty("page_id", pageId);
        sendRequest(json);
    }

    /**
     * The number argument is sent under the key number.
     */
    @Override
    public void requestPreviousSurvey(String number) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", SURVEY_PREV_REQ);
        json.addProperty("number", number);
        sendRequest(json);
    }

    /**
     * Overwrites the caller's model messageType in place before serializing.
     */
    @Override
    public void requestQuestionPub(LPQuestionPubTriggerModel pubTriggerModel) {
        pubTriggerModel.messageType = QUESTION_PUB_TRIGGER;
        sendRequest(LPJsonUtils.toJsonObject(pubTriggerModel));
    }

    /**
     * is_self is sent only when it is 0 or 1; any other value, such as -1, leaves it out.
     */
    @Override
    public void requestQuestionPullReq(LPQuestionPullReqModel reqModel) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUESTION_PULL_REQ);
        json.addProperty("page", reqModel.page);
        json.addProperty("count_per_page", reqModel.countPerPage);
        json.addProperty("status", reqModel.status);
        json.addProperty("number", reqModel.number);
        if (reqModel.isSelf == 0 || reqModel.isSelf == 1) {
            json.addProperty("is_self", reqModel.isSelf);
        }
        sendRequest(json);
    }

    /**
     * Uses the context's current user as from, so a null current user throws NullPointerException
     * before anything is sent.
     */
    @Override
    public void requestQuestionSend(String content) {
        LPUserModel userModel = lpsdkContext.getCurrentUser();
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUESTION_SEND_REQ);
        JsonObject fromJson = new JsonObject();
        fromJson.addProperty("id", userModel.getUserId());
        fromJson.addProperty("number", userModel.getNumber());
        fromJson.addProperty("type", userModel.getType().getType());
        fromJson.addProperty("name", userModel.getName());
        fromJson.addProperty("avatar", userModel.getAvatar());
        fromJson.addProperty("end_type", userModel.getEndType().getType());
        json.add("from", fromJson);
        json.addProperty("content", content);
        sendRequest(json);
    }

    /**
     * class_type is 1 for quick and 0 otherwise, class_id is sent as a string, and the frame is
     * routed to master.
     */
    @Override
    public void requestQuickSwitchClass(boolean isQuick, long classId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CLASS_TYPE_CHANGE_TRIGGER);
        json.addProperty("class_id", String.valueOf(classId));
        json.addProperty("class_type", isQuick ? 1 : 0);
        json.addProperty("route", "master");
        sendRequest(json);
    }

    /**
     * Sends only the quiz id with quiz_end_trigger.
     */
    @Override
    public void requestQuizEnd(String quizId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUIZ_END_TRIGGER);
        json.addProperty("quiz_id", quizId);
        sendRequest(json);
    }

    /**
     * Sends parent_room_quiz_req, whose reply type feeds getObservableOfQuizInfo.
     */
    @Override
    public void requestQuizInfo() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", PARENT_ROOM_QUIZ_REQ);
        sendRequest(json);
    }

    /**
     * The solution map is serialized into a JSON object under solution.
     */
    @Override
    public void requestQuizSolution(String quizId, Map<String, Object> solution) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUIZ_SOLUTION_TRIGGER);
        json.addProperty("quiz_id", quizId);
        json.add("solution", LPJsonUtils.toJsonObject(solution));
        sendRequest(json);
    }

    /**
     * force_join is 1 when isImmediate and 0 otherwise.
     */
    @Override
    public void requestQuizStart(String quizId, boolean isImmediate) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUIZ_START_TRIGGER);
        json.addProperty("quiz_id", quizId);
        json.addProperty("force_join", isImmediate ? 1 : 0);
        sendRequest(json);
    }

    /**
     * Sends a broadcast_send with options all and cache on, is_sdk true, status 1 or 0, params as
     * class_info and the operator. This path bypasses the broadcast rate limit.
     */
    @Override
    public void requestRecordCourse(boolean status, LPConstants.LPUserType operator, Map<String, Object> params) {
        LPCloudRecordModel recordModel = new LPCloudRecordModel();
        recordModel.options = new LPCloudRecordModel.LPRecordOptionModel();
        recordModel.value = new LPCloudRecordModel.LPRecordValueModel();
        recordModel.options.all = true;
        recordModel.options.cache = true;
        recordModel.value.is_sdk = true;
        recordModel.value.status = status ? 1 : 0;
        recordModel.value.class_info = params;
        recordModel.value.operator = operator;
        JsonObject json = LPJsonUtils.toJsonObject(recordModel);
        json.addProperty("message_type", BROADCAST_SEND);
        sendRequest(json);
    }

    /**
     * Same user shape as requestAddActiveUser minus the group field.
     */
    @Override
    public void requestRemoveActiveUser(IUserModel userModel) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_ACTIVE_REMOVE_TRIGGER);
        JsonObject userJson = new JsonObject();
        userJson.addProperty("id", userModel.getUserId());
        userJson.addProperty("number", userModel.getNumber());
        userJson.addProperty("type", userModel.getType().getType());
        userJson.addProperty("name", userModel.getName());
        userJson.addProperty("avatar", userModel.getAvatar());
        userJson.addProperty("end_type", userModel.getEndType().getType());
        json.add("user", userJson);
        sendRequest(json);
    }

    /**
     * class_id set here is replaced in sendRequest by a commonParams class_id when one is present.
     */
    @Override
    public void requestRollCallResult(String classId, int groupId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ROLL_CALL_RESULT_REQ);
        json.addProperty("class_id", classId);
        json.addProperty("group_id", groupId);
        sendRequest(json);
    }

    /**
     * Delegates to the three-argument form with isSVariant false, so the plain shape_add_trigger
     * type is used.
     */
    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel shapeSingleModel, int hasAppend) {
        requestShapeAdd(shapeSingleModel, hasAppend, false);
    }

    /**
     * Delegates with an empty layer and isSVariant false, so no layer field is sent.
     */
    @Override
    public void requestShapeAll(String docId, int page) {
        requestShapeAll(docId, page, "", false);
    }

    /**
     * Delegates with isSVariant false.
     */
    @Override
    public void requestShapeAppendAdd(LPResRoomShapeSingleModel shapeSingleModel) {
        requestShapeAppendAdd(shapeSingleModel, false);
    }

    /**
     * Delegates with isSVariant false.
     */
    @Override
    public void requestShapeDel(LPResRoomShapeDelModel delModel) {
        requestShapeDel(delModel, false);
    }

    /**
     * Builds the frame directly with shape_laser_trigger, matching the two-argument form called
     * with false.
     */
    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel updateModel) {
        JsonObject json = LPJsonUtils.toJsonObject(updateModel);
        json.addProperty("message_type", SHAPE_LASER_TRIGGER);
        sendRequest(json);
    }

    /**
     * Delegates with isSVariant false.
     */
    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel updateModel) {
        requestShapeUpdate(updateModel, false);
    }

    /**
     * Skipped for audition, mock and push live rooms. from is the user serialized to text and
     * parsed back into a JSON tree.
     */
    @Override
    public void requestStuSpeakApply(LPUserModel userModel) {
        if (lpsdkContext.isAudition() || lpsdkContext.isMockLive() ||
                lpsdkContext.isPushLive())
            return;
        JsonObject json = new JsonObject();
        json.add("from", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(userModel)));
        json.addProperty("message_type", SPEAK_APPLY_REQ);
        sendRequest(json);
    }

    /**
     * isAll travels under the key cache.
     */
    @Override
    public void requestStudentDrawingAuth(boolean isAll, LPReRoomStudentAuthModel authModel) {
        JsonObject json = LPJsonUtils.toJsonObject(authModel);
        json.addProperty("message_type", STUDENT_PAINT_SWITCH_TRIGGER);
        json.addProperty("cache", isAll);
        sendRequest(json);
    }

    /**
     * isAll travels under the key cache, as in requestStudentDrawingAuth.
     */
    @Override
    public void requestStudentPPTAuth(boolean isAll, LPResRoomStudentPPTAuthModel authModel) {
        JsonObject json = LPJsonUtils.toJsonObject(authModel);
        json.addProperty("message_type", STUDENT_AUTH_SWITCH_TRIGGER);
        json.addProperty("cache", isAll);
        sendRequest(json);
    }

    /**
     * Sends only the request type plus commonParams.
     */
    @Override
    public void requestStudyActiveUserStatus() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_ACTIVE_USER_STATUS_REQ);
        sendRequest(json);
    }

    /**
     * status carries the mode's getStudyRoomModeValue().
     */
    @Override
    public void requestStudyRoomChange(LPConstants.StudyRoomMode studyRoomMode) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_CHANGE_TRIGGER);
        json.addProperty("status", studyRoomMode.getStudyRoomModeValue());
        sendRequest(json);
    }

    /**
     * Sends only study_room_status_req plus commonParams.
     */
    @Override
    public void requestStudyRoomStatus() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_STATUS_REQ);
        sendRequest(json);
    }

    /**
     * Sends only study_room_time_rank_req plus commonParams.
     */
    @Override
    public void requestStudyTimeRank() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_TIME_RANK_REQ);
        sendRequest(json);
    }

    /**
     * target_class_id and group_id are sent only when isExcludeFormer; switch_target_class_id is
     * always sent. Class ids are sent as strings.
     */
    @Override
    public void requestSwitchClass(boolean isExcludeFormer, long classId, int group, long targetClassId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CLASS_SWITCH_TRIGGER);
        if (isExcludeFormer) {
            json.addProperty("target_class_id", String.valueOf(classId));
            json.addProperty("group_id", group);
        }
        json.addProperty("switch_target_class_id", String.valueOf(targetClassId));
        sendRequest(json);
    }

    /**
     * presenter_id is sent as given.
     */
    @Override
    public void requestSwitchPresenter(String presenter_id) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", PRESENTER_CHANGE_TRIGGER);
        json.addProperty("presenter_id", presenter_id);
        sendRequest(json);
    }

    /**
     * A command_send whose data holds only command_type throw_screen_stop.
     */
    @Override
    public void requestThrowScreenStop(String from, String to) {
        JsonObject jsonObject = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("command_type", THROW_SCREEN_STOP);
        jsonObject.addProperty("message_type", COMMAND_SEND);
        jsonObject.add("data", data);
        jsonObject.addProperty("from", from);
        jsonObject.addProperty("to", to);
        sendRequest(jsonObject);
    }

    /**
     * Broadcast key turntable_publish with options cache and all on. This path bypasses the
     * broadcast rate limit.
     */
    @Override
    public void requestTurntable(LPTurntableModel turntableModel) {
        JsonObject options = new JsonObject();
        options.addProperty("cache", true);
        options.addProperty("all", true);
        JsonObject json = new JsonObject();
        json.addProperty("message_type", BROADCAST_SEND);
        json.add("options", options);
        json.addProperty("key", "turntable_publish");
        json.add("value", LPJsonUtils.toJsonObject(turntableModel));
        sendRequest(json);
    }

    /**
     * from and to are sent as given, with no check on either value.
     */
    @Override
    public void requestTutorApply(String from, String to) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_TUTOR_APPLY_REQ);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendRequest(json);
    }

    /**
     * tutor_state is 1 for true and 0 for false.
     */
    @Override
    public void requestTutorApplyResult(String from, String to, boolean tutorState) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_TUTOR_APPLY_RES);
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.addProperty("tutor_state", tutorState ? 1 : 0);
        sendRequest(json);
    }

    /**
     * tutor_id is sent as given.
     */
    @Override
    public void requestTutorEnd(String tutorId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_TUTOR_END_TRIGGER);
        json.addProperty("tutor_id", tutorId);
        sendRequest(json);
    }

    /**
     * Sends only study_room_tutor_group_req plus commonParams.
     */
    @Override
    public void requestTutorGroup() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_TUTOR_GROUP_REQ);
        sendRequest(json);
    }

    /**
     * from and to are sent as given.
     */
    @Override
    public void requestTutorStart(String from, String to) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_TUTOR_START_TRIGGER);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendRequest(json);
    }

    /**
     * Sends only user_active_req plus commonParams.
     */
    @Override
    public void requestUserActive() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_ACTIVE_REQ);
        sendRequest(json);
    }

    /**
     * A negative group leaves the group field out, so group -1 asks for users of no specific
     * group.
     */
    @Override
    public void requestUserMore(int count, int group) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_MORE_REQ);
        json.addProperty("count", count);
        if (group >= 0) {
            json.addProperty("group", group);
        }
        sendRequest(json);
    }

    /**
     * The number argument is sent as user_number.
     */
    @Override
    public void requestUserState(String number) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_STATE_REQ);
        json.addProperty("user_number", number);
        sendRequest(json);
    }

    /**
     * Returns without sending when both states are None. Otherwise only non-None states enter the
     * user object, and their names are listed in update_keys: audio set with video None sends
     * update_keys [audio_state] and a user object holding only audio_state.
     */
    @Override
    public void requestUserUpdate(String className, String toNumber, LPConstants.MediaState audioStatus, LPConstants.MediaState videoStatus) {
        if (audioStatus == LPConstants.MediaState.None && videoStatus == LPConstants.MediaState.None)
            return;
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_UPDATE_TRIGGER);
        json.addProperty("class_id", className);
        json.addProperty("user_number", toNumber);
        Map<String, Object> params = new HashMap<>();
        if (audioStatus != LPConstants.MediaState.None) {
            params.put("audio_state", audioStatus.getState());
        }
        if (videoStatus != LPConstants.MediaState.None) {
            params.put("video_state", videoStatus.getState());
        }
        List<String> updates = new ArrayList<>();
        if (params.containsKey("audio_state")) {
            updates.add("audio_state");
        }
        if (params.containsKey("video_state")) {
            updates.add("video_state");
        }
        json.add("update_keys", LPJsonUtils.toJsonArray(updates));
        json.add("user", LPJsonUtils.toJsonObject(params));
        sendRequest(json);
    }

    /**
     * The model is serialized to text and parsed back to get a JsonElement for data, inside a
     * command_send from one user to another.
     */
    @Override
    public void responseCommandSendLinkInfo(LPRoomDebugDataLinkInfoModel infoModel, String from, String to) {
        JsonElement data = LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(infoModel));
        JsonObject json = new JsonObject();
        json.addProperty("message_type", COMMAND_SEND);
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.add("data", data);
        sendRequest(json);
    }

    /**
     * Same round trip and envelope as responseCommandSendLinkInfo; field order in the object does
     * not change what is sent.
     */
    @Override
    public void responseCommandSendLogInfo(LPDebugLogInfoModel infoModel, String from, String to) {
        JsonElement data = LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(infoModel));
        JsonObject json = new JsonObject();
        json.add("data", data);
        json.addProperty("message_type", COMMAND_SEND);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendRequest(json);
    }

    /**
     * Same command_send envelope, carrying the runtime info model.
     */
    @Override
    public void responseCommandSendRuntimeInfo(LPRoomDebugDataRuntimeInfoModel infoModel, String from, String to) {
        JsonElement data = LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(infoModel));
        JsonObject json = new JsonObject();
        json.addProperty("message_type", COMMAND_SEND);
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.add("data", data);
        sendRequest(json);
    }

    /**
     * Same command_send envelope, carrying the settings model.
     */
    @Override
    public void responseCommandSendSettings(LPRoomDebugDataModel debugModel, String from, String to) {
        JsonElement data = LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(debugModel));
        JsonObject json = new JsonObject();
        json.add("data", data);
        json.addProperty("message_type", COMMAND_SEND);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendRequest(json);
    }

    /**
     * Sends only roll_call_res plus commonParams.
     */
    @Override
    public void responseRollCall() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ROLL_CALL_RES);
        sendRequest(json);
    }

    /**
     * Does nothing in mock or push live rooms. speak_state is 0 when isPermit is true and 1 when
     * it is false.
     */
    @Override
    public void responseStuSpeakApply(LPUserModel userModel, boolean isPermit) {
        if (lpsdkContext.isMockLive() || lpsdkContext.isPushLive())
            return;

        JsonObject json = new JsonObject();
        json.add("user", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(userModel)));
        if (isPermit) {
            json.addProperty("speak_state", 0);
        } else {
            json.addProperty("speak_state", 1);
        }
        json.addProperty("message_type", SPEAK_APPLY_RES);
        sendRequest(json);
    }

    /**
     * The answer model becomes the data object of a command_send from one user to another.
     */
    @Override
    public void sendAnswerResponse(LPReRoomAnswerSendModel model, String from, String to) {
        JsonObject data = LPJsonUtils.toJsonObject(model);
        JsonObject json = new JsonObject();
        json.addProperty("message_type", COMMAND_SEND);
        json.add("data", data);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendRequest(json);
    }

    /**
     * Broadcast key class_time with start and end spliced into a text template. No options object
     * is sent, unlike the other broadcast_send builders.
     */
    @Override
    public void sendClassTime(long classStartTime, long classEndTime) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", BROADCAST_SEND);
        json.addProperty("key", "class_time");
        json.add("value", LPJsonUtils.jsonParser.parse("{start: " + classStartTime + ", end: " + classEndTime + "}"));
        sendRequest(json);
    }

    /**
     * Parses the caller's text into a JSON object so commonParams can be merged before sending.
     */
    @Override
    public void sendCommonRequest(String request) {
        sendRequest(LPJsonUtils.toJsonObject(request));
    }

    @Override
    public void sendQuizReq(String number) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUIZ_REQ);
        json.addProperty("user_number", number);
        sendRequest(json);
    }

    /**
     * Goes through appendCommonParams on the raw text instead of sendRequest, so only class_id and
     * user_id are added, both as strings, and the text is never parsed.
     */
    @Override
    public void sendQuizSubmit(String request) {
        appendCommonParams(request);
    }

    /**
     * audio_on and video_on are sent as JSON booleans.
     */
    @Override
    public void sendRemoteControl(String id, boolean isAudio, boolean isVideo) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", MEDIA_REMOTE_CONTROL_RES);
        json.addProperty("user_id", id);
        json.addProperty("audio_on", isAudio);
        json.addProperty("video_on", isVideo);
        sendRequest(json);
    }

    /**
     * Shared send path: copies every commonParams entry onto the request before serializing,
     * overwriting any field of the same name. Only String, Boolean, Integer, Long and JsonObject
     * values are copied; others are skipped. Any exception is logged and the frame is not sent.
     */
    @Override
    public void sendRequest(JsonObject json) {
        try {
            if (commonParams != null) {
                for (String key :
                        commonParams.keySet()) {
                    Object value = commonParams.get(key);
                    if (value instanceof String) {
                        json.addProperty(key, String.valueOf(value));
                    } else if (value instanceof Boolean) {
                        json.addProperty(key, (Boolean) value);
                    } else if (value instanceof Integer) {
                        json.addProperty(key, (Integer) value);
                    } else if (value instanceof Long) {
                        json.addProperty(key, (Long) value);
                    } else if (value instanceof JsonObject) {
                        json.add(key, (JsonObject) value);
                    }
                }
            }
            sendRawMessage(LPJsonUtils.toString(json));
        } catch (Exception e) {
            LPLogger.e(e);
        }
    }

    /**
     * Does nothing in push or mock live rooms.
     */
    @Override
    public void sendSpeakInviteReq(LPSpeakInviteModel model) {
        if (lpsdkContext.isPushLive() || lpsdkContext.isMockLive())
            return;
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", SPEAK_INVITE_REQ);
        sendRequest(json);
    }

    /**
     * confirm is sent as the given int.
     */
    @Override
    public void sendSpeakInviteRes(int confirm) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", SPEAK_INVITE_RES);
        json.addProperty("confirm", confirm);
        sendRequest(json);
    }

    /**
     * The answer model is nested under survey_list.
     */
    @Override
    public void sendSurveyAnswer(LPSurveyAnswerModel answerModel) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", SURVEY_ANSWER_SEND);
        json.add("survey_list", LPJsonUtils.toJsonObject(answerModel));
        sendRequest(json);
    }

    /**
     * duration and group are sent as numbers.
     */
    @Override
    public void startRollCall(long duration, int groupId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ROLL_CALL_TRIGGER);
        json.addProperty("duration", duration);
        json.addProperty("group", groupId);
        sendRequest(json);
    }

    /**
     * Sends the submission with the user's group under user_group.
     */
    @Override
    public void submitQuiz(String quizId, String userNumber, String userName, int groupId, Map<String, Object> solution) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUIZ_SUBMIT);
        json.addProperty("quiz_id", quizId);
        json.addProperty("user_number", userNumber);
        json.addProperty("user_name", userName);
        json.addProperty("user_group", groupId);
        json.add("solution", LPJsonUtils.toJsonObject(solution));
        sendRequest(json);
    }

    /**
     * Same as submitQuiz but without a group and with quiz_submit_tosuper.
     */
    @Override
    public void submitQuizToSuper(String quizId, String userNumber, String userName, Map<String, Object> solution) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUIZ_SUBMIT_TOSUPER);
        json.addProperty("quiz_id", quizId);
        json.addProperty("user_number", userNumber);
        json.addProperty("user_name", userName);
        json.add("solution", LPJsonUtils.toJsonObject(solution));
        sendRequest(json);
    }

    /**
     * Not an override; the model is nested under doc, as in requestDocAttach.
     */
    public void requestDocDetach(LPResRoomDocLibraryListModel.LPAttachDocModel attachDocModel) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", DOC_DETACH_REQ);
        json.add("doc", LPJsonUtils.toJsonObject(attachDocModel));
        sendRequest(json);
    }

    /**
     * Adjusts the serialized shape: sets hasAppend, drops index, stamps doodleVersion 1 and, when
     * the shape has no text, removes fontItalic and fontWeight. The S variant only swaps the type
     * to s_shape_add_trigger.
     */
    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel shapeSingleModel, int hasAppend, boolean isSVariant) {
        JsonObject json = LPJsonUtils.toJsonObject(shapeSingleModel);

        // Requires the model to serialize a shape object; without one, shapeJson is null and the
        // next line throws.
        JsonObject shapeJson = json.getAsJsonObject("shape");
        shapeJson.addProperty("hasAppend", hasAppend);
        shapeJson.remove("index");
        shapeJson.addProperty("doodleVersion", 1);
        if (shapeSingleModel.shape.text == null) {
            shapeJson.remove("fontItalic");
            shapeJson.remove("fontWeight");
        }
        json.addProperty("message_type", isSVariant ? "s_shape_add_trigger" : SHAPE_ADD_TRIGGER);
        sendRequest(json);
    }

    /**
     * layer is sent only for the S variant, and relation_class is added while broadcasting.
     */
    @Override
    public void requestShapeAll(String docId, int page, String layer, boolean isSVariant) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", isSVariant ? "s_shape_all_req" : SHAPE_ALL_REQ);
        json.addProperty("doc_id", docId);
        json.addProperty("page", page);
        if (isSVariant) {
            json.addProperty("layer", layer);
        }

        if (lpsdkContext.isBroadcasting()) {
            json.addProperty("relation_class", lpsdkContext.getBroadcastRoomId());
        }
        sendRequest(json);
    }

    /**
     * Always drops fontItalic and fontWeight, unlike requestShapeAdd, which drops them only when
     * the text is null.
     */
    @Override
    public void requestShapeAppendAdd(LPResRoomShapeSingleModel shapeSingleModel, boolean isSVariant) {
        JsonObject json = LPJsonUtils.toJsonObject(shapeSingleModel);
        JsonObject shapeJson = json.getAsJsonObject("shape");
        shapeJson.remove("fontItalic");
        shapeJson.remove("fontWeight");
        json.addProperty("message_type", isSVariant ? "s_shape_append_trigger" : SHAPE_APPEND_TRIGGER);
        sendRequest(json);
    }

    /**
     * The S variant only changes the message type to s_shape_del_trigger.
     */
    @Override
    public void requestShapeDel(LPResRoomShapeDelModel delModel, boolean isSVariant) {
        JsonObject json = LPJsonUtils.toJsonObject(delModel);
        json.addProperty("message_type", isSVariant ? "s_shape_del_trigger" : SHAPE_DEL_TRIGGER);
        sendRequest(json);
    }

    /**
     * The S variant only changes the message type to s_shape_update_trigger.
     */
    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel updateModel, boolean isSVariant) {
        JsonObject json = LPJsonUtils.toJsonObject(updateModel);
        json.addProperty("message_type", isSVariant ? "s_shape_update_trigger" : SHAPE_UPDATE_TRIGGER);
        sendRequest(json);
    }

    /**
     * For new large classes sends class_end_trigger routed to master, with direct_end 1 only when
     * isEndForAll. Otherwise it delegates to the no-argument form, which sends only the type.
     */
    @Override
    public void requestClassEnd(boolean isNewLargeClass, boolean isEndForAll) {
        if (isNewLargeClass) {
            JsonObject requestJson = new JsonObject();
            requestJson.addProperty("message_type", CLASS_END_TRIGGER);
            if (isEndForAll) {
                requestJson.addProperty("direct_end", 1);
            }
            requestJson.addProperty("route", "master");
            sendRequest(requestJson);
        } else {
            requestClassEnd();
        }
    }

    /**
     * Adds group to a plain notice request.
     */
    @Override
    public void requestNotice(int groupId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", NOTICE_REQ);
        json.addProperty("group", groupId);
        sendRequest(json);
    }

    /**
     * The S variant only changes the message type to s_shape_laser_trigger.
     */
    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel updateModel, boolean isSVariant) {
        JsonObject json = LPJsonUtils.toJsonObject(updateModel);
        json.addProperty("message_type", isSVariant ? "s_shape_laser_trigger" : SHAPE_LASER_TRIGGER);
        sendRequest(json);
    }

    /**
     * Single-shape overload; delegates with isSVariant false.
     */
    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel updateModel) {
        requestShapeUpdate(updateModel, false);
    }

    /**
     * Same as the two-argument form plus group.
     */
    @Override
    public void requestNoticeChange(int groupId, String content, String link) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", NOTICE_CHANGE_TRIGGER);
        json.addProperty("content", content);
        json.addProperty("link", link);
        json.addProperty("group", groupId);
        sendRequest(json);
    }

    /**
     * Single-shape model with the same type choice as the multiple-shape overload.
     */
    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel updateModel, boolean isSVariant) {
        JsonObject json = LPJsonUtils.toJsonObject(updateModel);
        json.addProperty("message_type", isSVariant ? "s_shape_update_trigger" : SHAPE_UPDATE_TRIGGER);
        sendRequest(json);
    }

    /**
     * Synchronized so the flush timer and onMessage never dispatch at the same time, which keeps
     * listener calls one at a time. It finds the listener for the type, logs important types,
     * builds the model, calls the listener, echoes doc, page and user types to jsCommandSubject
     * and finally informs the debug listener.
     */
    private synchronized void dispatchMessage(String message, JsonObject data) {
        String messageType = data.get("message_type").getAsString();

        ResponseListener listener = responseListeners.get(messageType);

        // With no listener for the type the message is dropped, with a warning unless it is a
        // heartbeat. Queued messages whose listener went away while they waited are dropped the
        // same way.
        if (listener == null) {
            if (!HEART_BEAT.equals(messageType)) {
                LPLogger.w("已被取消订阅:" + LPJsonUtils.toString(data));
            }
            return;
        }

        // Types that isImportantMessage selects are also stored for crash reports and written to
        // the verbose remote log.
        if (isImportantMessage(messageType)) {
            AliYunLogHelper.getInstance().addMessageForCrash(message);
            AliYunLogHelper.getInstance().addVerboseLog(getWSServerName() + RoomServerImpl.LOG_USE + wsClient.getClientType() + " onMessage: " + LPJsonUtils.toString(data));
        }

        Class clazz = listener.clazz;
        // A listener without a class drops the message before it reaches the listener, the JS
        // subject or the debug listener.
        if (clazz == null)
            return;

        LPDataModel model;
        // LPJsonModel listeners receive the parsed JsonObject directly with no field mapping; any
        // other class is mapped by LPJsonUtils.parseJsonObject.
        if (LPJsonModel.class.equals(clazz)) {
            model = new LPJsonModel();
            ((LPJsonModel) model).data = data;
        } else {
            model = (LPDataModel) LPJsonUtils.parseJsonObject(data, clazz);
        }

        if (listener.listener != null) {
            listener.listener.onResponseModel(model);
        }
        // A prefix test on the type, so doc_all_res, page_change and user_count_change are all
        // echoed, while homework and shape types are not.
        if (messageType.startsWith("doc") ||
                messageType.startsWith("page") ||
                messageType.startsWith("user")) {
            jsCommandSubject.onNext(message);
        }
        // The debug listener receives only the type string, never the payload.
        if (debugSignallingListener != null) {
            //debug  对userCount change 不监听
            if (USER_COUNT_CHANGE.equals(messageType)) {
                return;
            }
            debugSignallingListener.onDebugSignalling(messageType);
        }
    }

    /**
     * Passing null turns off debug notification; disconnect does the same.
     */
    public void setDebugSignallingListener(IDebugSignallingListener debugSignallingListener) {
        this.debugSignallingListener = debugSignallingListener;
    }

    /**
     * is_sticky is sent as a JSON boolean.
     */
    @Override
    public void requestNotice(boolean getSticky) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", NOTICE_REQ);
        jsonObject.addProperty("is_sticky", getSticky);
        sendRequest(jsonObject);
    }

    /**
     * Builds login_req with the speak state code, roomSign as token, serialNum as class_name,
     * check_unique 1 or 0 and webAppId as partner_id. The support block fixes points_decoder at 2
     * and both versions at 1, while the points_decoder argument is sent as
     * teacher_preferred_link_type. get_cache_group is sent only when true.
     */
    public void sendLoginRequest2(String serialNum, LPConstants.LPSpeakState speakState, LPUserModel currentUser, String roomSign, int points_decoder, int link_type_consistency, String webAppId, boolean check_unique, boolean get_cache_group) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", LOGIN_REQ);
        json.addProperty("speak_state", speakState.getType());
        json.addProperty("token", roomSign);
        json.addProperty("class_name", serialNum);
        json.addProperty("check_unique", check_unique ? 1 : 0);
        json.addProperty("partner_id", webAppId);
        JsonObject support = new JsonObject();
        support.addProperty("points_decoder", 2);
        support.addProperty("teacher_preferred_link_type", points_decoder);
        support.addProperty("link_type_consistency", link_type_consistency);
        support.addProperty("doodle_version", 1);
        support.addProperty("protocol_version", 1);
        json.add("support", support);
        // The user is serialized to text and parsed back; the cast requires it to serialize to an
        // object, otherwise ClassCastException is thrown.
        JsonObject jsonObject = (JsonObject) LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(currentUser));
        // ext_info is added only when extraInfo is non-empty.
        if (!TextUtils.isEmpty(currentUser.extraInfo)) {
            jsonObject.addProperty("ext_info", currentUser.extraInfo);
        }
        json.add("user", jsonObject);
        if (get_cache_group) {
            json.addProperty("get_cache_group", true);
        }
        sendRequest(json);
    }

    /**
     * Camera fields and large_class_definition are added only when ratio and quality are both not
     * -1 and the map is non-null.
     */
    @Override
    public void requestClassStart(int cameraRatio, int cameraQuality, Map<String, Object> additionalInfo) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CLASS_START_TRIGGER);
        if (cameraRatio != -1 && cameraQuality != -1 && additionalInfo != null) {
            json.addProperty("camera_ratio", cameraRatio);
            json.addProperty("camera_quality", cameraQuality);
            json.add("large_class_definition", LPJsonUtils.toJsonObject(additionalInfo));
        }
        sendRequest(json);
    }

    /**
     * hide_none_main_screen_user is "show" when isMainHiddenUsersEnabled is true and "hide" when
     * it is false.
     */
    @Override
    public void requestMixScreenChange(long classId, String noneMainScreenUid, String noneMainScreenPlayUrl, LPUserModel user, boolean isMainHiddenUsersEnabled) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", MIX_SCREEN_CHANGE_TRIGGER);
        json.addProperty("class_id", classId);
        json.addProperty("main_screen_uid", noneMainScreenUid);
        json.addProperty("main_screen_media_id", noneMainScreenPlayUrl);
        json.addProperty("mix_template", "");
        json.addProperty("hide_none_main_screen_user", isMainHiddenUsersEnabled ? "show":"hide");
        json.add("user", LPJsonUtils.toJsonObject(user));
        sendRequest(json);
    }

    /**
     * status is 1 only when getStatus() returns 1, else 0. Outside Recording, the trigger entry is
     * removed from the caller's map and sent through String.valueOf, so a missing entry becomes
     * the text "null"; Recording sends an empty trigger and leaves params untouched.
     */
    @Override
    public void requestRecordCourse(LPConstants.CloudRecordStatus status, LPConstants.LPUserType operator, Map<String, Object> params) {
        LPCloudRecordModel recordModel = new LPCloudRecordModel();
        recordModel.options = new LPCloudRecordModel.LPRecordOptionModel();
        recordModel.value = new LPCloudRecordModel.LPRecordValueModel();
        recordModel.options.all = true;
        recordModel.options.cache = true;
        recordModel.value.is_sdk = true;
        recordModel.value.status = status.getStatus() != 1 ? 0 : 1;
        recordModel.value.trigger = status == LPConstants.CloudRecordStatus.Recording ? "" : String.valueOf(params.remove("trigger"));
        recordModel.value.class_info = params;
        recordModel.value.operator = operator;
        JsonObject json = LPJsonUtils.toJsonObject(recordModel);
        json.addProperty("message_type", BROADCAST_SEND);
        sendRequest(json);
    }

    /**
     * Sends mix_main_screen_req with the class id as a number and the user nested under user.
     */
    @Override
    public void requestMixScreenChange(long classId, LPUserModel user) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", MIX_MAIN_SCREEN_REQ);
        json.addProperty("class_id", classId);
        json.add("user", LPJsonUtils.toJsonObject(user));
        sendRequest(json);
    }

    /**
     * Sends a user_update_trigger whose only update key is user_number_replace_me.
     */
    @Override
    public void requestUserUpdate(String className, String toNumber, String toNumberReplace) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_UPDATE_TRIGGER);
        json.addProperty("class_id", className);
        json.addProperty("user_number", toNumber);
        Map<String, Object> params = new HashMap<>();
        params.put("user_number_replace_me", toNumberReplace);
        List<String> updates = new ArrayList<>();
        updates.add("user_number_replace_me");
        json.add("update_keys", LPJsonUtils.toJsonArray(updates));
        json.add("user", LPJsonUtils.toJsonObject(params));
        sendRequest(json);
    }

    /**
     * Sets the broadcast limit from partner config, where 0 disables limiting. Timestamps already
     * recorded are kept, so a lowered limit applies to sends already in the window.
     */
    public void applyPartnerConfig(LPEnterRoomNative.LPPartnerConfig data) {
        broadcastRateLimit = data.broadcastTriggerSpeed;
    }

    /**
     * Holds both the raw text, needed for jsCommandSubject and the crash log, and the parsed
     * object, so buffering does not parse twice. timestamp is the enqueue time that
     * flushQueuedMessages compares with the buffer time.
     */
    static class QueueMessageInfo {
        String     message;
        JsonObject jsonData;
        long       timestamp;

        QueueMessageInfo(String message, JsonObject jsonData) {
            this.message = message;
            this.jsonData = jsonData;
            // Stamped at construction, which onMessage does right before offering, so it is
            // effectively the queueing time.
            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Parses the "list" field of a parent room quiz response into quiz models.
     */
    private List parseQuizList(LPJsonModel it) throws Exception {
        // A missing list field makes Gson return null rather than an empty list.
        return LPJsonUtils.gson.fromJson(it.data.get("list"), new TypeToken<List<LPQuizModel>>() {
        }.getType());
    }

    /**
     * Sends update_keys [video_fit] with video_fit 1 when isCropVideo and 0 otherwise.
     */
    @Override
    public void requestUserUpdate(String className, String toNumber, boolean isCropVideo) {
        JsonObject json = new JsonObject();

        json.addProperty("message_type", USER_UPDATE_TRIGGER);
        json.addProperty("class_id", className);
        json.addProperty("user_number", toNumber);

        Map<String, Object> params = new HashMap<>();

        //居中裁剪
        params.put("video_fit", isCropVideo ? 1 : 0);

        List<String> updates = new ArrayList<>();
        updates.add("video_fit");
        json.add("update_keys", LPJsonUtils.toJsonArray(updates));
        json.add("user", LPJsonUtils.toJsonObject(params));
        sendRequest(json);
    }

    /**
     * 添加附件
     *
     * @param attachModel 附件 model
     */
    public void requestDocAttach(LPResRoomDocLibraryListModel.LPAttachDocModel attachModel) {
        // Not an override; nests the attach model under doc, the same shape requestDocDetach uses.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", DOC_ATTACH_REQ);
        json.add("doc", LPJsonUtils.toJsonObject(attachModel));
        sendRequest(json);
    }

    /**
     * Adds command_type link_feedback to the caller's data object itself before wrapping it, so
     * the caller sees that field afterwards.
     */
    public void sendLinkFeedback(String from, String to, JsonObject data) {
        JsonObject data2 = new JsonObject();
        data.addProperty("command_type", "link_feedback");
        data2.add("data", data);
        data2.addProperty("message_type", COMMAND_SEND);
        data2.addProperty("from", from);
        data2.addProperty("to", to);
        sendRequest(data2);
    }

    /**
     * class_id and user_id set here are replaced by commonParams values with the same keys when
     * those exist.
     */
    public void sendCallService(String userNumber, String userId, String classId) {
        JsonObject data = new JsonObject();
        data.addProperty("message_type", CALL_SERVICE_REQ);
        data.addProperty("user_number", userNumber);
        data.addProperty("class_id", classId);
        data.addProperty("user_id", userId);
        sendRequest(data);
    }

    /**
     * Messages whose signal_send_by.number equals the current user's number are never buffered, so
     * that user's own actions show at once. Otherwise listed types are buffered, and a
     * broadcast_receive only when its key is answer_start or answer_end. A shape_add from someone
     * else waits; one from this user goes straight out.
     */
    private boolean shouldQueueMessage(String type, JsonObject jsonObject) {
        JsonObject sendBy = jsonObject.getAsJsonObject("signal_send_by");
        // getAsJsonObject throws ClassCastException if signal_send_by is present but not an
        // object.
        if (sendBy != null && sendBy.has("number") && lpsdkContext.getCurrentUser().number.equals(sendBy.get("number").getAsString())) {
            return false;
        }
        if (queuedMessageTypes.contains(type)) {
            return true;
        }
        // Only the broadcast_receive type is checked against key values; other types with those
        // keys are not buffered on that basis.
        if (type.equals(BROADCAST_RECEIVE) && jsonObject.has("key") && delayedMessageTypes.contains(jsonObject.get("key").getAsString())) {
            return true;
        }
        return false;
    }

    /**
     * Method reference target for getObservableOfPKVote. A null userList makes the mapped stream
     * fail, because RxJava's map does not accept null results.
     */
    private static List extractVoteUsers(LPPKStatusModel it) throws Exception {
        return it.userList;
    }
}
