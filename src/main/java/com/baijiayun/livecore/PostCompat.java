/*
 * Runs a Runnable on the next animation frame, using View.postOnAnimation on API 16 and later and
 * otherwise a 16 ms delayed post, about one frame at 60 fps.
 */
package com.baijiayun.livecore;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

class PostCompat {
    private static final int FRAME_DELAY_MS = 16;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void postOnAnimationApi(View view, Runnable r) {
        view.postOnAnimation(r);
    }

    public static void postOnAnimation(View v, Runnable r) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimationApi(v, r);
        } else {
            v.postDelayed(r, FRAME_DELAY_MS);
        }
    }

    private PostCompat() {
    }

}
