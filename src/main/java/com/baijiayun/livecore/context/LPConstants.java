/*
 * Holds the live room's shared settings, a cache of award images, and the enums whose int or
 * string codes travel in messages. Most enums pair each constant with a fixed code. Where from()
 * exists it scans values() in order, so the codes must stay unique, and an unmatched code returns
 * a fixed default instead of throwing. The static flags and host arrays are public fields read and
 * written directly, while the award maps are reached only through synchronized methods.
 */
package com.baijiayun.livecore.context;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants and enums of the live room. Enums that travel in JSON carry an int code: getType()
 * gives it and from(int) maps it back (an unknown code gives the first constant, or null where
 * noted). LPJsonUtils writes and reads these enums as their int codes.
 */
public class LPConstants {

    /**
     * Web API hosts, one per deploy type (test, beta, production). Rebuilt from the LiveSDK
     * environment settings whenever a room context is created.
     */
    public static String[] HOSTS_WEB = new String[]{"", "", ""};

    /**
     * Page of the animated (H5) courseware; the partner config may replace it.
     */
    public static String BASE_ANIM_PPT_URL = "";

    /**
     * Feature switches that start off; any code may flip them, since they are public and not
     * final.
     */
    public static boolean SHOW_STATIC_PPT_ORIGIN_SIZE = false;
    public static boolean ENABLE_SHOW_SHAPE_APPEND_CURSOR = false;
    public static boolean DISABLE_DRAWING_DOODLE_IN_HANDWRITING_STYLE = false;

    /**
     * Pixel sizes; 1280 by 720 is a 16:9 frame.
     */
    public static final int STATIC_PPT_SIZE = 1280;
    public static final int DEFAULT_BITMAP_WIDTH = 1280;
    public static final int DEFAULT_BITMAP_HEIGHT = 720;

    /**
     * Two separate maps keyed by award key, so a picture and a logo may share a key. They are
     * touched only inside static synchronized methods, which lock on LPConstants.class.
     */
    private static final Map<String, Drawable> awardPictures = new HashMap<>();
    private static final Map<String, Drawable> awardLogos = new HashMap<>();

    /**
     * Keeps the preloaded award image of a key, so the award windows can show it at once.
     */
    public static synchronized void saveAwardTypeDrawable(String key, Drawable drawable, AwardTypeDrawable type) {
        (type == AwardTypeDrawable.Logo ? awardLogos : awardPictures).put(key, drawable);
    }

    /**
     * The kept image of an award key, or null when none was loaded.
     */
    public static synchronized Drawable getAwardTypeDrawable(String key, AwardTypeDrawable type) {
        // Only Logo selects the logo map, so a null type reads and saves the picture map, the same
        // as Picture.
        return (type == AwardTypeDrawable.Logo ? awardLogos : awardPictures).get(key);
    }

    /**
     * Clears both maps under one lock, so a reader never sees one map cleared and the other not.
     */
    public static synchronized void clearAwardDrawableCache() {
        awardLogos.clear();
        awardPictures.clear();
    }

    public enum AwardTypeDrawable {
        Picture, Logo
    }

    public enum LPDeployType {
        /**
         * Codes 0, 1 and 2 follow the declaration order.
         */
        Test(0), Beta(1), Product(2);

        private final int type;

        LPDeployType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPUserType {
        Student(0), Teacher(1), Assistant(2), Visitor(3);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static LPUserType from(int type) {
            // Linear scan over four constants: from(2) returns Assistant, while from(9) or
            // from(-1) falls through to Student.
            for (LPUserType value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return Student;
        }
    }

    public enum LPEndType {
        PC_Client(0), PC_H5(1), PC_HTML(2), iOS(3), Android(4);

        private final int type;

        LPEndType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static LPEndType from(int type) {
            // from(4) gives Android; any code outside 0 to 4 gives PC_Client.
            for (LPEndType value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return PC_Client;
        }
    }

    public enum LPRoomType {
        /**
         * Codes equal the declaration index, 0 to 5.
         */
        Single(0), Multi(1), SmallGroup(2), OneOnOne(3), DoubleTeachers(4), NewSmallGroup(5);

        private final int type;

        LPRoomType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPSpeakState {
        Free(0), Limit(1);

        private final int type;

        LPSpeakState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPUserState {
        Online(0), Invisible(1);

        private final int type;

        LPUserState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPLinkType {
        TCP(0), UDP(1);

        private final int type;

        LPLinkType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPMediaType {
        Video(0), Audio(1);

        private final int type;

        LPMediaType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * State of a user's camera or microphone as published with the media.
     */
    public enum MediaState {
        /**
         * Codes 0 to 4; None has the highest code, not 0.
         */
        Normal(0), Backstage(1), Unavailable(2), PermissionDeny(3), None(4);

        private final int state;

        MediaState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public enum MediaSourceType {
        /**
         * Camera, screen share and media each come as a main and an extra source, coded 0 to 5.
         */
        MainCamera(0), ExtCamera(1), MainScreenShare(2), ExtScreenShare(3), Media(4), ExtMedia(5);

        private final int type;

        MediaSourceType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum MessageType {
        /**
         * Carries no code, only the constant names.
         */
        Text, Emoji, EmojiWithName, Image, Reward
    }

    /**
     * Capture resolutions; the type code is what the settings and the server use.
     */
    public enum LPResolutionType {
        /**
         * The codes are not in height order: _360 has code 4 yet falls between LOW and HIGH by
         * height.
         */
        LOW(0, 320, 240), HIGH(1, 640, 480), _720(2, 1280, 720), _1080(3, 1920, 1080), _360(4, 640, 360);

        private final int type;
        private final int width;
        private final int height;

        LPResolutionType(int type, int width, int height) {
            this.type = type;
            this.width = width;
            this.height = height;
        }

        public int getType() {
            return type;
        }

        /**
         * Returns the same code as getType().
         */
        public int getTypeValue() {
            return type;
        }

        public int getResolutionWidth() {
            return width;
        }

        public int getResolutionHeight() {
            return height;
        }

        /**
         * The type code of the largest resolution whose height does not exceed the given one (LOW
         * for anything smaller).
         */
        public static int getTypeValue(int height) {
            // Starts from LOW, so any height below 240 still yields code 0.
            LPResolutionType result = LOW;
            for (LPResolutionType value : values()) {
                // The comparison is strictly greater, so the result depends on the heights and not
                // on declaration order. Height 400 keeps LOW (240), skips HIGH (480 > 400), then
                // takes _360 (360), giving code 4. Height 720 ends at _720, code 2. Height 5000
                // ends at _1080, code 3.
                if (value.height <= height && value.height > result.height) {
                    result = value;
                }
            }
            return result.type;
        }

        public static LPResolutionType from(int type) {
            // from(3) gives _1080; an unknown code gives LOW.
            for (LPResolutionType value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return LOW;
        }
    }

    public enum VideoDefinition {
        /**
         * Codes 0 to 5 in declaration order; from() falls back to Low.
         */
        Low(0), Std(1), High(2), Super(3), _720P(4), _1080P(5);

        private final int type;

        VideoDefinition(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static VideoDefinition from(int type) {
            for (VideoDefinition value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return Low;
        }
    }

    public enum VolumeLevel {
        /**
         * No codes; only ordinal() orders these constants.
         */
        NONE, LOW, MIDDLE, HIGH
    }

    /**
     * A larger quality value is a worse network.
     */
    public enum MediaNetworkQuality {
        /**
         * Codes 0 to 3 follow the declaration order.
         */
        EXCELLENT(0), GOOD(1), BAD(2), TERRIBLE(3);

        private final int quality;

        MediaNetworkQuality(int quality) {
            this.quality = quality;
        }

        public int getQuality() {
            return quality;
        }
    }

    public enum LPCDNResolution {
        /**
         * ORIGINAL takes code 0, ahead of LOW and HIGH.
         */
        ORIGINAL(0), LOW(1), HIGH(2);

        private final int type;

        LPCDNResolution(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPAspectRatio {
        Fit, Fill
    }

    public enum LPVideoViewType {
        SURFACE_VIEW, TEXTURE_VIEW
    }

    public enum LPScreenShareState {
        INIT, START, PAUSE, RESUME, STOP, ERROR
    }

    public enum LPPPTShowWay {
        SHOW_FULL_SCREEN, SHOW_COVERED
    }

    public enum PPTEditMode {
        /**
         * Whiteboard input modes; Normal is the first constant.
         */
        Normal, PPTTouchMode, ShapeMode, SelectMode, EraserMode
    }

    /**
     * Shapes of the whiteboard; getValue() is the "type" of the shape in the drawing protocol.
     */
    public enum ShapeType {
        /**
         * Some protocol strings differ from the names: MarkerDoodle is "marker", StraightLine is
         * "line" and Bitmap is "image".
         */
        Point("point"), Mouse("mouse"), Doodle("doodle"), MarkerDoodle("marker"), StraightLine("line"),
        Arrow("arrow"), DoubleArrow("double_arrow"), Rect("rect"), RectSolid("rect_solid"), Oval("oval"),
        OvalSolid("oval_solid"), Triangle("triangle"), TriangleSolid("triangle_solid"), Text("text"),
        Bitmap("image");

        private final String value;

        ShapeType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * The shape type of a protocol value, or null for an unknown one.
         */
        public static ShapeType from(String value) {
            for (ShapeType type : values()) {
                // equals is called on the constant's value, so a null argument matches nothing and
                // returns null instead of throwing. Matching is case-sensitive.
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum H5PlayMode {
        None, Teach, Practice
    }

    public enum LPForbidChatType {
        /**
         * Codes 0 and 1 follow the declaration order.
         */
        TYPE_ALL(0), TYPE_GROUP(1);

        private final int type;

        LPForbidChatType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum CloudRecordStatus {
        /**
         * Codes 0 to 2, returned by getStatus() rather than getType().
         */
        Stopped(0), Recording(1), Paused(2);

        private final int status;

        CloudRecordStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public enum RoomLayoutMode {
        BOARD(0), GALLERY(1);

        private final int type;

        RoomLayoutMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static RoomLayoutMode from(int type) {
            // from(1) gives GALLERY; any other code, 0 included, gives BOARD.
            for (RoomLayoutMode value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return BOARD;
        }
    }

    public enum TemplateType {
        /**
         * Codes 0 to 2 follow the declaration order.
         */
        VIDEO(0), DOUBLE_CAMERA(1), LIVE_WALL(2);

        private final int type;

        TemplateType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum SmallClassTemplateType {
        DEFAULT(0), ONEONONE(1);

        private final int type;

        SmallClassTemplateType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum StudyRoomMode {
        SelfStudy(0), Discuss(1), Tutor(2);

        private final int type;

        StudyRoomMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Returns the same code as getType().
         */
        public int getStudyRoomModeValue() {
            return type;
        }

        /**
         * Self study and discussion show everyone's video in a gallery; tutoring uses the speaker
         * layout.
         */
        public boolean isGalleryLayout() {
            return this != Tutor;
        }
    }

    public enum LPExamQuizType {
        Quiz(0), Exam(1);

        private final int type;

        LPExamQuizType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPCloudVideoStatus {
        /**
         * Codes 0 to 2, read through getStatus().
         */
        Stop(0), Play(1), Pause(2);

        private final int status;

        LPCloudVideoStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public enum LPDualTeacherInteractionEffect {
        None(0), Star(1);

        private final int type;

        LPDualTeacherInteractionEffect(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum ComponentType {
        /**
         * The only component; its string, not an int, is its code.
         */
        Answerer("tool_answer");

        private final String componentType;

        ComponentType(String componentType) {
            this.componentType = componentType;
        }

        /**
         * The component's name in the component_destroy broadcast.
         */
        public String getComponentType() {
            return componentType;
        }
    }

    public enum BonusPointType {
        /**
         * Codes 0 to 3; LPBonusPointsRankList carries one of these as its type.
         */
        TYPE_ALL(0), TYPE_GROUP(1), TYPE_MY(2), TYPE_MY_GROUP(3);

        private final int type;

        BonusPointType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPPKStatus {
        PK_START(0), PK_END(1);

        private final int type;

        LPPKStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPFileType {
        /**
         * No codes, only the constant names.
         */
        Static, Anim, H5
    }

    public enum ZXYBConnectType {
        TYPE_BLE(0), TYPE_USB(1), TYPE_SERIALPORT(2);

        private final int type;

        ZXYBConnectType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static ZXYBConnectType from(int type) {
            // from(2) gives TYPE_SERIALPORT; an unknown code gives TYPE_BLE.
            for (ZXYBConnectType value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return TYPE_BLE;
        }
    }

    public enum ZXYBConnectStatus {
        CONNECT_STATUS_UNIT(0), CONNECT_STATUS_CONNECTING(1), CONNECT_STATUS_SUCCESS(2), CONNECT_STATUS_FAIL(3),
        /**
         * CONNECT_STATUS_UNKOWN carries -1; from() returns it both for -1 and as the fallback.
         */
        CONNECT_STATUS_DISCONNECT(4), CONNECT_STATUS_SLEEP(5), CONNECT_STATUS_UNKOWN(-1);

        private final int status;

        ZXYBConnectStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public static ZXYBConnectStatus from(int status) {
            // Scans in declaration order, and UNKOWN is declared last.
            for (ZXYBConnectStatus value : values()) {
                if (value.status == status) {
                    return value;
                }
            }
            return CONNECT_STATUS_UNKOWN;
        }
    }
}
