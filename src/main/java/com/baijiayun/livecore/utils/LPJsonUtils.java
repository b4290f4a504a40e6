/*
 * Holds the shared Gson and helpers that convert between objects, JSON text and Gson trees, all
 * through the same gson instance. Its factory gives each enum with an int code getter its own
 * adapter, built once per enum type by reflection; every other type uses Gson's own handling.
 * LPShortResultTypeAdapter sits on top for HTTP replies, reading the envelope field by field and
 * handing any other class to the same gson.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.JsonAdapter;
import com.baijiayun.livecore.models.LPShortResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one Gson of the live room. Enums with an int code (getType(), or getState() or getStatus()
 * where the enum names it so, as in LPConstants) are written as that int and read from it; a
 * numeric string or the constant's name is read as well.
 */
public class LPJsonUtils {
    /**
     * Gson asks the factory about each type it meets; a null answer leaves that type to the
     * built-in adapters, so plain classes and enums without such a getter are unaffected.
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new IntCodeEnumFactory())
            .create();
    public static final JsonParser jsonParser = new JsonParser();

    private LPJsonUtils() {
    }

    /**
     * A String is parsed as JSON text; any other object is converted through Gson. Gives an
     * empty object for null.
     */
    public static JsonObject toJsonObject(Object object) {
        if (object == null) {
            return new JsonObject();
        }
        if (object instanceof String) {
            // Text that is not a JSON object, such as an array or a number, makes getAsJsonObject
            // throw IllegalStateException, and malformed text throws JsonSyntaxException; neither
            // is caught here.
            return JsonParser.parseString((String) object).getAsJsonObject();
        }
        return gson.toJsonTree(object).getAsJsonObject();
    }

    public static JsonArray toJsonArray(Collection<?> collection) {
        return gson.toJsonTree(collection).getAsJsonArray();
    }

    public static String toString(Object object) {
        if (object instanceof JsonElement) {
            return gson.toJson((JsonElement) object);
        }
        return gson.toJson(object);
    }

    public static <T> T parseJsonObject(JsonObject json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T parseString(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> parseJsonArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Null and empty text give an empty list; each element is then read as clazz on its own,
        // and one unreadable element fails the whole call.
        if (json == null || json.isEmpty()) {
            return list;
        }
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }

    /**
     * Reads the HTTP envelope {"code": int, "msg": string, "data": any} into LPShortResult; any
     * other class is parsed from the whole text. A missing code counts as 0.
     */
    public static class LPShortResultTypeAdapter implements JsonAdapter {
        @Override
        public String modelToJsonString(Object model) {
            if (model instanceof LPShortResult) {
                LPShortResult result = (LPShortResult) model;
                JsonObject json = new JsonObject();
                // errNo goes out as "code" and message as "msg", the reverse of the mapping
                // jsonStringToModel reads.
                json.addProperty("code", result.errNo);
                json.addProperty("msg", result.message);
                json.add("data", result.data == null ? JsonNull.INSTANCE : result.data);
                return gson.toJson(json);
            }
            return gson.toJson(model);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T jsonStringToModel(Class<T> clazz, String raw) {
            // Any class other than LPShortResult is parsed from the whole text by the shared gson,
            // so one adapter can serve every reply.
            if (!LPShortResult.class.equals(clazz)) {
                return gson.fromJson(raw, clazz);
            }
            JsonObject json = JsonParser.parseString(raw).getAsJsonObject();
            LPShortResult result = new LPShortResult();
            JsonElement code = json.get("code");
            // A missing or null "code" becomes 0, which parseFiles and deleteCloudFile treat as
            // success; a non-numeric code makes getAsInt throw. Example: {"msg":"ok"} gives errNo
            // 0, message "ok", data null.
            result.errNo = code == null || code.isJsonNull() ? 0 : code.getAsInt();
            JsonElement msg = json.get("msg");
            result.message = msg == null || msg.isJsonNull() ? null : msg.getAsString();
            JsonElement data = json.get("data");
            // data stays a raw tree, object, array or primitive, with JSON null turned into Java
            // null so callers need one null check.
            result.data = data == null || data.isJsonNull() ? null : data;
            return (T) result;
        }
    }

    private static class IntCodeEnumFactory implements TypeAdapterFactory {
        private static final String[] CODE_GETTERS = {"getType", "getState", "getStatus"};

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Class<? super T> raw = typeToken.getRawType();
            if (!raw.isEnum()) {
                return null;
            }
            // Names are tried in this order and the first public no-argument getter returning
            // primitive int is used; one returning Integer or long is passed over.
            for (String name : CODE_GETTERS) {
                try {
                    Method getter = raw.getMethod(name);
                    if (getter.getReturnType() == int.class) {
                        return (TypeAdapter<T>) new IntCodeEnumAdapter((Class<? extends Enum>) raw, getter);
                    }
                } catch (NoSuchMethodException e) {
                    // try the next name
                }
            }
            return null;
        }
    }

    private static class IntCodeEnumAdapter<E extends Enum<E>> extends TypeAdapter<E> {
        private final Map<Integer, E> byCode = new HashMap<>();
        private final Map<E, Integer> codes = new HashMap<>();
        private final Class<E> clazz;

        /**
         * Codes are read once from every constant. putIfAbsent makes a duplicated code read back
         * as the first declared constant, while writing still gives each constant its own code; a
         * failing getter stops adapter creation with IllegalStateException.
         */
        IntCodeEnumAdapter(Class<E> clazz, Method getType) {
            this.clazz = clazz;
            for (E constant : clazz.getEnumConstants()) {
                try {
                    int code = (Integer) getType.invoke(constant);
                    codes.put(constant, code);
                    byCode.putIfAbsent(code, constant);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        @Override
        public void write(JsonWriter out, E value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(codes.get(value));
            }
        }

        @Override
        public E read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // nextString also accepts a JSON number and returns its text, so 2, 2.0 and "2" all
            // arrive here as text; the cast then truncates, "2.7" reads as code 2, and a code with
            // no constant gives null.
            String text = in.nextString();
            try {
                return byCode.get((int) Double.parseDouble(text));
            } catch (NumberFormatException e) {
                // Non-numeric text is matched case-sensitively against constant names; no match
                // gives null rather than an error.
                for (E constant : clazz.getEnumConstants()) {
                    if (constant.name().equals(text)) {
                        return constant;
                    }
                }
                return null;
            }
        }
    }
}
