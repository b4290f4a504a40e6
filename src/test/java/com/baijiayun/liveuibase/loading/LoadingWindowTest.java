/*
 * Opens AsCameraActivity with audio granted and the camera denied, then reads the loading window
 * its device check leaves behind. An enabled check icon marks a passed device, so only the camera
 * icon is disabled. The progress is hidden and the two buttons offer to enter or to leave.
 * Clicking leave finishes the screen.
 */
package com.baijiayun.liveuibase.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.AsCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The loading window's device check, in the as-camera screen that shows it before entering.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingWindowTest {

    @Test
    public void aMissingCameraPermissionStopsBeforeEnteringAndOffersToLeave() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Only the camera is denied, so the result can be traced to that one failed check.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AsCameraActivity.class)
                .putExtra("url", "https://www.example/room?room_id=1");
        AsCameraActivity activity = Robolectric.buildActivity(AsCameraActivity.class, intent).setup().get();
        // Runs the check's posted work before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("设备检测未通过", text(activity, R.id.bjy_base_window_loading_device_check_result_tv));
        assertTrue(activity.findViewById(R.id.bjy_base_window_loading_net_check_iv).isEnabled());
        assertFalse(activity.findViewById(R.id.bjy_base_window_loading_camera_check_iv).isEnabled());
        assertTrue(activity.findViewById(R.id.bjy_base_window_loading_mic_check_iv).isEnabled());
        // INVISIBLE rather than GONE keeps the progress line's space in the layout while entering
        // is held back.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bjy_base_window_loading_progress_tv).getVisibility());
        assertEquals("进入教室", text(activity, R.id.bjy_base_window_loading_negative_button));

        Button leave = activity.findViewById(R.id.bjy_base_window_loading_positive_button);
        assertEquals("离开教室", leave.getText().toString());
        // The positive button is the one labelled leave, and clicking it finishes the activity at
        // once.
        leave.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the text of a TextView by id. Any other view type with that id fails with a
     * ClassCastException.
     */
    private static String text(AsCameraActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
