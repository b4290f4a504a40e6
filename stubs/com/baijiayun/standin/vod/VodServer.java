// Stand-in for the playback and VOD servers, which can't be had: the API host (over https, see
// StandInCertificate), the CDN and the log and report hosts, all on loopback. It answers from the
// videos and class recordings it holds: play URLs and play info, expressions, cloud videos, the
// courseware outline, mixed playbacks and video quizzes; it serves the media files (with byte
// ranges), the signal and chat files, the offline signal package (a zip), courseware and
// expression images and subtitles, and takes the log and report uploads. Point the player SDK at
// it with BJYPlayerSDK.customAPIPrefix = "127.0.0" and customEnvironmentSuffix = "1:" +
// getApiPort(). Media of a video marked ev2 is XORed with a key that its last 112 bytes carry,
// AES-encrypted with the reversed MD5 of the media length.
package com.baijiayun.standin.vod;

import com.baijiayun.standin.StandInCertificate;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VodServer {
    private static final Gson GSON = new Gson();
    private static final int TRAILER = 112;

    private final Map<Long, Video> videos = new ConcurrentHashMap<>();
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final Map<String, Mixed> mixedPlaybacks = new ConcurrentHashMap<>();
    private final Map<Long, JsonArray> quizzes = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> quizAnswers = new CopyOnWriteArrayList<>();
    private final AtomicInteger logUploads = new AtomicInteger();
    private final AtomicInteger reports = new AtomicInteger();
    private volatile int throttleBytes;
    private volatile long throttleDelayMs;
    private HttpsServer api;
    private HttpServer files;

    /**
     * A video: its token, title, duration (seconds) and media. Both definitions (low, high)
     * name the same media, on two CDNs each.
     */
    public static final class Video {
        public final long id;
        public final String token;
        public final String title;
        public final int duration;
        public final boolean ev2;
        final byte[] media;
        final byte[] xorKey;
        final List<String[]> subtitles = new ArrayList<>();

        Video(long id, String token, String title, int duration, boolean ev2, int size) {
            this.id = id;
            this.token = token;
            this.title = title;
            this.duration = duration;
            this.ev2 = ev2;
            media = new byte[size];
            // The media is filler: this label repeated to the requested size, not encoded audio or
            // video.
            byte[] text = ("media of video " + id + " ").getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < size; i++) {
                media[i] = text[i % text.length];
            }
            xorKey = new byte[TRAILER];
            for (int i = 0; i < TRAILER; i++) {
                xorKey[i] = (byte) (id * 31 + i * 7 + 1);
            }
        }

        /**
         * The media as it plays (before the ev2 layer).
         */
        public byte[] getMedia() {
            return media.clone();
        }

        /**
         * The ev2 key, as the trailer carries it.
         */
        public byte[] getXorKey() {
            return xorKey.clone();
        }

        /**
         * An SRT subtitle file of the video; the first added is the default.
         */
        public Video addSubtitle(String name, String srt) {
            subtitles.add(new String[]{name, srt});
            return this;
        }
    }

    /**
     * A recorded class: its video and the signal files (all, user, chat segments), the
     * courseware outline and the record version.
     */
    public static final class Room {
        public final long roomId;
        public final long sessionId;
        public final String token;
        public final Video video;
        public int version = 1;
        JsonArray signals = new JsonArray();
        JsonArray userSignals;
        final List<JsonArray> chatSegments = new ArrayList<>();
        final JsonArray outline = new JsonArray();

        Room(long roomId, long sessionId, String token, Video video) {
            this.roomId = roomId;
            this.sessionId = sessionId;
            this.token = token;
            this.video = video;
        }

        String key() {
            return roomId + "_" + sessionId;
        }

        public Room setSignals(String jsonArray) {
            signals = JsonParser.parseString(jsonArray).getAsJsonArray();
            return this;
        }

        public Room setUserSignals(String jsonArray) {
            userSignals = JsonParser.parseString(jsonArray).getAsJsonArray();
            return this;
        }

        public Room addChatSegment(String jsonArray) {
            chatSegments.add(JsonParser.parseString(jsonArray).getAsJsonArray());
            return this;
        }

        /**
         * The server's page titles of a document, page 0 first.
         */
        public Room setOutline(String docId, String... titles) {
            JsonObject doc = new JsonObject();
            doc.addProperty("fid", docId);
            JsonArray pages = new JsonArray();
            for (int i = 0; i < titles.length; i++) {
                JsonObject page = new JsonObject();
                page.addProperty("page", i);
                page.addProperty("title", titles[i]);
                pages.add(page);
            }
            doc.add("outline", pages);
            outline.add(doc);
            return this;
        }
    }

    private static final class Mixed {
        final String token;
        final String title;
        final List<Room> rooms;

        Mixed(String token, String title, List<Room> rooms) {
            this.token = token;
            this.title = title;
            this.rooms = rooms;
        }
    }

    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        api = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(StandInCertificate.serverContext()));
        api.createContext("/", this::handleApi);
        api.setExecutor(Executors.newCachedThreadPool());
        api.start();
        files = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        files.createContext("/", this::handleFile);
        files.setExecutor(Executors.newCachedThreadPool());
        files.start();
    }

    public synchronized void stop() {
        if (api != null) {
            api.stop(0);
            api = null;
        }
        if (files != null) {
            files.stop(0);
            files = null;
        }
    }

    public String getHost() {
        return "127.0.0.1";
    }

    /**
     * The https port of the API.
     */
    public int getApiPort() {
        return api.getAddress().getPort();
    }

    /**
     * Where the files are served (http).
     */
    public String getFileBaseUrl() {
        return "http://127.0.0.1:" + files.getAddress().getPort();
    }

    public Video addVideo(long id, String token, String title, int duration, boolean ev2) {
        return addVideo(id, token, title, duration, ev2, 256 * 1024);
    }

    public Video addVideo(long id, String token, String title, int duration, boolean ev2, int mediaSize) {
        Video video = new Video(id, token, title, duration, ev2, mediaSize);
        videos.put(id, video);
        return video;
    }

    public Room addRoom(long roomId, long sessionId, String token, Video video) {
        Room room = new Room(roomId, sessionId, token, video);
        rooms.put(room.key(), room);
        return room;
    }

    /**
     * A mixed playback of the rooms, played one after another.
     */
    public void addMixedPlayback(String id, String token, String title, Room... parts) {
        List<Room> list = new ArrayList<>();
        for (Room room : parts) {
            list.add(room);
        }
        mixedPlaybacks.put(id, new Mixed(token, title, list));
    }

    /**
     * The quizzes of a video: a JSON array of {id, title, time_point, is_popup, questions}.
     */
    public void setVideoQuizzes(long videoId, String jsonArray) {
        quizzes.put(videoId, JsonParser.parseString(jsonArray).getAsJsonArray());
    }

    /**
     * Slows the file downloads: each chunk of the size waits the delay.
     */
    public void setThrottle(int bytes, long delayMs) {
        throttleBytes = bytes;
        throttleDelayMs = delayMs;
    }

    /**
     * Every request: "METHOD path", then " Range=..." when it asked for a range.
     */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public List<Map<String, String>> getQuizAnswers() {
        return new ArrayList<>(quizAnswers);
    }

    public int getLogUploads() {
        return logUploads.get();
    }

    public int getReports() {
        return reports.get();
    }

    /**
     * A sample video (60 s, an SRT subtitle, two quizzes of which the first pops up); call
     * after start.
     */
    public Video addSampleVideo(long id, String token, boolean ev2) {
        Video video = addVideo(id, token, "示例视频", 60, ev2);
        video.addSubtitle("中文", "1\n00:00:01,000 --> 00:00:04,000\n第一句字幕\n\n2\n00:00:05,000 --> 00:00:08,000\n第二句字幕\n");
        setVideoQuizzes(id, "[{\"id\":\"q1\",\"title\":\"随堂测一\",\"time_point\":10,\"is_popup\":true,"
                + "\"questions\":[{\"id\":\"1\",\"content\":\"1+1=?\",\"options\":[\"1\",\"2\"],\"answer\":\"B\"}]},"
                + "{\"id\":\"q2\",\"title\":\"随堂测二\",\"time_point\":30,\"is_popup\":false,\"questions\":[]}]");
        return video;
    }

    /**
     * A sample class of 60 s, recorded: a whiteboard and a three-page document (page 1 from
     * 0 s, 2 from 10 s, 3 from 20 s); shapes on page 2 at 12 s and 14 s and on page 3 at 22 s, the
     * first deleted at 30 s; a notice at 5 s; the teacher's media from 1 s; users joining at 0, 2
     * and 4 s, one leaving at 40 s; chat in two segments (3, 8, 15, 25 s and 35, 50 s). Call
     * after start.
     */
    public Room addSampleClass(long roomId, long sessionId, String token) {
        Video video = addVideo(roomId * 100 + sessionId, token, "示例回放", 60, false);
        String ppt = getFileBaseUrl() + "/ppt/";
        String teacher = "{\"id\":\"100\",\"name\":\"老师\",\"type\":1}";
        Room room = addRoom(roomId, sessionId, token, video);
        room.setSignals("["
                + "{\"message_type\":\"wb\",\"doc\":{\"page_list\":[{\"width\":1280,\"height\":720,\"url\":\"" + ppt + "wb.png\"}]}},"
                + "{\"message_type\":\"doc_all_res\",\"offset_timestamp\":0,\"doc_id\":\"d1\",\"page\":0,\"doc_list\":["
                + "{\"id\":\"0\",\"name\":\"白板\",\"number\":\"0\",\"page_info\":{\"is_doc\":false,\"url\":\"" + ppt + "wb.png\",\"width\":1280,\"height\":720,\"total_pages\":1}},"
                + "{\"id\":\"d1\",\"name\":\"第一课\",\"number\":\"n1\",\"ext\":\".pptx\",\"page_info\":{\"is_doc\":true,\"total_pages\":3,\"url_prefix\":\"" + ppt + "d1\",\"width\":1280,\"height\":720}}]},"
                + "{\"message_type\":\"media_publish\",\"offset_timestamp\":1,\"user\":" + teacher + ",\"video_on\":true,\"audio_on\":true},"
                + "{\"message_type\":\"presenter_change\",\"offset_timestamp\":1,\"presenter_id\":\"100\"},"
                + "{\"message_type\":\"notice_change\",\"offset_timestamp\":5,\"content\":\"欢迎来到回放\",\"link\":\"\"},"
                + "{\"message_type\":\"page_change\",\"offset_timestamp\":10,\"doc_id\":\"d1\",\"page\":1},"
                + "{\"message_type\":\"shape_add\",\"offset_timestamp\":12,\"doc_id\":\"d1\",\"page\":1,\"shape\":{\"id\":\"s1\",\"type\":\"line\",\"points\":[{\"x\":0.1,\"y\":0.1},{\"x\":0.5,\"y\":0.5}]}},"
                + "{\"message_type\":\"shape_add\",\"offset_timestamp\":14,\"doc_id\":\"d1\",\"page\":1,\"shape\":{\"id\":\"s2\",\"type\":\"rect\",\"points\":[{\"x\":0.2,\"y\":0.2},{\"x\":0.4,\"y\":0.6}]}},"
                + "{\"message_type\":\"page_change\",\"offset_timestamp\":20,\"doc_id\":\"d1\",\"page\":2},"
                + "{\"message_type\":\"shape_add\",\"offset_timestamp\":22,\"doc_id\":\"d1\",\"page\":2,\"shape\":{\"id\":\"s3\",\"type\":\"ellipse\",\"points\":[{\"x\":0.3,\"y\":0.3},{\"x\":0.7,\"y\":0.6}]}},"
                + "{\"message_type\":\"shape_del\",\"offset_timestamp\":30,\"doc_id\":\"d1\",\"page\":1,\"shape_id\":\"s1\"}"
                + "]");
        room.setUserSignals("["
                + "{\"message_type\":\"user_in\",\"offset_timestamp\":0,\"user\":{\"id\":100,\"name\":\"老师\",\"type\":1}},"
                + "{\"message_type\":\"user_in\",\"offset_timestamp\":2,\"user\":{\"id\":201,\"name\":\"学生甲\",\"type\":0}},"
                + "{\"message_type\":\"user_in\",\"offset_timestamp\":4,\"user\":{\"id\":202,\"name\":\"学生乙\",\"type\":0}},"
                + "{\"message_type\":\"user_out\",\"offset_timestamp\":40,\"user_id\":202}"
                + "]");
        room.addChatSegment("[" + chat(3, "m1", "大家好", teacher) + "," + chat(8, "m2", "[smile]", teacher) + ","
                + chat(15, "m3", "看第二页", teacher) + "," + chat(25, "m4", "老师好", "{\"id\":\"201\",\"name\":\"学生甲\",\"type\":0}") + "]");
        room.addChatSegment("[" + chat(35, "m5", "下课前提问", teacher) + "," + chat(50, "m6", "再见", teacher) + "]");
        room.setOutline("d1", "封面", "第二页", "第三页");
        return room;
    }

    private static String chat(int second, String id, String content, String from) {
        return "{\"message_type\":\"message_receive\",\"offset_timestamp\":" + second + ",\"id\":\"" + id
                + "\",\"content\":\"" + content + "\",\"from\":" + from + ",\"to\":\"-1\",\"timestamp\":" + (1600000000 + second) + "}";
    }

    // ---- the API ----

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path);
            // The upload's content is read and discarded; only the counter changes.
            if (path.equals("/upload.php")) {
                // The player engine's log, a multipart upload.
                readBody(exchange.getRequestBody());
                logUploads.incrementAndGet();
                replyJson(exchange, 200, success(new JsonObject()));
                return;
            }
            // Parameters come from the request body only, so any sent in a query string are not
            // seen by the handlers below.
            Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
            JsonObject body;
            switch (path) {
                case "/vod/video/getPlayUrl":
                    body = playUrl(form);
                    break;
                case "/appapi/playback/getPlayInfo":
                    body = playInfo(form);
                    break;
                case "/appapi/playback/getExpressionInfo":
                    body = success(expressions());
                    break;
                case "/appapi/playback/getVideoPlayInfo":
                    body = cloudVideo(form);
                    break;
                case "/appapi/playback/getRoomOutline":
                    body = outline(form);
                    break;
                case "/appapi/mixed_playback/getInfo":
                    body = mixedInfo(form);
                    break;
                case "/appapi/video/getVideoQuizList":
                    body = quizList(form);
                    break;
                case "/appapi/video/saveVideoQuizStuAnswer":
                    // Answers are stored as sent, with no check of video, quiz or token.
                    quizAnswers.add(form);
                    body = success(new JsonObject());
                    break;
                default:
                    replyJson(exchange, 404, error(404, "no such API: " + path));
                    return;
            }
            replyJson(exchange, 200, body);
        } catch (RuntimeException e) {
            replyJson(exchange, 500, error(500, String.valueOf(e)));
        }
    }

    private JsonObject playUrl(Map<String, String> form) {
        Video video = videos.get(parseLong(form.get("vid")));
        if (video == null) {
            return error(5100, "video not found");
        }
        if (!video.token.equals(form.get("token"))) {
            return error(5101, "token invalid");
        }
        return success(videoItem(video));
    }

    private JsonObject playInfo(Map<String, String> form) {
        // A call without session_id looks up session 0.
        Room room = rooms.get(form.get("class_id") + "_" + (form.containsKey("session_id") ? form.get("session_id") : "0"));
        if (room == null) {
            return error(1, "room not found");
        }
        if (!room.token.equals(form.get("token"))) {
            return error(5101, "token invalid");
        }
        JsonObject data = videoItem(room.video);
        data.addProperty("record_type", 0);
        data.addProperty("template", "double");
        data.addProperty("whiteboard_url", "");
        data.addProperty("version", room.version);
        JsonObject signal = new JsonObject();
        String base = getFileBaseUrl() + "/signal/" + room.key();
        signal.add("all", fileUrl("all", base + "/all.json"));
        if (room.userSignals != null) {
            signal.add("user", fileUrl("user", base + "/user.json"));
        }
        if (!room.chatSegments.isEmpty()) {
            JsonArray chat = new JsonArray();
            for (int i = 0; i < room.chatSegments.size(); i++) {
                chat.add(fileUrl("chat_" + i, base + "/chat_" + i + ".json"));
            }
            signal.add("chat", chat);
        }
        data.add("signal", signal);
        byte[] zip = signalPackage(room);
        JsonObject packageSignal = new JsonObject();
        packageSignal.addProperty("package_url", getFileBaseUrl() + "/package/" + room.key() + ".zip");
        packageSignal.addProperty("package_md5", md5Hex(zip));
        packageSignal.addProperty("package_size", zip.length);
        data.add("package_signal", packageSignal);
        return success(data);
    }

    private JsonObject cloudVideo(Map<String, String> form) {
        JsonObject info = new JsonObject();
        // Any fid is accepted without a token check. Every cloud_ media file is the same 64 KiB of
        // filler, whatever its fid.
        String fid = form.get("fid");
        String url = getFileBaseUrl() + "/media/cloud_" + fid + ".mp4";
        JsonArray urls = new JsonArray();
        urls.add(cdn("standin", url, 64 * 1024));
        info.add("urls", urls);
        info.addProperty("cover", getFileBaseUrl() + "/ppt/cover.png");
        info.addProperty("fid", fid);
        info.addProperty("mp3", "");
        info.addProperty("mp3Size", 0);
        JsonObject data = new JsonObject();
        data.add("video_info", info);
        return success(data);
    }

    private JsonObject outline(Map<String, String> form) {
        JsonArray list = new JsonArray();
        for (Room room : rooms.values()) {
            // No token is checked here, and the outlines of every session of the room are joined
            // into one list.
            if (String.valueOf(room.roomId).equals(form.get("room_id"))) {
                list.addAll(room.outline);
            }
        }
        JsonObject data = new JsonObject();
        data.add("room_outline", list);
        return success(data);
    }

    private JsonObject mixedInfo(Map<String, String> form) {
        Mixed mixed = mixedPlaybacks.get(form.get("id"));
        // An unknown id gets the same 5101 "token invalid" error as a wrong token.
        if (mixed == null || !mixed.token.equals(form.get("token"))) {
            return error(5101, "token invalid");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", form.get("id"));
        data.addProperty("title", mixed.title);
        JsonArray subInfo = new JsonArray();
        for (Room room : mixed.rooms) {
            JsonObject sub = new JsonObject();
            sub.addProperty("roomId", String.valueOf(room.roomId));
            sub.addProperty("sessionId", String.valueOf(room.sessionId));
            sub.addProperty("token", room.token);
            // handleFile serves nothing under /playback/, so a request to this URL gets 404.
            sub.addProperty("playUrl", getFileBaseUrl() + "/playback/" + room.key() + "?version=" + room.version);
            subInfo.add(sub);
        }
        data.add("subInfo", subInfo);
        return success(data);
    }

    private JsonObject quizList(Map<String, String> form) {
        JsonArray list = quizzes.get(parseLong(form.get("video_unique")));
        JsonObject data = new JsonObject();
        data.add("list", list == null ? new JsonArray() : list);
        return success(data);
    }

    private JsonObject videoItem(Video video) {
        JsonObject item = new JsonObject();
        item.addProperty("video_id", video.id);
        item.addProperty("duration", video.duration);
        JsonObject info = new JsonObject();
        info.addProperty("video_id", video.id);
        // The partner id is a fixed value for every video.
        info.addProperty("partner_id", 9000);
        info.addProperty("title", video.title);
        item.add("video_info", info);
        JsonArray definitions = new JsonArray();
        JsonObject playInfo = new JsonObject();
        String[][] kinds = {{"low", "标清"}, {"high", "高清"}};
        String ext = video.ev2 ? ".ev2" : ".mp4";
        long size = video.ev2 ? video.media.length + TRAILER : video.media.length;
        for (String[] kind : kinds) {
            JsonObject definition = new JsonObject();
            definition.addProperty("type", kind[0]);
            definition.addProperty("name", kind[1]);
            definitions.add(definition);
            JsonObject play = new JsonObject();
            play.addProperty("definition", kind[1]);
            play.addProperty("size", size);
            JsonArray cdns = new JsonArray();
            String name = video.id + "_" + kind[0] + ext;
            cdns.add(encodedCdn("standin-a", getFileBaseUrl() + "/media/" + name, size));
            cdns.add(encodedCdn("standin-b", getFileBaseUrl() + "/cdn2/media/" + name, size));
            play.add("cdn_list", cdns);
            playInfo.add(kind[0], play);
        }
        item.add("definition", definitions);
        item.add("play_info", playInfo);
        item.addProperty("vod_default_definition", "low");
        // This file is served from the video's filler media, because fileContent keys on the id
        // before the underscore. That is why audio_size is the media length.
        item.addProperty("audio_url", getFileBaseUrl() + "/media/" + video.id + "_audio.mp3");
        item.addProperty("audio_size", video.media.length);
        item.add("partner_config", partnerConfig());
        if (!video.subtitles.isEmpty()) {
            JsonArray subtitles = new JsonArray();
            for (int i = 0; i < video.subtitles.size(); i++) {
                JsonObject subtitle = new JsonObject();
                subtitle.addProperty("name", video.subtitles.get(i)[0]);
                subtitle.addProperty("url", getFileBaseUrl() + "/subtitle/" + video.id + "_" + i + ".srt");
                subtitle.addProperty("is_default", i == 0);
                subtitles.add(subtitle);
            }
            item.add("subtitles", subtitles);
        }
        return item;
    }

    private JsonObject partnerConfig() {
        JsonObject config = new JsonObject();
        // The log and report URLs point back at this server's file host, where a POST is only
        // counted.
        config.addProperty("sdk_log_url", getFileBaseUrl() + "/report");
        config.addProperty("cdn_host_default", "127.0.0.1");
        config.add("cdn_host_fallbacks", new JsonArray());
        config.addProperty("room_type", 0);
        config.addProperty("enable_playback_quiz_and_answer", 1);
        config.addProperty("enable_playback_question_answer", 1);
        JsonObject mobile = new JsonObject();
        mobile.addProperty("ali_log_url", getFileBaseUrl() + "/log");
        mobile.addProperty("ali_log_level", 1);
        config.add("mobile_config", mobile);
        config.add("android_config", new JsonObject());
        return config;
    }

    private JsonObject expressions() {
        JsonArray list = new JsonArray();
        String[][] items = {{"smile", "微笑"}, {"clap", "鼓掌"}};
        for (String[] item : items) {
            JsonObject expression = new JsonObject();
            expression.addProperty("key", item[0]);
            expression.addProperty("name", item[1]);
            expression.addProperty("url", getFileBaseUrl() + "/expression/" + item[0] + ".png");
            list.add(expression);
        }
        JsonObject data = new JsonObject();
        data.add("expression", list);
        return data;
    }

    private static JsonObject fileUrl(String name, String url) {
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("url", url);
        return file;
    }

    private static JsonObject cdn(String name, String url, long size) {
        JsonObject cdn = new JsonObject();
        cdn.addProperty("cdn", name);
        cdn.addProperty("url", url);
        cdn.addProperty("size", size);
        return cdn;
    }

    private static JsonObject encodedCdn(String name, String url, long size) {
        JsonObject cdn = new JsonObject();
        cdn.addProperty("cdn", name);
        cdn.addProperty("enc_url", Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)));
        cdn.addProperty("size", size);
        return cdn;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "");
        body.add("data", data);
        return body;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.addProperty("message", msg);
        return body;
    }

    // ---- the files ----

    private void handleFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestMethod() + " " + path + (range == null ? "" : " Range=" + range));
        readBody(exchange.getRequestBody());
        // Any POST here gets an empty 200 whatever its path, and its body is discarded. Only the
        // log-track and sdkreport paths change a counter.
        if ("POST".equals(exchange.getRequestMethod())) {
            if (path.endsWith("/logstores/playback-log/track")) {
                logUploads.incrementAndGet();
            } else if (path.endsWith("/sdkreport")) {
                reports.incrementAndGet();
            }
            reply(exchange, 200, "application/json", new byte[0]);
            return;
        }
        byte[] content = fileContent(path);
        if (content == null) {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Range is honoured only under /media/; every other file is always sent whole with 200.
        if (path.contains("/media/")) {
            replyRange(exchange, content, range);
        } else {
            reply(exchange, 200, contentType(path), content);
        }
    }

    private byte[] fileContent(String path) {
        String[] parts = path.split("/");
        String name = parts[parts.length - 1];
        if (path.contains("/media/")) {
            if (name.startsWith("cloud_")) {
                // Each cloud file is the same filler, built for id 0 on every request.
                return new Video(0, "", "", 0, false, 64 * 1024).media;
            }
            Video video = videos.get(parseLong(name.substring(0, Math.max(0, name.indexOf('_')))));
            if (video == null) {
                return null;
            }
            // The ev2 form is rebuilt from the plain media on each request. A name ending in
            // anything else, such as _audio.mp3, gets the plain media.
            return name.endsWith(".ev2") ? ev2(video) : video.media;
        }
        if (path.startsWith("/signal/") && parts.length == 4) {
            Room room = rooms.get(parts[2]);
            if (room == null) {
                return null;
            }
            if (name.equals("all.json")) {
                return json(room.signals);
            } else if (name.equals("user.json") && room.userSignals != null) {
                return json(room.userSignals);
            } else if (name.startsWith("chat_")) {
                int index = (int) parseLong(name.substring(5, name.length() - 5));
                return index >= 0 && index < room.chatSegments.size() ? json(room.chatSegments.get(index)) : null;
            }
            return null;
        }
        if (path.startsWith("/package/")) {
            Room room = rooms.get(name.replace(".zip", ""));
            return room == null ? null : signalPackage(room);
        }
        // Courseware and expression images are never missing. Any name gets a generated one-colour
        // 16x16 PNG in place of a real slide or icon.
        if (path.startsWith("/ppt/") || path.startsWith("/expression/")) {
            return png(name);
        }
        if (path.startsWith("/subtitle/")) {
            String[] ids = name.replace(".srt", "").split("_");
            Video video = videos.get(parseLong(ids[0]));
            int index = ids.length > 1 ? (int) parseLong(ids[1]) : 0;
            return video == null || index < 0 || index >= video.subtitles.size() ? null
                    : video.subtitles.get(index)[1].getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    /**
     * The media XORed with the video's key, then the key AES-encrypted (ECB) with the reversed
     * MD5 of the media length in decimal.
     */
    private static byte[] ev2(Video video) {
        byte[] out = new byte[video.media.length + TRAILER];
        for (int i = 0; i < video.media.length; i++) {
            out[i] = (byte) (video.media[i] ^ video.xorKey[i % TRAILER]);
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(String.valueOf(video.media.length).getBytes(StandardCharsets.UTF_8));
            for (int i = 0, j = key.length - 1; i < j; i++, j--) {
                byte b = key[i];
                key[i] = key[j];
                key[j] = b;
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            System.arraycopy(cipher.doFinal(video.xorKey), 0, out, video.media.length, TRAILER);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /**
     * The offline package of a recording: all.json, user.json, chat/N.json, expression.json with
     * expression/KEY.png, and ppt/NAME for every courseware image the signals name.
     */
    private byte[] signalPackage(Room room) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zipEntry(zip, "all.json", json(room.signals));
                if (room.userSignals != null) {
                    zipEntry(zip, "user.json", json(room.userSignals));
                }
                for (int i = 0; i < room.chatSegments.size(); i++) {
                    zipEntry(zip, "chat/" + i + ".json", json(room.chatSegments.get(i)));
                }
                JsonObject expressionFile = new JsonObject();
                expressionFile.addProperty("code", 0);
                expressionFile.add("data", expressions());
                zipEntry(zip, "expression.json", GSON.toJson(expressionFile).getBytes(StandardCharsets.UTF_8));
                for (JsonElement expression : expressions().getAsJsonArray("expression")) {
                    String key = expression.getAsJsonObject().get("key").getAsString();
                    zipEntry(zip, "expression/" + key + ".png", png(key));
                }
                for (String image : imageNames(room.signals)) {
                    zipEntry(zip, "ppt/" + image, png(image));
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The names of the courseware images in the signals: each page of a document
     * (url_prefix_N.png), each single-page document url, each whiteboard url.
     */
    private static List<String> imageNames(JsonArray signals) {
        List<String> names = new ArrayList<>();
        for (JsonElement element : signals) {
            collectImages(element, names);
        }
        return names;
    }

    private static void collectImages(JsonElement element, List<String> names) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                collectImages(child, names);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("url_prefix") && object.has("total_pages")) {
                String prefix = object.get("url_prefix").getAsString();
                String base = prefix.substring(prefix.lastIndexOf('/') + 1);
                for (int i = 1; i <= object.get("total_pages").getAsInt(); i++) {
                    addName(names, base + "_" + i + ".png");
                }
            }
            if (object.has("url") && object.get("url").isJsonPrimitive()) {
                String url = object.get("url").getAsString();
                if (url.contains("/ppt/")) {
                    addName(names, url.substring(url.lastIndexOf('/') + 1));
                }
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                collectImages(entry.getValue(), names);
            }
        }
    }

    private static void addName(List<String> names, String name) {
        if (!names.contains(name)) {
            names.add(name);
        }
    }

    private static void zipEntry(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    private void replyRange(HttpExchange exchange, byte[] content, String range) throws IOException {
        int start = 0;
        int end = content.length - 1;
        boolean partial = false;
        // Only one range of the form bytes=a-b, a- or -n is read, and a header without the bytes=
        // unit is ignored, sending the whole file with 200. For 262144 bytes, bytes=-100 gives
        // start 262044 and end 262143, a 206 reply of 100 bytes with Content-Range bytes
        // 262044-262143/262144.
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6);
            int dash = spec.indexOf('-');
            String from = spec.substring(0, dash).trim();
            String to = spec.substring(dash + 1).trim();
            if (from.isEmpty()) {
                start = Math.max(0, content.length - (int) parseLong(to));
            } else {
                start = (int) parseLong(from);
                if (!to.isEmpty()) {
                    end = Math.min(end, (int) parseLong(to));
                }
            }
            if (start >= content.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            partial = true;
        }
        int length = end - start + 1;
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (partial) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
        }
        exchange.sendResponseHeaders(partial ? 206 : 200, length);
        try (OutputStream out = exchange.getResponseBody()) {
            // With no throttle set, the range goes out in 16 KiB writes with no pause. setThrottle
            // sets the chunk size and the wait after each chunk.
            int chunk = throttleBytes > 0 ? throttleBytes : 16 * 1024;
            for (int offset = start; offset <= end; offset += chunk) {
                out.write(content, offset, Math.min(chunk, end + 1 - offset));
                out.flush();
                if (throttleBytes > 0 && throttleDelayMs > 0) {
                    Thread.sleep(throttleDelayMs);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client went away (a paused download)
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".zip")) {
            return "application/zip";
        }
        return "text/plain; charset=utf-8";
    }

    private static byte[] json(JsonElement element) {
        return GSON.toJson(element).getBytes(StandardCharsets.UTF_8);
    }

    private static void replyJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        reply(exchange, status, "application/json; charset=utf-8", json(body));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(byte[] body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        if (text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }

    /**
     * A missing or unparsable number becomes -1, which finds no video, room or quiz. The caller
     * therefore gets a "not found" style answer or an empty list, not a 400.
     */
    private static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A small one-colour PNG, its colour taken from the name.
     */
    private static byte[] png(String name) {
        int size = 16;
        int hash = name.hashCode();
        byte[] pixel = {(byte) (hash >> 16), (byte) (hash >> 8), (byte) hash, (byte) 0xff};
        byte[] raw = new byte[size * (1 + size * 4)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 4);
            for (int x = 0; x < size; x++) {
                System.arraycopy(pixel, 0, raw, row + 1 + x * 4, 4);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        int compressed = deflater.deflate(buffer);
        byte[] idat = new byte[compressed];
        System.arraycopy(buffer, 0, idat, 0, compressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 6, 0, 0, 0};
            pngChunk(out, "IHDR", header);
            pngChunk(out, "IDAT", idat);
            pngChunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        out.write(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }
}
