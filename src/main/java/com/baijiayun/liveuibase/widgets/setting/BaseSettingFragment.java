/*
 * Base class for settings fragments. It inflates a subclass layout, wraps the view in QueryPlus,
 * and forwards most setting reads and changes to the LiveRoom held by the RouterViewModel.
 * Subclasses supply either a layout id or a ready content view, plus a dispose hook, and get
 * control in init once the view and $ exist. setRouterViewModel must be called before any
 * room-backed method, because those methods dereference routerViewModel without a null check.
 * Click throttling keeps one flag per key and re-enables the key with an RxJava timer.
 */
package com.baijiayun.liveuibase.widgets.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseSettingFragment extends Fragment {
    private final String TAG = BaseSettingFragment.class.getCanonicalName();

    protected View view;
    /**
     * Only usable between onCreateView and onDestroy, which sets it back to null.
     */
    protected QueryPlus $;
    protected RouterViewModel routerViewModel;
    /**
     * Holds one flag per click key, where true means the next click for that key is accepted. The
     * flags are AtomicBoolean because the resetting timer fires on RxJava's computation scheduler,
     * not on the thread that checked them.
     */
    private final Map<String, AtomicBoolean> clickableWithKey = new ConcurrentHashMap<>();
    /**
     * Holds only the most recently started throttle timer; each accepted checkClickable call
     * overwrites it.
     */
    private Disposable disposableOfTimer;
    protected boolean isPortrait;
    /**
     * Filled from the partner config's live_stream_cdn_list in setRouterViewModel; while it is
     * null, getCDNCount reports 0.
     */
    protected ArrayList<String> tcpCdnTag;

    public abstract int getLayoutId();

    protected abstract void dispose();

    /**
     * Used only when getLayoutId returns 0. Subclasses that build their view in code override
     * this; otherwise the fragment's view is null.
     */
    protected View getContentView() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-zero id is inflated against container without attaching to it. The root therefore
        // gets layout params generated by container, which are then forced to full width and
        // content height.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            view = inflater.inflate(layoutId, container, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        } else {
            view = getContentView();
        }
        // $ is created before init, so subclass init code can already look up child views.
        $ = QueryPlus.with(view);
        init(savedInstanceState);
        return view;
    }

    /**
     * Subclasses that override init should call super so that isPortrait reflects the current
     * orientation.
     */
    protected void init(Bundle savedInstanceState) {
        isPortrait = DisplayUtils.isPortrait(requireContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending timer is disposed first, so a queued reset does not run after teardown. The
        // subclass then releases its own resources before $ is cleared.
        LPRxUtils.dispose(disposableOfTimer);
        dispose();
        $ = null;
    }

    protected void showToast(String message) {
        // Skips the toast when the fragment has no activity or that activity is already destroyed.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        ToastCompat.showToastCenter(getContext(), message, Toast.LENGTH_SHORT);
    }

    /**
     * Unlike showToast, this uses the inflated view's context and does nothing when no view
     * exists.
     */
    protected void showToastMessage(String toast) {
        if (view != null) {
            if (view.getContext() != null) {
                new ToastUtil(view.getContext()).setText(toast).create().show();
            }
        }
    }

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
        try {
            // A missing key yields null, which counts as 0 CDNs. A null config, or a value that is
            // not an ArrayList, throws here; the exception is only logged and the previous
            // tcpCdnTag is kept.
            tcpCdnTag = (ArrayList<String>) routerViewModel.getLiveRoom().getPartnerConfig().msConfig.get("live_stream_cdn_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCDNCount() {
        return tcpCdnTag == null ? 0 : tcpCdnTag.size();
    }

    protected boolean isClassStart() {
        return routerViewModel.getLiveRoom().isClassStarted();
    }

    public LPConstants.TemplateType getTemplateType() {
        return routerViewModel.getLiveRoom().getTemplateType();
    }

    public boolean isUseWebRTC() {
        return routerViewModel.getLiveRoom().isUseWebRTC();
    }

    protected void setRemarksEnable(boolean isEnable) {
        routerViewModel.getRemarkEnable().setValue(isEnable);
    }

    /**
     * Defaults to 0. isStudentSpeakApply does not call this; it reads the status from
     * routerViewModel instead.
     */
    public int getSpeakApplyStatus() {
        return 0;
    }

    public void onChangePPTForbidFailed() {
        showToastMessage(getString(R.string.bjy_base_cant_change_ppt_fail_tip));
    }

    public void showSwitchLinkTypeError() {
        showToastMessage(getString(R.string.bjy_base_switch_link_type_error));
    }


    // Allows one click per key every 2 seconds
    protected boolean checkClickable(String type) {
        // The first call for a key registers that key as clickable, so that call is accepted.
        if (!clickableWithKey.containsKey(type)) {
            clickableWithKey.put(type, new AtomicBoolean(true));
        }
        AtomicBoolean canClick = clickableWithKey.get(type);
        if (canClick != null && canClick.get()) {
            canClick.set(false);
            // The lambda cannot reference a local variable before that variable is assigned. The
            // one-element array lets it dispose the very subscription being created.
            final Disposable[] ownTimer = new Disposable[1];
            // Example with key "mic": a call at 0 s returns true and arms a 2 s timer. A call at 1
            // s finds the flag false, shows a toast reading "mic" and returns false. A call at 2.5
            // s is accepted again.
            ownTimer[0] = disposableOfTimer = Observable.timer(2, TimeUnit.SECONDS).subscribe(aLong -> {
                canClick.set(true);
                LPRxUtils.dispose(ownTimer[0]);
            });
            return true;
        } else {
            // The rejected key string itself becomes the toast text.
            showToastMessage(type);
            return false;
        }
    }

    protected void switchForbidAllAudio(boolean isForbid) {
        routerViewModel.getLiveRoom().requestForbidAllAudio(isForbid);
    }

    protected void switchForbidRaiseHand() {
        // Toggles the setting by requesting the opposite of the current raise-hand forbid status.
        routerViewModel.getLiveRoom().requestForbidRaiseHand(!routerViewModel.getLiveRoom().getForbidRaiseHandStatus());
    }

    protected boolean switchForbidStatus() {
        if (canSwitchForbid()) {
            // Toggles group chat forbid the same way, using the TYPE_GROUP status and the chat
            // view model.
            routerViewModel.getLiveRoom().getChatVM().requestForbidAllChat(!routerViewModel.getLiveRoom().getForbidStatus(LPConstants.LPForbidChatType.TYPE_GROUP));
            return true;
        } else {
            showSwitchForbid();
            return false;
        }
    }

    protected void showSwitchForbid() {
        showToastMessage(getString(R.string.bjy_base_room_forbid_and_kick_permission_forbid));
    }

    /**
     * Non-assistants may always switch. An assistant may switch only when no admin auth is set or
     * the auth grants forbidAndKick.
     */
    private boolean canSwitchForbid() {
        LiveRoom liveRoom = routerViewModel.getLiveRoom();
        return liveRoom.getCurrentUser().getType() != LPConstants.LPUserType.Assistant
                || liveRoom.getAdminAuth() == null
                || liveRoom.getAdminAuth().forbidAndKick;
    }

    public void switchChangePPTEnable(int buttonId) {
        // buttonId 1 requests a forbid on students switching PPT. If H5 PPT auth is held at that
        // point, the failure tip is shown and that auth is revoked before the forbid request is
        // sent. Any other buttonId requests false.
        if (routerViewModel.getLiveRoom().hasH5PPTAuth() && buttonId == 1) {
            onChangePPTForbidFailed();
            routerViewModel.getLiveRoom().requestH5PPTAuth(false);
        }
        routerViewModel.getLiveRoom().requestForbidStudentSwitchPPT(buttonId == 1);
    }

    public boolean getForbidAllAudioStatus() {
        return routerViewModel.getLiveRoom().getForbidAllAudioStatus();
    }

    public boolean getForbidRaiseHandStatus() {
        return routerViewModel.getLiveRoom().getForbidRaiseHandStatus();
    }

    public boolean getForbidStatus(LPConstants.LPForbidChatType type) {
        return routerViewModel.getLiveRoom().getChatVM().getForbidStatus(type);
    }

    public boolean getStudentSwitchPPTState() {
        return routerViewModel.getLiveRoom().getStudentSwitchPPTState();
    }

    public boolean isGroup() {
        // Any non-zero group number counts as being in a group.
        return routerViewModel.getLiveRoom().getCurrentUser().getGroup() != 0;
    }

    protected void showBleDialog() {
        // Posts Unit as an event; whatever observes getActionShowBleDialog reacts to it.
        routerViewModel.getActionShowBleDialog().setValue(Unit.INSTANCE);
    }

    protected boolean isReplaceCamera() {
        return routerViewModel.getLiveRoom().getSpeakQueueVM().isReplacedUser();
    }

    public void setBeautyLevel(float beautyLevel) {
        routerViewModel.getLiveRoom().getRecorder().setBeautyLevel(beautyLevel);
    }

    public float getBeautyLevel() {
        return routerViewModel.getLiveRoom().getRecorder().getBeautyLevel();
    }

    public void setWhitenessLevel(float whitenessLevel) {
        routerViewModel.getLiveRoom().getRecorder().setWhitenessLevel(whitenessLevel);
    }

    public float getWhitenessLevel() {
        return routerViewModel.getLiveRoom().getRecorder().getWhitenessLevel();
    }

    public boolean isAudioAttached() {
        return routerViewModel.getLiveRoom().getRecorder().isAudioAttached();
    }

    public boolean isVideoAttached() {
        return routerViewModel.getLiveRoom().getRecorder().isVideoAttached();
    }

    // Music mode is only offered for WebRTC types 3, 4 and 5
    public boolean enableMusicMode() {
        return routerViewModel.getLiveRoom().getRoomInfo().webRTCType == 3 ||
                routerViewModel.getLiveRoom().getRoomInfo().webRTCType == 4 ||
                routerViewModel.getLiveRoom().getRoomInfo().webRTCType == 5;
    }

    public boolean enableBeauty() {
        return routerViewModel.getLiveRoom().getPartnerConfig().enableBeauty;
    }

    public boolean isMusicModeOn() {
        return routerViewModel.getLiveRoom().getRecorder().isMusicModeOn();
    }

    public void changeMusicMode(boolean isOn) {
        routerViewModel.getLiveRoom().getRecorder().changeMusicModeOn(isOn);
    }

    public boolean isStudentSpeakApply() {
        // Compares the router's speak-apply status with 2; getSpeakApplyStatus in this class is
        // not consulted.
        return routerViewModel.getSpeakApplyStatusValue() == 2;
    }

    public boolean isTeacherOrAssistant() {
        return routerViewModel.getLiveRoom().isTeacherOrAssistant() ||
                routerViewModel.getLiveRoom().isGroupTeacherOrAssistant();
    }

    public int getWebrtcType() {
        return routerViewModel.getLiveRoom().getRoomInfo().webRTCType;
    }

    public LPConstants.LPRoomType getRoomType() {
        return routerViewModel.getLiveRoom().getRoomInfo().roomType;
    }

    public LPConstants.LPResolutionType getVideoDefinition() {
        return routerViewModel.getLiveRoom().getRecorder().getVideoDefinition();
    }

    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType resolutionType) {
        return routerViewModel.getLiveRoom().getRecorder().setCaptureVideoDefinition(resolutionType);
    }

    public void switchAllHorizonMirrorMode(boolean isOn) {
        // The request carries both axes, so the vertical value is preserved by passing whether the
        // current user's number is already in the vertical set. For example, turning horizontal on
        // while the user is in the vertical set sends (true, true).
        routerViewModel.getLiveRoom().getSpeakQueueVM().requestMirrorModeAllSwitch(isOn,
                routerViewModel.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet().contains(routerViewModel.getLiveRoom().getCurrentUser().getNumber()));
    }

    public void switchAllVerticalMirrorMode(boolean isOn) {
        // Works like switchAllHorizonMirrorMode with the axes swapped. The horizontal value comes
        // from the user's membership in the horizontal set, and only the vertical value changes.
        routerViewModel.getLiveRoom().getSpeakQueueVM().requestMirrorModeAllSwitch(
                routerViewModel.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains(routerViewModel.getLiveRoom().getCurrentUser().getNumber()), isOn);
    }

    public Set<String> getHorizontalMirrorModeSet() {
        return routerViewModel.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet();
    }

    public Set<String> getVerticalMirrorModeSet() {
        return routerViewModel.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet();
    }

    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return routerViewModel.getLiveRoom().getPartnerConfig();
    }
}
