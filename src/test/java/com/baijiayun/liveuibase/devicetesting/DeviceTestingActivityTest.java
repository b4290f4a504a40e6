/*
 * Runs the device-testing wizard from its launch intent to the saved results under Robolectric.
 * Each test starts through a host activity and then walks the steps with helpers called in wizard
 * order: prepare page, net, camera, speaker, mic. Each helper asserts the title of the step it
 * expects, so a step out of order fails at once. Requests and Rx timers run on real threads while
 * the main looper stays paused, so waitWithClock alternates moving the looper's clock and
 * sleeping. Results are read from the result page and from the MMKV store "device_testing" written
 * on finish.
 */
package com.baijiayun.liveuibase.devicetesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.liveuibase.R;
import com.baijiayun.standin.live.LiveRoomServer;
import com.tencent.mmkv.MMKV;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device-testing wizard, from DeviceTestingActivity.launch to the saved results: the net step
 * against the stand-in live-room server's detection endpoints (reached through the LiveSDK
 * environment settings), the camera, speaker and mic steps on Robolectric's devices.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTestingActivityTest {
    private final LiveRoomServer server = new LiveRoomServer();
    private ActivityController<DeviceTestingActivity> controller;
    private DeviceTestingActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        LiveSDK.customAPIPrefix = "127.0.0";
        LiveSDK.customEnvironmentSuffix = "1:" + server.getPort();
        Application app = RuntimeEnvironment.getApplication();
        // All three permissions the prepare page checks are granted, so it can enable its start
        // button.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // A back camera and a front camera; the camera step previews the front one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The front camera is registered as id 1, which answerCamera expects the preview to open.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // The system keeps the connectivity state as a sticky broadcast, which the wizard's
        // receiver gets as soon as it registers.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        LiveSDK.customAPIPrefix = "www";
        LiveSDK.customEnvironmentSuffix = null;
        // ShadowCamera's camera list is static, so it is cleared to keep these two cameras out of
        // other tests.
        ShadowCamera.clearCameraInfo();
        server.stop();
    }

    @Test
    public void runsEveryStepAndSavesTheResults() throws Exception {
        startWizard();
        passNetStep();
        answerCamera(true);
        answerSpeaker();
        answerMic();

        assertEquals("正常", text(R.id.bjy_base_fragment_device_testing_result_camera_tv));
        assertEquals("正常", text(R.id.bjy_base_fragment_device_testing_result_speaker_tv));
        assertEquals("正常", text(R.id.bjy_base_fragment_device_testing_result_mic_tv));
        assertEquals("设备检测全部通过", text(R.id.bjy_base_fragment_device_testing_result_text1));
        // The server runs on this machine, so the IP the net step reports is 127.0.0.1.
        assertEquals("127.0.0.1", text(R.id.bjy_base_fragment_device_testing_result_net_ip_tv));
        assertTrue(text(R.id.bjy_base_fragment_device_testing_result_upload_speed_tv).endsWith(" Mbps"));
        assertTrue(text(R.id.bjy_base_fragment_device_testing_result_download_speed_tv).endsWith(" Mbps"));

        // With every device passing, the positive button saves and finishes straight away. Compare
        // the failed-camera test, where it asks first.
        click(R.id.bjy_base_fragment_device_testing_result_positive_btn);

        assertTrue(activity.isFinishing());
        MMKV saved = MMKV.mmkvWithID("device_testing");
        // Each default is the opposite of the expected value, so a missing key fails the assertion
        // instead of passing by chance.
        assertTrue(saved.decodeBool("camera_status", false));
        assertTrue(saved.decodeBool("speaker_status", false));
        assertTrue(saved.decodeBool("mic_status", false));
        assertEquals("127.0.0.1", saved.decodeString("ip"));
        assertTrue(saved.decodeString("os").startsWith("Android "));
    }

    @Test
    public void aRepeatedNetCheckWaitsForItsOwnSpeeds() throws Exception {
        startWizard();
        passNetStep();
        answerCamera(true);
        answerSpeaker();
        answerMic();
        // "check again" starts over at the net step
        click(R.id.bjy_base_fragment_device_testing_result_negative_btn);
        Button next = activity.findViewById(R.id.bjy_base_fragment_device_testing_net_next_step_btn);
        // Right after the restart, the net step's next button must not yet be usable.
        assertFalse(next.getVisibility() == View.VISIBLE && next.isEnabled());
        // 4 calls means the first run's upload and download plus the second run's pair. Waiting
        // for all four and the button keeps the repeat from passing on the first run's speeds.
        waitWithClock(() -> server.getDetectionCalls().size() == 4 && next.isEnabled());
    }

    @Test
    public void aCameraThatShowsNothingFailsTheCheckAndIsSavedAsFailed() throws Exception {
        startWizard();
        passNetStep();
        answerCamera(false);
        answerSpeaker();
        answerMic();

        // Each device has its own line: the camera's says no picture, the mic's says it works.
        assertEquals("看不到画面", text(R.id.bjy_base_fragment_device_testing_result_camera_tv));
        assertEquals("正常", text(R.id.bjy_base_fragment_device_testing_result_mic_tv));
        assertEquals("有设备没有通过检测", text(R.id.bjy_base_fragment_device_testing_result_text1));

        // Finishing asks first; "end" saves and closes.
        click(R.id.bjy_base_fragment_device_testing_result_positive_btn);
        // The "result" tag finds the confirmation dialog the positive button opened because the
        // camera failed.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("result");
        assertEquals("结束检测？", ((TextView) dialog.requireView().findViewById(R.id.bjy_base_device_testing_dialog_title_tv)).getText().toString());
        // Per the dialog's labels, the negative button is the one that ends the check. The idle
        // lets the dismissal and the finish run.
        dialog.requireView().findViewById(R.id.bjy_base_device_testing_dialog_negative_btn).performClick();
        idle();

        assertTrue(activity.isFinishing());
        MMKV saved = MMKV.mmkvWithID("device_testing");
        assertFalse(saved.decodeBool("camera_status", true));
        assertTrue(saved.decodeBool("mic_status", false));
    }

    @Test
    public void aWifiOnlyDevicePassesTheNetStep() throws Exception {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // No mobile network at all, and Wi-Fi connected and active. The net step must not depend
        // on a mobile connection.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setActiveNetworkInfo(wifi);
        startWizard();
        passNetStep();
    }

    @Test
    public void theMicAnswersShowAfterThePageIsPausedAndResumed() throws Exception {
        startWizard();
        // The activity-owned view model is asked to jump straight to the mic step, skipping net,
        // camera and speaker.
        new ViewModelProvider(activity).get(DeviceTestingViewModel.class)
                .setTestStep(DeviceTestingViewModel.TestStep.TestMic);
        idle();
        // The pause and resume come before answerMic, so the mic answers must still appear after
        // the page comes back.
        controller.pause().resume();
        answerMic();
    }

    @Test
    public void theMicMeterGoesOnAfterAReadThatGaveNoSamples() throws Exception {
        // The microphone first gives nothing, then loud samples.
        boolean[] first = {true};
        // Robolectric's AudioRecord reads from this source. The first read gives zero samples and
        // every later read fills the requested range with full-scale values.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                if (first[0]) {
                    first[0] = false;
                    return 0;
                }
                java.util.Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, Short.MAX_VALUE);
                return sizeInShorts;
            }
        });
        try {
            startWizard();
            new ViewModelProvider(activity).get(DeviceTestingViewModel.class)
                    .setTestStep(DeviceTestingViewModel.TestStep.TestMic);
            idle();
            assertEquals("麦克风检测", text(R.id.bjy_base_fragment_device_testing_title_tv));

            // Full-scale samples light 12 blocks of the meter.
            ViewGroup meter = activity.findViewById(R.id.bjy_base_fragment_device_testing_mic_volume_container);
            waitWithClock(() -> litBlocks(meter) == 12);
        } finally {
            // The audio source is static in ShadowAudioRecord, so it is cleared even when the test
            // fails.
            ShadowAudioRecord.clearSource();
        }
    }

    /**
     * Counts meter blocks whose background was inflated from the enabled drawable. This relies on
     * Robolectric's drawable shadow recording the resource id.
     */
    private static int litBlocks(ViewGroup meter) {
        int lit = 0;
        for (int i = 0; i < meter.getChildCount(); i++) {
            if (shadowOf(meter.getChildAt(i).getBackground()).getCreatedFromResId()
                    == R.drawable.bjy_base_fragment_device_testing_bg_volume_enable) {
                lit++;
            }
        }
        return lit;
    }

    /**
     * Starting through Companion.launch checks that the launch intent targets
     * DeviceTestingActivity; the wizard is then built from that same intent. setup runs the whole
     * lifecycle before the prepare page's checks are awaited and its start button clicked.
     */
    private void startWizard() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceTestingActivity.Companion.launch(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DeviceTestingActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(DeviceTestingActivity.class, started);
        activity = controller.setup().get();

        // The prepare page checks the network, camera and mic permissions, then offers to start.
        Button start = activity.findViewById(R.id.bjy_base_fragment_device_testing_positive_btn);
        waitWithClock(start::isEnabled);
        assertEquals("检测通过", text(R.id.bjy_base_fragment_device_testing_progress_description_tv));
        start.performClick();
        idle();
    }

    /**
     * Waits until next is visible and enabled and the IP is shown. It then requires exactly one
     * download of 26214400 bytes (25 x 1048576) and one upload of 10485760 bytes (10 x 1048576).
     */
    private void passNetStep() throws Exception {
        Button next = activity.findViewById(R.id.bjy_base_fragment_device_testing_net_next_step_btn);
        waitWithClock(() -> next.getVisibility() == View.VISIBLE && next.isEnabled()
                && text(R.id.bjy_base_fragment_device_testing_net_ip_tv).length() > 0);
        assertEquals("网络检测完成", text(R.id.bjy_base_fragment_device_testing_net_description_tv));
        assertEquals("127.0.0.1", text(R.id.bjy_base_fragment_device_testing_net_ip_tv));
        assertTrue(text(R.id.bjy_base_fragment_device_testing_upload_tv).endsWith(" Mbps"));
        // One upload of the 10 MiB test file and one download, though the connected state was
        // known when the step opened.
        assertEquals(java.util.Arrays.asList("download 26214400", "upload 10485760"), sorted(server.getDetectionCalls()));
        next.performClick();
        idle();
    }

    /**
     * Sorts the given list in place, so the check does not depend on which request finished first.
     */
    private static java.util.List<String> sorted(java.util.List<String> calls) {
        java.util.Collections.sort(calls);
        return calls;
    }

    /**
     * Robolectric's fake surface holder never creates a surface by itself. The helper calls
     * surfaceCreated on every registered callback so the step opens its preview, then checks the
     * front camera (id 1) was opened.
     */
    private void answerCamera(boolean seen) {
        assertEquals("摄像头检测", text(R.id.bjy_base_fragment_device_testing_title_tv));
        SurfaceView preview = activity.findViewById(R.id.bjy_base_fragment_device_testing_camera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(seen ? R.id.bjy_base_fragment_device_testing_camera_positive_btn
                : R.id.bjy_base_fragment_device_testing_camera_negative_btn);
    }

    private void answerSpeaker() throws Exception {
        assertEquals("扬声器检测", text(R.id.bjy_base_fragment_device_testing_title_tv));
        // The answers show a moment after the sound starts.
        click(R.id.bjy_base_fragment_device_testing_play_iv);
        Button yes = activity.findViewById(R.id.bjy_base_fragment_device_testing_speaker_positive_btn);
        waitWithClock(() -> yes.getVisibility() == View.VISIBLE);
        yes.performClick();
        idle();
    }

    /**
     * The mic answers appear only after a delay, so the helper waits for the yes button before
     * clicking it.
     */
    private void answerMic() throws Exception {
        assertEquals("麦克风检测", text(R.id.bjy_base_fragment_device_testing_title_tv));
        Button yes = activity.findViewById(R.id.bjy_base_fragment_device_testing_mic_positive_btn);
        waitWithClock(() -> yes.getVisibility() == View.VISIBLE);
        yes.performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Runs the main-looper tasks that are due now, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for background work (requests, Rx timers) while the main looper's clock runs on, so
     * animations on the main thread move too.
     */
    private static void waitWithClock(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 seconds of wall time. Each round moves the looper 50 ms and sleeps 10
        // ms, so there are at most about 2000 rounds, letting the looper's clock advance up to
        // about 100 seconds. The last check gives "timed out" as the failure message.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
