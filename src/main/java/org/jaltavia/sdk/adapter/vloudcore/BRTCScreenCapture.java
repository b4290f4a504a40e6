/*
 * Runs screen sharing through the platform MediaProjection permission flow, using a small state
 * machine and a helper Activity. start moves from idle to initialising and posts MSG_SCREEN_START
 * to the handler given by setHandler. doScreenSetup registers a receiver and launches the helper
 * activity, which stores itself in a static field and broadcasts that it was created. The
 * permission result reaches the activity's onActivityResult, which posts
 * MSG_SCREEN_INIT_PROJECTION or MSG_SCREEN_QUIT and notifies the event handler; initProjection
 * turns a granted result into a ScreenCapturerAndroid that pause and resume then toggle. Separate
 * helpers add and remove an overlay view on the UI thread.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.baijiayun.ScreenCapturerAndroid;
import com.baijiayun.utils.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;
import org.jaltavia.sdk.adapter.utils.Utils;

@TargetApi(21)
public class BRTCScreenCapture {
    private static final String TAG = "BRTCScreenCapture";
    /**
     * Action the helper activity broadcasts from onCreate, and the only action the receiver is
     * registered for.
     */
    public static final String ASSISTANT_ACTIVITY_CREATED_INTENT = "BRTCScreenCapture.OnAssistantActivityCreated";

    // 状态机状态
    public static final int SCREEN_STATE_IDLE = 0;
    /**
     * start requires idle; stop, a denied permission and a cancelled result set the state back to
     * idle.
     */
    public static final int SCREEN_STATE_INITIALIZING = 1;

    private MainThreadProxyEventHandler mEventHandler;

    private Context mContext;
    private Handler mScreenSetupHandler;

    // 状态机状态（enum AtomicInteger）
    private AtomicInteger mState;
    // 悬浮窗
    private View mFloatingWindow;

    // 是否正在分享屏幕
    private boolean isEnabled;

    /**
     * Registered in doScreenSetup and unregistered in initProjection or rejectProjection.
     */
    private BroadcastReceiver mScreenBroadcastReceiver = new ScreenBroadcastReceiver(this);

    /**
     * Message codes posted to mScreenSetupHandler; what each one triggers is decided by that
     * handler.
     */
    public static final int MSG_SCREEN_INIT_PROJECTION = 2;
    public static final int MSG_SCREEN_START = 3;
    public static final int MSG_SCREEN_STOP = 4;
    public static final int MSG_SCREEN_QUIT = 5;
    /**
     * initProjection rejects results carrying any other request code.
     */
    public static final int MEDIA_PROJECTION_REQUEST_CODE = 1001;

    public MediaProjectionManager mMediaProjectManager;

    /**
     * Static: set by the helper activity in onCreate and cleared at the end of onActivityResult,
     * while start refuses to run when it is non-null.
     */
    public static BRTCScreenCaptureActivity mScreenCaptureActivity;

    private ScreenCapturerAndroid mScreenCapturerAndroid;


    public BRTCScreenCapture(Context context){
        this.mContext = context;
        mState = new AtomicInteger(SCREEN_STATE_IDLE);
    }

    /**
     * Must be set before start or stop, which post to this handler without a null check.
     */
    public void setHandler(Handler handler) {
        this.mScreenSetupHandler = handler;
    }

    public void setEventHandler(MainThreadProxyEventHandler eventHandler) {
        this.mEventHandler = eventHandler;
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatingWindow() {
        if (mFloatingWindow != null) {
            // The view is removed and the field cleared later on the UI thread, so mFloatingWindow
            // stays non-null until that runnable runs.
            final WindowManager wm = (WindowManager) mFloatingWindow.getContext().getSystemService(Context.WINDOW_SERVICE);
            // remove view running in UI thread
            Utils.runOnUiThread(() -> {
                wm.removeViewImmediate(mFloatingWindow);
                mFloatingWindow = null;
            });
        }
    }

    /**
     * 展示悬浮窗
     */
    public void showFloatingWindow(View window) {
        if (window == null) {
            return;
        }

        // 6.0及以上版本需要显示浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission a toast is shown and any previously shown window is kept
            // as it is.
            if (!Settings.canDrawOverlays(window.getContext())) {
                Toast.makeText(mContext.getApplicationContext(), "Can't show floating window for no drawing overlay permission",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Stored before the view is added, so hideFloatingWindow can remove it.
        mFloatingWindow = window;
        final WindowManager wm = (WindowManager) window.getContext().getSystemService(Context.WINDOW_SERVICE);

        // WindowManager.LayoutParams設定
        int type = WindowManager.LayoutParams.TYPE_TOAST;
        // API 26 and above uses TYPE_APPLICATION_OVERLAY, API 25 uses TYPE_PHONE (above N = 24),
        // and API 24 or lower keeps TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(type);
        // Not focusable, so key input goes to the window below, while touches outside the view are
        // still reported.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // 悬浮窗大小
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 透明
        wmParams.format = PixelFormat.TRANSPARENT;
        // add view running in UI thread
        Utils.runOnUiThread(() -> wm.addView(window, wmParams));
    }
    /**
     * 开启屏幕共享
     */
    public SCREEN_SHARE_ERROR_CODE start() {
        // 现在是空闲状态，才能开启屏幕共享服务
        if (mState.get() != SCREEN_STATE_IDLE) {
            return SCREEN_SHARE_ERROR_CODE.INVALID_STATE;
        }

        // Android版本检测
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return SCREEN_SHARE_ERROR_CODE.OS_VERSION_UNSUPPORT;
        }

        // 状态从空闲 --> 初始化中
        if (mScreenCaptureActivity != null) {
            LogUtil.e(TAG, "start failed you may best confim the user permission");
            return SCREEN_SHARE_ERROR_CODE.ALREADY_START;
        }
        // send message and init screen capture
        mState.set(SCREEN_STATE_INITIALIZING);
        // 发送screen开始工作的消息
        mScreenSetupHandler.removeMessages(MSG_SCREEN_START);
        mScreenSetupHandler.sendEmptyMessage(MSG_SCREEN_START);

        return SCREEN_SHARE_ERROR_CODE.NO_ERROR;
    }

    /**
     * 停止屏幕共享
     */
    public boolean stop() {
        // State is set to idle right after posting, so start can succeed again before the handler
        // has processed the stop message.
        if (mState.get() == SCREEN_STATE_IDLE) {
            return false;
        }
        mScreenSetupHandler.removeMessages(MSG_SCREEN_STOP);
        mScreenSetupHandler.sendEmptyMessage(MSG_SCREEN_STOP);
        mState.set(SCREEN_STATE_IDLE);

        isEnabled = false;
        return true;
    }

    /**
     * 暂停屏幕流采集
     */
    public boolean pause() {
        // Null until initProjection has built a capturer; pausing only turns the stream off and
        // keeps the projection.
        if(mScreenCapturerAndroid == null){
            return false;
        }
        mScreenCapturerAndroid.enableScreenStream(false);
        return true;
    }

    /**
     * 恢复屏幕流采集
     */
    public boolean resume() {
        if(mScreenCapturerAndroid == null){
            return false;
        }
        mScreenCapturerAndroid.enableScreenStream(true);
        return true;
    }

    /**
     * 产生屏幕采集器
     */
    public final ScreenCapturerAndroid initProjection(int requestCode, int resultCode, Intent data) {
        // 取消
        try {
            // Runs whatever the outcome; unregisterReceiver throws IllegalArgumentException when
            // the receiver is not registered, and that is logged and ignored.
            mContext.unregisterReceiver(mScreenBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(TAG, "initProjection: error:"+e.getMessage() );
        }

        // A wrong request code reports the error but leaves the state unchanged.
        if (requestCode != MEDIA_PROJECTION_REQUEST_CODE) {
            LogUtil.d(TAG, "Unknown request code: " + requestCode);
            if (mEventHandler!=null){
                mEventHandler.onError(-1308, "", null);
            }
            return null;
        }

        // 没办法屏幕共享
        if (resultCode != Activity.RESULT_OK) {
            // Example: the user cancels the dialog, resultCode is not RESULT_OK, and the state
            // goes back to idle so start can be called again.
            LogUtil.e(TAG, "Screen Cast Permission Denied, resultCode: " + resultCode);
            // Back to idle, so the user can ask to share again.
            mState.set(SCREEN_STATE_IDLE);
            isEnabled = false;
            if (mEventHandler!=null){
                mEventHandler.onError(-1308, "", null);
            }
            return null;
        }

        // The callback fires when the projection is stopped and only reports it; state and
        // isEnabled are not changed here.
        mScreenCapturerAndroid = new ScreenCapturerAndroid(data, new MediaProjection.Callback() {
            @Override
            public void onStop()
            {
                LogUtil.w(TAG, "User stopped MediaProjection");
                if (mEventHandler!=null){
                    mEventHandler.onError(-7001, "", null);
                }
            }
        });
        return mScreenCapturerAndroid;
    }


    /**
     * 获取设备共享状态
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    public final void rejectProjection() {
        // Call at most once after each doScreenSetup, because unregistering an unregistered
        // receiver throws IllegalArgumentException here without a catch.
        mContext.unregisterReceiver(mScreenBroadcastReceiver);
    }

    /**
     * The projection manager is fetched on the first call and then reused.
     */
    public void doScreenSetup() {
        // 初始化mediaProjectionService
        if (mMediaProjectManager == null) {
            mMediaProjectManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }

        // 监听 mScreenBroadcastReceiver
        IntentFilter intent = new IntentFilter();
        intent.addAction(ASSISTANT_ACTIVITY_CREATED_INTENT);
        // Registered before the activity is launched, so its created broadcast is not missed.
        // From API 33 the receiver must say it takes broadcasts of this app only.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mScreenBroadcastReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mScreenBroadcastReceiver, intent);
        }

        // 拉起“小助手”（获得用户权限，允许我进行该类型行为）
        Intent captureIntent = new Intent(mContext, BRTCScreenCaptureActivity.class);
        // Needed because mContext may be a non-Activity context, from which starting an activity
        // requires a new task.
        captureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(captureIntent);
    }

    public static void setmScreenCaptureActivity(BRTCScreenCaptureActivity mScreenCaptureActivity) {
        BRTCScreenCapture.mScreenCaptureActivity = mScreenCaptureActivity;
    }

    /**
     * 申请屏幕共享权限的辅助 Activity
     */
    public static class BRTCScreenCaptureActivity extends Activity {

        public BRTCScreenCapture mScreenCapture;

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before any content view is set on the window.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Stored before the broadcast, so a receiver handling it can already find this
            // activity.
            setmScreenCaptureActivity(this);
            sendBroadcast(new Intent(ASSISTANT_ACTIVITY_CREATED_INTENT));
        }

        //申请屏幕分享权限，并且屏幕分享权限申请有结果之后，需要做的操作
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // A missing owner, an owner already idle (stop called meanwhile) or null data is
            // treated as cancel; resultCode is not checked here, so non-null data with a failing
            // code goes to the else branch, where initProjection's RESULT_OK check rejects it.
            if (mScreenCapture == null || mScreenCapture.mState==null||mScreenCapture.mState.get() == SCREEN_STATE_IDLE
                    || data == null) {
                if (mScreenCapture != null) {
                    if (mScreenCapture.mState!=null) {
                        mScreenCapture.mState.set(SCREEN_STATE_IDLE);
                    }
                    mScreenCapture.isEnabled = false;
                    Message msg = new Message();
                    msg.what = MSG_SCREEN_QUIT;
                    msg.arg1 = requestCode;
                    msg.arg2 = resultCode;
                    msg.obj = data;

                    // Messages and callbacks go out only when both handlers are set; the state and
                    // flag are reset either way.
                    if (mScreenCapture.mEventHandler!=null && mScreenCapture.mScreenSetupHandler != null) {
                        mScreenCapture.mScreenSetupHandler.removeMessages(MSG_SCREEN_QUIT);
                        mScreenCapture.mScreenSetupHandler.sendMessage(msg);
                        mScreenCapture.mEventHandler.onScreenCaptureStoped(0);
                    }
                }
            } else {
                LogUtil.i(TAG, "cccc允许共享: " + resultCode);
                Message msg = new Message();
                msg.what = MSG_SCREEN_INIT_PROJECTION;
                msg.arg1 = requestCode;
                msg.arg2 = resultCode;
                msg.obj = data;
                // Marked enabled as soon as permission data arrives, before initProjection has
                // built the capturer.
                mScreenCapture.isEnabled = true;


                if (mScreenCapture.mEventHandler!=null && mScreenCapture.mScreenSetupHandler != null) {
                    mScreenCapture.mScreenSetupHandler.removeMessages(MSG_SCREEN_INIT_PROJECTION);
                    mScreenCapture.mScreenSetupHandler.sendMessage(msg);
                    mScreenCapture.mEventHandler.onScreenCaptureStarted();
                }
            }

            // Clearing the static reference lets a later start call pass its already-started
            // check.
            this.finish();
            mScreenCapture = null;
            BRTCScreenCapture.setmScreenCaptureActivity(null);
        }
    }

    /**
     * Returned by start; NO_ERROR means only that the start message was posted, not that capture
     * is running.
     */
    public enum SCREEN_SHARE_ERROR_CODE {
        NO_ERROR,
        INVALID_STATE,
        OS_VERSION_UNSUPPORT,
        ALREADY_START;
    }
}
