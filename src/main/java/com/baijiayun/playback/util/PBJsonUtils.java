/*
 * Wraps one shared Gson set up with two adapters: Dates travel as whole epoch seconds and Files as
 * their path strings, and both allow JSON null. Parsing, tree conversion and serialization all go
 * through this instance, so every caller sees the same formats. Reading a file's text is the only
 * method that does not use it.
 */
package com.baijiayun.playback.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

/**
 * JSON of class playback. Times in messages are seconds since the epoch, read into Dates; a
 * File is written as its path.
 */
public class PBJsonUtils {

    /**
     * Gson instances are thread-safe, so one static instance serves all threads; the hierarchy
     * adapter also covers subclasses of File.
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new EpochSecondsAdapter())
            .registerTypeHierarchyAdapter(File.class, new FileAdapter())
            .create();

    private PBJsonUtils() {
    }

    public static <T> T parseString(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T parseJsonObject(JsonObject jsonObject, Class<T> clazz) {
        return gson.fromJson(jsonObject, clazz);
    }

    public static JsonObject toJsonObject(String json) {
        // getAsJsonObject throws when the root is an array or a primitive, so the text must hold a
        // JSON object.
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public static JsonObject toJsonObject(Object object) {
        // The same rule applies here: the object must serialize to a JSON object, not to an array,
        // a primitive or null.
        return gson.toJsonTree(object).getAsJsonObject();
    }

    public static String toString(JsonElement json) {
        return gson.toJson(json);
    }

    /**
     * The file's text, or "" when it is missing or unreadable.
     */
    public static String getJsonFileAsString(File file) {
        // A null path, a missing file or a directory gives "" before any read is tried.
        if (file == null || !file.isFile()) {
            return "";
        }
        try {
            // The bytes are decoded as UTF-8, whatever the file's own encoding.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static final class FileAdapter extends TypeAdapter<File> {
        @Override
        public void write(JsonWriter out, File value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.getPath());
            }
        }

        @Override
        public File read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return new File(in.nextString());
        }
    }

    private static final class EpochSecondsAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // Milliseconds are cut to whole seconds: a Date at 1,500 ms is written as 1 and
                // reads back as 1,000 ms.
                out.value(value.getTime() / 1000);
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return new Date(in.nextLong() * 1000);
        }
    }
}
