/*
 * Static validators that return 0 on success, or a fixed negative code for the first check that
 * fails. The enter-room check runs the params' own isValid before applying its user id and sign
 * rules.
 */
package org.jaltavia.sdk.utils;

import android.content.Context;

import org.jaltavia.sdk.BRTCDef;

public class ParamsChecker {
    /**
     * matches() requires the whole string to fit, which here means 1 to 64 characters from the
     * bracketed class.
     */
    private static final String userIdMatchRule =  "^[a-z0-9A-Z-_]{1,64}$";
    private static final String signMarchRule = "^-?\\d+$";

    public static int checkEnterRoomParam(BRTCDef.BRTCParams params){
        if(null == params){
            return -3316;
        }
        int result = params.isValid();

        if(result != 0){
            return result;
        }

        if(!params.userId.matches(userIdMatchRule)){
            return  -3319;
        }

        // Rejects a sign made only of an optional minus and digits, such as "-123" or "42". Any
        // other sign passes this step.
        if(params.sign.matches(signMarchRule)){
            return -3320;
        }

        return params.isValid();
    }

    public static int checkNetworkQosParam(BRTCDef.BRTCNetworkQosParam qosParam){
        if(null == qosParam){
            return -4001;
        }
        if(null == qosParam.preference){
            return -4002;
        }
        return 0;
    }

    public static int checkRenderParams(BRTCDef.BRTCRenderParams params){
        if(null == params){
            return -5001;
        }
        // If any one of rotation, mirrorType or fillMode is null, the result is -5002.
        if(null == params.rotation || null == params.mirrorType || null == params.fillMode){
            return -5002;
        }

        return 0;
    }

    public static int checkUserId(String userId){
        // A null id and a pattern mismatch return the same code.
        if(null == userId){
            return -3319;
        }

        if(!userId.matches(userIdMatchRule)) {
            return  -3319;
        }

        return 0;
    }

    public static int checkContext(Context context){
        if(null == context){
            return -1;
        }
        return 0;
    }
}
