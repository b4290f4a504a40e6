/*
 * Maps each telephony call-state callback to a three-value PHONESTATE and hands it at once to the
 * single PhoneStateListener given at construction. Nothing is buffered, and a null listener turns
 * every callback into a no-op.
 */
package com.baijiayun.bjyrtcengine.Tools;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Turns the system's call states into the engine's: a ringing or off-hook line is a call that
 * came in (CONNECT), an idle line after it is the call hung up (HANGUP).
 */
public class AppRTCPhoneListener extends android.telephony.PhoneStateListener {

    public enum PHONESTATE {
        PHONE_STATE_HANGUP,
        PHONE_STATE_CONNECT,
        PHONE_STATE_UNKNOWN
    }

    public interface PhoneStateListener {
        void onPhoneStateChanged(PHONESTATE phonestate);
    }

    private final Context mContext;
    private final PhoneStateListener mListener;

    public AppRTCPhoneListener(Context context, PhoneStateListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // The base callback runs first, then the mapped state goes out. A call that rings, is
        // answered and ends gives CONNECT, CONNECT, HANGUP.
        super.onCallStateChanged(state, phoneNumber);
        if (mListener == null) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                mListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_HANGUP);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                mListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_CONNECT);
                break;
            // A state value the switch does not know is passed on as UNKNOWN rather than dropped.
            default:
                mListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_UNKNOWN);
                break;
        }
    }
}
