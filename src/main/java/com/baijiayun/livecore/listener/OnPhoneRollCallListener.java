/*
 * Roll-call callbacks: onRollCall hands over a RollCall whose call() answers it, and
 * onRollCallTimeOut reports that the time ran out.
 */
package com.baijiayun.livecore.listener;

public interface OnPhoneRollCallListener {
    /**
     * A roll call started; the user answers it through the callback within duration seconds.
     */
    void onRollCall(int duration, RollCall rollCall);

    void onRollCallTimeOut();

    interface RollCall {
        void call();
    }
}
