/*
 * Checks how CommonUtils.getMediaState turns a user's video and audio states into an LPError under
 * Robolectric's application context. The two-argument form fails on a backstage video even though
 * audio is normal. In the four-argument form, only the media whose flag is true is checked.
 */
package com.baijiayun.livecore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /**
     * Builds a user with id "9" and sets only the two media states the checks read, straight on
     * its public fields.
     */
    private static LPUserModel user(LPConstants.MediaState video, LPConstants.MediaState audio) {
        LPUserModel user = new LPUserModel("9");
        user.videoState = video;
        user.audioState = audio;
        return user;
    }

    @Test
    public void aUserInTheBackgroundCannotBeSwitchedOn() {
        LPError error = CommonUtils.getMediaState(RuntimeEnvironment.getApplication(),
                user(LPConstants.MediaState.Backstage, LPConstants.MediaState.Normal));

        assertEquals(LPError.CODE_ERROR_STUDENT_BACKSTAGE, error.getCode());
    }

    @Test
    public void onlyTheMediaToBeSwitchedOnAreChecked() {
        LPUserModel user = user(LPConstants.MediaState.PermissionDeny, LPConstants.MediaState.Normal);

        // Video is denied and audio is normal. Asking only for the second medium gives null
        // (nothing blocks it). Asking only for the first reaches the denied video and gives the
        // unavailable code.
        assertNull(CommonUtils.getMediaState(RuntimeEnvironment.getApplication(), user, false, true));
        assertEquals(LPError.CODE_ERROR_STUDENT_UNAVAILABLE,
                CommonUtils.getMediaState(RuntimeEnvironment.getApplication(), user, true, false).getCode());
    }
}
