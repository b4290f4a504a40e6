// Stand-in for the app's own HTTP API server, which can't be had: a small server on loopback that
// answers the calls the app makes from what it holds (config sections, courses, the learning
// calendar and its leaves, how a period or a public course opens, the user) in the
// API's reply form {"code": 200, "msg": "", "data": ...}. Point the app at it with the app.baseUrl
// setting (getBaseUrl()).
package com.nj.baijiayun.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppApiServer {
    private static final Gson GSON = new Gson();
    private final Map<String, JsonElement> configSections = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<JsonObject> courses = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<JsonObject> calendar = new CopyOnWriteArrayList<>();
    private final Map<String, JsonElement> rooms = new ConcurrentHashMap<>();
    private volatile JsonElement user;
    private HttpServer server;

    /**
     * Sets a config section ("common_setting", "course_setting", "oauth", "share", ...) to the
     * given JSON.
     */
    public void putConfig(String key, String json) {
        configSections.put(key, JsonParser.parseString(json));
    }

    public void addCourse(int id, String title, int courseType, int recommendId) {
        JsonObject course = new JsonObject();
        course.addProperty("id", id);
        course.addProperty("title", title);
        course.addProperty("course_type", courseType);
        course.addProperty("recommend_id", recommendId);
        courses.add(course);
    }

    /**
     * Adds a class to the student's learning calendar (the CalendarCourseBean fields).
     */
    public void addCalendarClass(String json) {
        calendar.add(JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * How a period (or, with periodsId 0, the public course courseId) opens: the PeriodRoomBean
     * fields (type, courseType, title, url; roomId, sessionId, token of its recording).
     */
    public void putRoom(int periodsId, int courseId, String json) {
        rooms.put(periodsId + "/" + courseId, JsonParser.parseString(json));
    }

    public void setUser(String json) {
        user = JsonParser.parseString(json);
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            query.putAll(parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        JsonElement data;
        if (path.equals("/api/app/config")) {
            JsonObject sections = new JsonObject();
            for (String key : query.getOrDefault("keys", "").split(",")) {
                if (configSections.containsKey(key)) {
                    sections.add(key, configSections.get(key));
                }
            }
            data = sections;
        } else if (path.startsWith("/api/app/config/")) {
            data = configSections.get(path.substring("/api/app/config/".length()));
        } else if (path.equals("/api/app/oauth")) {
            data = configSections.get("oauth");
        } else if (path.equals("/api/app/share")) {
            data = configSections.get("share");
        } else if (path.equals("/api/user/info")) {
            data = user;
        } else if (path.equals("/api/course/calendar")) {
            JsonArray list = new JsonArray();
            calendar.forEach(list::add);
            data = list;
        } else if (path.equals("/api/course/leave")) {
            data = null;
            for (JsonObject item : calendar) {
                if (item.has("studentTimesId") && item.get("studentTimesId").getAsString().equals(query.get("student_times_id"))) {
                    // A class on leave can't be asked again.
                    item.addProperty("showLeave", false);
                    data = new JsonObject();
                }
            }
        } else if (path.equals("/api/course/room")) {
            data = rooms.get(query.getOrDefault("periods_id", "0") + "/" + query.getOrDefault("course_id", "0"));
        } else if (path.equals("/api/course/list")) {
            JsonArray list = new JsonArray();
            for (JsonObject course : courses) {
                if (matches(course, "course_type", query) && matches(course, "recommend_id", query)) {
                    list.add(course);
                }
            }
            data = list;
        } else {
            reply(exchange, 404, error(404, "no such API: " + path));
            return;
        }
        if (data == null) {
            reply(exchange, 200, error(404, "not found"));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.addProperty("msg", "");
        body.add("data", data);
        reply(exchange, 200, body);
    }

    /**
     * A filter that the request leaves out, or sets to 0, matches every course.
     */
    private static boolean matches(JsonObject course, String field, Map<String, String> query) {
        String wanted = query.get(field);
        return wanted == null || "0".equals(wanted) || course.get(field).getAsString().equals(wanted);
    }

    private static JsonObject error(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return body;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            query.put(key, value);
        }
        return query;
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
