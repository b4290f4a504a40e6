/*
 * Checks two paths through LPJsonUtils. The short-result adapter maps the API envelope's code, msg
 * and data onto LPShortResult's errNo, message and data. parseString and toJsonObject turn the
 * coded enum fields of LPUserModel from JSON numbers into constants and back into numbers. An
 * unknown code gives null rather than an error.
 */
package com.baijiayun.livecore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUserModel;
import com.google.gson.JsonObject;

import org.junit.Test;

public class LPJsonUtilsTest {

    @Test
    public void readsTheApiEnvelopeIntoAShortResult() {
        // The adapter is built and called directly, without a Gson instance. data comes back as a
        // raw JsonElement tree, which is why the token is read through a JsonObject cast.
        LPShortResult result = new LPJsonUtils.LPShortResultTypeAdapter().jsonStringToModel(LPShortResult.class,
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"token\":\"abc\"}}");

        assertEquals(0, result.errNo);
        assertEquals("ok", result.message);
        assertEquals("abc", ((JsonObject) result.data).get("token").getAsString());
    }

    @Test
    public void anErrorEnvelopeKeepsItsNumberAndHasNoData() {
        LPShortResult result = new LPJsonUtils.LPShortResultTypeAdapter().jsonStringToModel(LPShortResult.class,
                "{\"code\":10003,\"msg\":\"bad sign\",\"data\":null}");

        // A non-zero code is kept as it is, not turned into an exception, and a JSON null data
        // becomes a Java null.
        assertEquals(10003, result.errNo);
        assertEquals("bad sign", result.message);
        assertNull(result.data);
    }

    @Test
    public void codedEnumsAreReadFromIntsAndWrittenAsInts() {
        // end_type arrives as the string "4" while the other codes are numbers, yet it still reads
        // as Android. When written back at the end of the test it becomes the number 4.
        LPUserModel user = LPJsonUtils.parseString(
                "{\"id\":\"7\",\"number\":\"n7\",\"type\":1,\"end_type\":\"4\",\"status\":1,\"audio_state\":3}",
                LPUserModel.class);

        assertSame(LPConstants.LPUserType.Teacher, user.type);
        assertSame(LPConstants.LPEndType.Android, user.endType);
        assertSame(LPConstants.LPUserState.Invisible, user.status);
        assertSame(LPConstants.MediaState.PermissionDeny, user.audioState);

        JsonObject json = LPJsonUtils.toJsonObject(user);
        assertEquals(1, json.get("type").getAsInt());
        assertEquals(4, json.get("end_type").getAsInt());
        assertEquals(3, json.get("audio_state").getAsInt());
    }

    @Test
    public void anUnknownCodeReadsAsNoValue() {
        // 42 matches no user type, so type stays null, and the missing fields do not stop parsing.
        LPUserModel user = LPJsonUtils.parseString("{\"type\":42}", LPUserModel.class);

        assertNull(user.type);
    }
}
