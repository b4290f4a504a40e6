/*
 * Stand-in for WebRTC's EglBase (repackaged as com.baijiayun): plain stand-in. No EGL context is
 * made; create() gives a holder whose context object only stands for one.
 */
package com.baijiayun;

public interface EglBase {

    /** The shared EGL context handed to the codec factories. */
    interface Context {
    }

    static EglBase create() {
        final Context context = new Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            // Frees nothing, since no EGL resources exist.
            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
