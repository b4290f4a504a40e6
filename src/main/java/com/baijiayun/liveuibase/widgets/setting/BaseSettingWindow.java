/*
 * A live-room settings window: a column of navigation tabs (camera, mic, room control, PPT,
 * beauty, other) beside a content area. Each time a tab is picked, the content area is cleared and
 * that tab's layout is inflated again. The constructor wires the navigation and opens the camera
 * tab. Subclasses fill in the camera, mic, room control and PPT tabs through the abstract init
 * hooks, while this class builds the beauty and other tabs itself. User actions go to the
 * presenter, which calls back through the BaseSettingView methods to enable, check or toast on the
 * views that a tab's QueryPlus field last inflated. State that must outlive re-inflation is kept
 * in fields: the beauty switch and levels, the last mirror model and the per-message click
 * throttles.
 */
package com.baijiayun.liveuibase.widgets.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseTitleWindow;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;
import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every contract callback below works through one tab's QueryPlus field, so it only reaches views
 * once that tab has been inflated at least once.
 */
public abstract class BaseSettingWindow extends BaseTitleWindow implements BaseSettingContract.BaseSettingView {
    /**
     * Used by initView from the constructor onward, so it must already be assigned when the
     * constructor reaches initView. onCreateContentView assigns it from initPresenter, and
     * setPresenter can replace it.
     */
    protected BaseSettingContract.BaseSettingPresenter presenter;
    protected Context context;
    private ClipboardManager clipboardManager;

    /**
     * Each tab field holds a QueryPlus over the layout most recently inflated for that tab. It is
     * replaced on every visit to the tab and stays null until the tab is first opened; only the
     * camera tab is opened during construction.
     */
    protected QueryPlus $camera;
    protected QueryPlus $mic;
    protected QueryPlus $ppt;
    protected QueryPlus $other;
    protected QueryPlus $beauty;
    protected QueryPlus $roomControl;
    /**
     * Wraps the inflated navigation column. The show*Container methods reach the tab text views
     * through it to recolor and select them.
     */
    private QueryPlus $navigation;

    protected SettingSwitch beautySwitch;
    /**
     * Re-fetched from the fresh beauty layout on every visit, so these always point at the views
     * currently on screen.
     */
    AppCompatImageView beautyIcon, whitenessIcon;
    AppCompatSeekBar beautySeekbar, whitenessSeekbar;

    /**
     * The tab that was highlighted last; the next show*Container call restores its theme color and
     * clears its selection. It is null only before the first tab is shown.
     */
    private TextView lastSelectedView;
    private ViewGroup settingContainer;

    /**
     * Starts as a default model and is replaced only by non-null models, so onMirrorModeChange
     * always has a previous state to compare against.
     */
    private LPMirrorModeModel lastMirrorModeModel = new LPMirrorModeModel();

    /**
     * Holds only the most recently started throttle timer, and onDestroy disposes only that one.
     */
    private Disposable disposableOfTimer;
    /**
     * One flag per throttle message, meaning "may act now". It is concurrent because RxJava runs
     * the timer callback that resets a flag on its computation scheduler, not on the UI thread.
     */
    private final Map<String, AtomicBoolean> clickableWithKey = new ConcurrentHashMap<>();

    /**
     * The remembered on/off state of the beauty switch. It survives leaving and re-inflating the
     * beauty tab, and it is read in place of the presenter after the first initialization.
     */
    private boolean isBeautySwitchCheck;
    /**
     * Default levels of 0.5 become seek bar progress 50 (0.5 × 100). They keep the user's last
     * non-zero choice while beauty is switched off, so switching it back on can restore them.
     */
    private float lastBeautyLevel = 0.5f, lastWhitenessLevel = 0.5f;
    /**
     * Set to false only once the beauty tab has been initialized while video was attached, so the
     * first-time reading of presenter.enableBeauty waits until then.
     */
    private boolean isInit = true;

    private MusicModeChangeListener musicModeChangeListener;

    public BaseSettingWindow(Context context) {
        super(context);
        this.allowTouch = true;
        this.context = context;
        setTitle(getString(R.string.bjy_base_setting_title));
        // initChildData runs before initView, so subclass data is in place before
        // showCameraContainer calls initCameraContainer.
        initChildData();
        initView();
    }

    /**
     * Builds the navigation, shows the room id and opens the camera tab, then hides tabs that do
     * not apply to this room and role.
     */
    private void initView() {
        settingContainer = $.id(R.id.fl_setting_container).view();
        ViewGroup navigationContainer = $.id(R.id.fl_navigation_container).view();
        // Clears anything already in the navigation container so that inflating into it leaves a
        // single navigation layout.
        navigationContainer.removeAllViews();

        $navigation = QueryPlus.with(LayoutInflater.from(context).inflate(R.layout.fragment_setting_navigation, navigationContainer));
        TextView tvRoomId = $.id(R.id.bjy_base_setting_room_id_textview).view();
        tvRoomId.setText(context.getResources().getString(R.string.bjy_base_setting_class_id, presenter.getRoomId()));
        // Copies exactly the displayed room id text, including the surrounding text from the
        // format string, and relies on clipboardManager having been set in onCreateContentView.
        $.id(R.id.bjy_base_setting_copy_room_id).view().setOnClickListener(v -> {
            ClipData clip = ClipData.newPlainText("roomId", tvRoomId.getText().toString());
            this.clipboardManager.setPrimaryClip(clip);
            showToastMessage(context.getResources().getString(R.string.bjy_base_setting_copy_class_id));
        });

        // lastSelectedView is still null here, so showCameraContainer resets no previous tab. It
        // is assigned afterwards so the first tab switch un-highlights the camera tab.
        showCameraContainer($navigation.id(R.id.bjy_base_setting_type_camera).view());
        lastSelectedView = $navigation.id(R.id.bjy_base_setting_type_camera).view();

        // The other tab holds only the handwriting board and music mode rows, so it is hidden when
        // both are off.
        if (!presenter.getPartnerConfig().liveEnableUseHandWritingBoard && !presenter.enableMusicMode()) {
            $navigation.id(R.id.bjy_base_setting_type_other).visibility(View.GONE);
        }

        // Each tab listener shows its container first and only then records itself as
        // lastSelectedView. The show method therefore still sees the previous tab and can
        // un-highlight it.
        $navigation.id(R.id.bjy_base_setting_type_camera).clicked(v -> {
            showCameraContainer(v);
            lastSelectedView = $navigation.id(R.id.bjy_base_setting_type_camera).view();
        });

        $navigation.id(R.id.bjy_base_setting_type_mic).clicked(v -> {
            showMicContainer(v);
            lastSelectedView = $navigation.id(R.id.bjy_base_setting_type_mic).view();
        });

        $navigation.id(R.id.bjy_base_setting_type_room_control).clicked(v -> {
            showRoomControlContainer(v);
            lastSelectedView = $navigation.id(R.id.bjy_base_setting_type_room_control).view();
        });

        $navigation.id(R.id.bjy_base_setting_type_ppt).clicked(v -> {
            showPPTContainer(v);
            lastSelectedView = $navigation.id(R.id.bjy_base_setting_type_ppt).view();
        });

        $navigation.id(R.id.bjy_base_setting_type_beauty).clicked(v -> {
            showBeautyContainer(v);
            lastSelectedView = $navigation.id(R.id.bjy_base_setting_type_beauty).view();
        });

        $navigation.id(R.id.bjy_base_setting_type_other).clicked(v -> {
            showOtherContainer(v);
            lastSelectedView = $navigation.id(R.id.bjy_base_setting_type_other).view();
        });

        updateBeautyVisible();

        // In NewSmallGroup rooms the mic tab is always hidden. The room control tab stays visible
        // only for a teacher or assistant, or when the partner config enables hiding other
        // students' video.
        if (presenter.getLiveRoom().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            $navigation.id(R.id.bjy_base_setting_type_mic).visibility(View.GONE);
            if (!presenter.getLiveRoom().isTeacherOrAssistant()
                    && !presenter.getLiveRoom().getPartnerConfig().enableHideOtherStudentVideo) {
                $navigation.id(R.id.bjy_base_setting_type_room_control).visibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the KCP row. When shown, the switch is both checked and enabled only while
     * the room server connection is KCP, so it starts disabled on any other connection.
     */
    private void setKcpDebugVisible(int visibility) {
        $other.id(R.id.bjy_base_setting_kcp_debug_text).visibility(visibility);
        $other.id(R.id.bjy_base_setting_kcp_debug_switch).visibility(visibility);
        if (visibility == View.VISIBLE) {
            $other.id(R.id.bjy_base_setting_kcp_debug_switch).check(BJNetworkClientType.KCP == presenter.getLiveRoom().getRoomServerConnectType());
            $other.id(R.id.bjy_base_setting_kcp_debug_switch).enable(BJNetworkClientType.KCP == presenter.getLiveRoom().getRoomServerConnectType());
            // Any change moves the room to WebSocket and then leaves the switch unchecked and
            // disabled. This is one-way: nothing shown here turns it back on.
            $other.id(R.id.bjy_base_setting_kcp_debug_switch).setOnCheckedChangeListener((buttonView, isChecked) -> {
                presenter.getLiveRoom().switchToWS();
                $other.id(R.id.bjy_base_setting_kcp_debug_switch).check(false);
                $other.id(R.id.bjy_base_setting_kcp_debug_switch).enable(false);
            });
        }
    }

    private void setMusicModeVisible(int visibility) {
        $other.id(R.id.bjy_base_setting_music_mode_text).visibility(visibility);
        $other.id(R.id.bjy_base_setting_music_mode_debug_tv).visibility(visibility);
        $other.id(R.id.bjy_base_setting_music_mode_switch).visibility(visibility);
    }

    private void setWritingBoardVisible(int visibility) {
        $other.id(R.id.bjy_base_setting_bluetooth_text).visibility(visibility);
        $other.id(R.id.bjy_base_setting_connected_device_tv).visibility(visibility);
        $other.id(R.id.bjy_base_setting_connected_checkbox).visibility(visibility);
        $other.id(R.id.bjy_base_setting_connect_tv).visibility(visibility);
    }

    /**
     * All six show*Container methods follow the same steps. They turn the new tab's text white,
     * restore the theme color and clear selection on the previous tab unless it is the same view,
     * mark the new tab selected, empty the content area, inflate a fresh layout into it and run
     * that tab's init method.
     */
    private void showBeautyContainer(View view) {
        ((TextView) $navigation.id(R.id.bjy_base_setting_type_beauty).view()).setTextColor(Color.WHITE);
        if (null != lastSelectedView && lastSelectedView != view) {
            lastSelectedView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
            lastSelectedView.setSelected(false);
        }
        $navigation.id(R.id.bjy_base_setting_type_beauty).view().setSelected(true);
        // Removing the old views first keeps exactly one tab layout in the container. The previous
        // tab's QueryPlus still refers to its detached views, so later updates through it do not
        // reach the screen.
        settingContainer.removeAllViews();
        $beauty = QueryPlus.with(LayoutInflater.from(context).inflate(R.layout.bjy_base_layout_setting_beauty, settingContainer));
        initBeautyContainer();
    }

    private void showCameraContainer(View view) {
        ((TextView) $navigation.id(R.id.bjy_base_setting_type_camera).view()).setTextColor(Color.WHITE);
        if (null != lastSelectedView && lastSelectedView != view) {
            lastSelectedView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
            lastSelectedView.setSelected(false);
        }
        $navigation.id(R.id.bjy_base_setting_type_camera).view().setSelected(true);
        settingContainer.removeAllViews();
        // initCameraContainer always works on this new $camera, never on views from an earlier
        // visit.
        $camera = QueryPlus.with(LayoutInflater.from(context).inflate(R.layout.bjy_base_layout_setting_camera, settingContainer));
        initCameraContainer();
    }

    private void showMicContainer(View view) {
        ((TextView) $navigation.id(R.id.bjy_base_setting_type_mic).view()).setTextColor(Color.WHITE);
        if (null != lastSelectedView && lastSelectedView != view) {
            lastSelectedView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
            lastSelectedView.setSelected(false);
        }
        $navigation.id(R.id.bjy_base_setting_type_mic).view().setSelected(true);
        settingContainer.removeAllViews();
        $mic = QueryPlus.with(LayoutInflater.from(context).inflate(R.layout.bjy_base_layout_setting_mic, settingContainer));
        initMicContainer();
    }

    private void showOtherContainer(View view) {
        ((TextView) $navigation.id(R.id.bjy_base_setting_type_other).view()).setTextColor(Color.WHITE);
        if (null != lastSelectedView && lastSelectedView != view) {
            lastSelectedView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
            lastSelectedView.setSelected(false);
        }
        $navigation.id(R.id.bjy_base_setting_type_other).view().setSelected(true);
        settingContainer.removeAllViews();
        $other = QueryPlus.with(LayoutInflater.from(context).inflate(R.layout.bjy_base_layout_setting_other, settingContainer));
        initOtherContainer();
    }

    private void showPPTContainer(View view) {
        ((TextView) $navigation.id(R.id.bjy_base_setting_type_ppt).view()).setTextColor(Color.WHITE);
        if (null != lastSelectedView && lastSelectedView != view) {
            lastSelectedView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
            lastSelectedView.setSelected(false);
        }
        $navigation.id(R.id.bjy_base_setting_type_ppt).view().setSelected(true);
        settingContainer.removeAllViews();
        $ppt = QueryPlus.with(LayoutInflater.from(context).inflate(R.layout.bjy_base_layout_setting_ppt, settingContainer));
        initPPTContainer();
    }

    private void showRoomControlContainer(View view) {
        ((TextView) $navigation.id(R.id.bjy_base_setting_type_room_control).view()).setTextColor(Color.WHITE);
        if (null != lastSelectedView && lastSelectedView != view) {
            lastSelectedView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
            lastSelectedView.setSelected(false);
        }
        $navigation.id(R.id.bjy_base_setting_type_room_control).view().setSelected(true);
        settingContainer.removeAllViews();
        $roomControl = QueryPlus.with(LayoutInflater.from(context).inflate(R.layout.bjy_base_layout_setting_room_control, settingContainer));
        initRoomControlContainer();
    }

    /**
     * Selected icons pick the "on" drawables from the state lists built in initBeautyContainer.
     * When disabled, a transparent thumb hides the seek bar handle as well as blocking input.
     */
    private void updateBeautyStatus(boolean enable) {
        whitenessIcon.setSelected(enable);
        beautyIcon.setSelected(enable);
        beautySeekbar.setEnabled(enable);
        whitenessSeekbar.setEnabled(enable);
        if (enable) {
            beautySeekbar.setThumb(AppCompatResources.getDrawable(context, R.drawable.bjy_base_seekbar_thumb));
            whitenessSeekbar.setThumb(AppCompatResources.getDrawable(context, R.drawable.bjy_base_seekbar_thumb));
        } else {
            beautySeekbar.setThumb(new ColorDrawable(Color.TRANSPARENT));
            whitenessSeekbar.setThumb(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void updateBeautyVisible() {
        // The beauty tab is shown only when the presenter's WebRTC type is 3 or higher, and hidden
        // for any lower value.
        boolean isBjyBeauty = presenter.getWebrtcType() >= 3;
        if (isBjyBeauty) {
            $navigation.id(R.id.bjy_base_setting_type_beauty).visible();
        } else {
            $navigation.id(R.id.bjy_base_setting_type_beauty).gone();
        }
    }

    /**
     * Throttles an action per message key for two seconds. Example: the first call with message M
     * adds a true flag, sets it false, starts a 2-second timer and returns true. A second call
     * with M within those two seconds toasts M and returns false. After the timer fires, the flag
     * is true again. Different messages throttle independently.
     */
    protected boolean checkClickable(String message) {
        if (!clickableWithKey.containsKey(message)) {
            clickableWithKey.put(message, new AtomicBoolean(true));
        }
        AtomicBoolean clickable = clickableWithKey.get(message);
        if (clickable == null || !clickable.get()) {
            showToastMessage(message);
            return false;
        } else {
            clickable.set(false);
            // The one-element array lets the timer's lambda dispose its own subscription, which is
            // assigned only after subscribe returns.
            final Disposable[] ownTimer = new Disposable[1];
            // disposableOfTimer is overwritten on each accepted call, so only the newest timer can
            // be cancelled from onDestroy. Older ones dispose themselves when they fire.
            ownTimer[0] = disposableOfTimer = Observable.timer(2, TimeUnit.SECONDS).subscribe(aLong -> {
                clickable.set(true);
                LPRxUtils.dispose(ownTimer[0]);
            });
            return true;
        }
    }

    /**
     * Returns every resolution from LOW up to and including the given maximum, in the order LOW,
     * _360, HIGH, _720, _1080. Example: _720 gives four entries. A null argument throws
     * NullPointerException from the switch.
     */
    protected List<LPConstants.LPResolutionType> getResolutionList(LPConstants.LPResolutionType lpResolutionType) {
        switch (lpResolutionType) {
            case _1080:
                return Arrays.asList(LPConstants.LPResolutionType.LOW, LPConstants.LPResolutionType._360, LPConstants.LPResolutionType.HIGH,
                        LPConstants.LPResolutionType._720, LPConstants.LPResolutionType._1080);
            case _720:
                return Arrays.asList(LPConstants.LPResolutionType.LOW, LPConstants.LPResolutionType._360,
                        LPConstants.LPResolutionType.HIGH, LPConstants.LPResolutionType._720);
            case HIGH:
                return Arrays.asList(LPConstants.LPResolutionType.LOW, LPConstants.LPResolutionType._360,
                        LPConstants.LPResolutionType.HIGH);
            case _360:
                return Arrays.asList(LPConstants.LPResolutionType.LOW, LPConstants.LPResolutionType._360);
            default:
                // Any other value, LOW included, offers only LOW.
                return Arrays.asList(LPConstants.LPResolutionType.LOW);
        }
    }

    /**
     * Mirrors getResolutionList case for case, so the label at index i names the resolution at the
     * same index there. The two switches must be changed together. Both lists come from
     * Arrays.asList, so they are fixed in size.
     */
    protected List<String> getShowResolutionList(LPConstants.LPResolutionType lpResolutionType) {
        switch (lpResolutionType) {
            case _1080:
                return Arrays.asList(getString(R.string.bjy_base_setting_definition_low),
                        getString(R.string.bjy_base_setting_definition_360),
                        getString(R.string.bjy_base_setting_definition_high),
                        getString(R.string.bjy_base_setting_definition_720),
                        getString(R.string.bjy_base_setting_definition_1080));
            case _720:
                return Arrays.asList(getString(R.string.bjy_base_setting_definition_low),
                        getString(R.string.bjy_base_setting_definition_360),
                        getString(R.string.bjy_base_setting_definition_high),
                        getString(R.string.bjy_base_setting_definition_720));
            case HIGH:
                return Arrays.asList(getString(R.string.bjy_base_setting_definition_low),
                        getString(R.string.bjy_base_setting_definition_360),
                        getString(R.string.bjy_base_setting_definition_high));
            case _360:
                return Arrays.asList(getString(R.string.bjy_base_setting_definition_low),
                        getString(R.string.bjy_base_setting_definition_360));
            default:
                return Arrays.asList(getString(R.string.bjy_base_setting_definition_low));
        }
    }

    /**
     * 隐藏镜像功能
     */
    public void hideMirrorMenu() {
        // Needs the room control tab to have been inflated. Because the tab is rebuilt on each
        // visit, these views are replaced by fresh ones the next time it opens.
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).visibility(View.GONE);
    }

    /**
     * Binds the beauty controls of the freshly inflated layout and restores their state from the
     * fields and the presenter, since nothing survives from the earlier inflation.
     */
    protected void initBeautyContainer() {
        $beauty.clearRefCache();
        beautySwitch = $beauty.id(R.id.bjy_base_setting_beauty_switch).view();
        beautyIcon = $beauty.id(R.id.bjy_base_setting_beauty_icon).view();
        // The icon shows the "on" drawable while the view is selected. updateBeautyStatus toggles
        // selection to match the switch.
        StateListDrawable beautyStateListDrawable = new StateListDrawableBuilder()
                .normal(AppCompatResources.getDrawable(context, R.drawable.bjy_base_vector_beauty_off))
                .selected(AppCompatResources.getDrawable(context, R.drawable.bjy_base_vector_beauty_on))
                .build();
        beautyIcon.setImageDrawable(beautyStateListDrawable);
        whitenessIcon = $beauty.id(R.id.bjy_base_setting_whiteness_icon).view();
        StateListDrawable whitenessStateListDrawable = new StateListDrawableBuilder()
                .normal(AppCompatResources.getDrawable(context, R.drawable.bjy_base_vector_whiteness_off))
                .selected(AppCompatResources.getDrawable(context, R.drawable.bjy_base_vector_whiteness_on))
                .build();
        whitenessIcon.setImageDrawable(whitenessStateListDrawable);
        beautySeekbar = $beauty.id(R.id.bjy_base_setting_beauty_seekbar).view();
        // Only the beauty bar gets its thumb here; the whiteness bar's thumb is set by
        // updateBeautyStatus in the branches below.
        beautySeekbar.setThumb(AppCompatResources.getDrawable(context, R.drawable.bjy_base_seekbar_thumb));
        beautySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Levels are pushed only when the drag ends, as progress / max. Example: progress
                // 30 of max 100 gives 0.3. Code elsewhere writes progress as level × 100, which
                // matches this only while max is 100.
                lastBeautyLevel = (seekBar.getProgress() * 1.0f) / seekBar.getMax();
                presenter.setBeautyLevel(lastBeautyLevel);
            }
        });
        whitenessSeekbar = $beauty.id(R.id.bjy_base_setting_whiteness_seekbar).view();
        whitenessSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastWhitenessLevel = (seekBar.getProgress() * 1.0f) / seekBar.getMax();
                presenter.setWhitenessLevel(lastWhitenessLevel);
            }
        });

        // 不能自动打开美颜开关，但需要刷新UI
        if (!presenter.isVideoAttached()) {
            // Without attached video, the switch is forced off and disabled. isInit is left true
            // so the presenter's initial beauty state is still read on a later visit once video is
            // attached.
            beautySwitch.setChecked(false);
            beautySwitch.setEnabled(false);
            updateBeautyStatus(false);
        } else {
            boolean enableBeauty = false;
            // Only on the first attached initialization is the switch state taken from the
            // presenter. Later visits reuse isBeautySwitchCheck, so the user's choice wins over
            // the presenter.
            if (isInit) {
                enableBeauty = presenter.enableBeauty();
                isBeautySwitchCheck = enableBeauty;
            }
            if (isBeautySwitchCheck) {
                beautySwitch.setChecked(true);
                updateBeautyStatus(true);
                // On first enable, the remembered defaults (0.5 → progress 50) are applied to both
                // bars and sent to the presenter. On later visits the bars are filled from the
                // presenter's current levels instead.
                if (isInit && enableBeauty) {
                    beautySeekbar.setProgress((int) (lastBeautyLevel * 100));
                    presenter.setBeautyLevel(lastBeautyLevel);
                    whitenessSeekbar.setProgress((int) (lastWhitenessLevel * 100));
                    presenter.setWhitenessLevel(lastWhitenessLevel);
                } else {
                    beautySeekbar.setProgress((int) (presenter.getBeautyLevel() * 100));
                    whitenessSeekbar.setProgress((int) (presenter.getWhitenessLevel() * 100));
                }
            } else {
                beautySwitch.setChecked(false);
                updateBeautyStatus(false);
            }
            isInit = false;
        }
        // The listener is attached after the switch state is set above, so restoring the state
        // does not fire it and does not resend levels.
        beautySwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (buttonView, newChecked) -> {
            // The code treats position 0 as "on". It then restores the remembered levels. Any
            // other value zeroes both the bars and the presenter but leaves lastBeautyLevel and
            // lastWhitenessLevel untouched. Programmatic setProgress does not call
            // onStopTrackingTouch, so those fields are not overwritten here.
            if (newChecked == 0) {
                beautySeekbar.setProgress((int) (lastBeautyLevel * 100));
                presenter.setBeautyLevel(lastBeautyLevel);
                whitenessSeekbar.setProgress((int) (lastWhitenessLevel * 100));
                presenter.setWhitenessLevel(lastWhitenessLevel);
            } else {
                beautySeekbar.setProgress(0);
                whitenessSeekbar.setProgress(0);
                presenter.setBeautyLevel(0);
                presenter.setWhitenessLevel(0);
            }
            updateBeautyStatus(newChecked == 0);
            isBeautySwitchCheck = newChecked == 0;
        });
    }

    /**
     * Builds the other tab from partner config and presenter state. It shows the handwriting board
     * row when enabled and the music mode row when enabled, and always hides the KCP row.
     */
    protected void initOtherContainer() {
        $other.clearRefCache();

        if (presenter.getPartnerConfig().liveEnableUseHandWritingBoard) {
            setWritingBoardVisible(View.VISIBLE);
            List<LPBleDevice> lpBleDeviceList = presenter.getRecentBleDevices();
            // Only the first recent device's name is shown. It appears in the theme color with the
            // check mark whenever the presenter reports any connected device, and grayed out
            // without the mark otherwise. An empty list hides both.
            if (!lpBleDeviceList.isEmpty()) {
                $other.id(R.id.bjy_base_setting_connected_device_tv).text(lpBleDeviceList.get(0).name);
                if (presenter.getConnectedDevice() == null) {
                    $other.id(R.id.bjy_base_setting_connected_device_tv).textColor(R.color.base_live_bluetooth_gray);
                    $other.id(R.id.bjy_base_setting_connected_checkbox).visibility(View.GONE);
                } else {
                    $other.id(R.id.bjy_base_setting_connected_device_tv).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                            R.attr.base_theme_window_main_text_color));
                    $other.id(R.id.bjy_base_setting_connected_checkbox).visibility(View.VISIBLE);
                }
            } else {
                $other.id(R.id.bjy_base_setting_connected_device_tv).visibility(View.GONE);
                $other.id(R.id.bjy_base_setting_connected_checkbox).visibility(View.GONE);
            }

            $other.id(R.id.bjy_base_setting_connect_tv).view().setSelected(true);
            $other.id(R.id.bjy_base_setting_connect_tv).enable(true);
            $other.id(R.id.bjy_base_setting_connect_tv).clicked(view -> presenter.showBleDialog());
        } else {
            setWritingBoardVisible(View.GONE);
        }
        if (presenter.enableMusicMode()) {
            setMusicModeVisible(View.VISIBLE);
            // The music mode debug text is hidden again right after setMusicModeVisible shows the
            // whole row.
            $other.id(R.id.bjy_base_setting_music_mode_debug_tv).visibility(View.GONE);
            $other.id(R.id.bjy_base_setting_music_mode_switch).check(presenter.isMusicModeOn());
            // The listener ignores the switch's new value and flips the presenter's current mode
            // instead. musicModeChangeListener must be set before the user can toggle, since it is
            // called without a null check.
            $other.id(R.id.bjy_base_setting_music_mode_switch).setOnCheckedChangeListener((buttonView, enable) -> {
                if (checkClickable(context.getString(R.string.bjy_base_frequent_music_mode))) {
                    presenter.changeMusicMode(!presenter.isMusicModeOn());
                    musicModeChangeListener.onMusicModeChange(presenter.isMusicModeOn());
                }
                // Runs whether or not the throttle allowed the change, so a rejected toggle snaps
                // the switch back to the presenter's actual state.
                $other.id(R.id.bjy_base_setting_music_mode_switch).check(presenter.isMusicModeOn());
            });
        } else {
            setMusicModeVisible(View.GONE);
        }
        // The KCP row is always hidden here, so the listener in setKcpDebugVisible is never
        // attached from this tab.
        setKcpDebugVisible(View.GONE);
    }

    @Override
    public void onChangePPTForbidFailed() {
        showToastMessage(getString(R.string.bjy_base_cant_change_ppt_fail_tip));
    }

    @Override
    protected void onCreateContentView(Context context) {
        // Inflates the window's body into clContentContainer. The clipboard service and the
        // presenter obtained here are needed by initView.
        LayoutInflater.from(context).inflate(R.layout.uibase_setting_fragment, clContentContainer);
        this.allowTouch = false;
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        presenter = initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the latest throttle timer. Flags of earlier timers are reset when those
        // timers fire.
        LPRxUtils.dispose(disposableOfTimer);
    }

    @Override
    public void onMirrorModeChange(LPMirrorModeModel lpMirrorModeModel, Set<String> enableHorizonMirrorStudentId, Set<String> enableVerticalMirrorStudentId) {
        // In "to all" mode, on each axis the button for the current state is selected and disabled
        // and the opposite one is enabled. Example: horizonMirrorMode 1 selects and disables
        // horizontal open and enables horizontal close.
        if (lpMirrorModeModel != null && lpMirrorModeModel.isToAll) {
            if (lpMirrorModeModel.horizonMirrorMode == 1) {
                $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).enable(false);
                $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).setSelected(true);
                $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).enable(true);
                $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).setSelected(false);
            } else {
                $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).enable(false);
                $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).setSelected(true);
                $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).enable(true);
                $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).setSelected(false);
            }
            if (lpMirrorModeModel.verticalMirrorMode == 1) {
                $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).enable(false);
                $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).setSelected(true);
                $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).enable(true);
                $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).setSelected(false);
            } else {
                $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).enable(false);
                $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).setSelected(true);
                $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).enable(true);
                $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).setSelected(false);
            }
        } else {
            // A null model re-enables and deselects both open buttons.
            if (lpMirrorModeModel == null) {
                $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).enable(true);
                $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).setSelected(false);
                $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).enable(true);
                $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).setSelected(false);
            } else {
                if (lpMirrorModeModel.horizonMirrorMode == lastMirrorModeModel.horizonMirrorMode) {
                    $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).enable(true);
                }
                if (lpMirrorModeModel.verticalMirrorMode == lastMirrorModeModel.verticalMirrorMode) {
                    $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).enable(true);
                }
            }
            // In the per-student path, each close button is enabled only while at least one
            // student has that mirror on. Both sets must be non-null here.
            $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).enable(!enableHorizonMirrorStudentId.isEmpty());
            $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).enable(!enableVerticalMirrorStudentId.isEmpty());
        }
        // A null model leaves the previous model in place for the next comparison.
        if (lpMirrorModeModel != null) {
            this.lastMirrorModeModel = lpMirrorModeModel;
        }
    }

    @Override
    public void setCameraAboutEnable(boolean b) {
        // The camera orientation switch is enabled only when the camera is on and is not a
        // replaced camera, even if b is true.
        setWhichCameraEnable(b && !presenter.isReplaceCamera());
    }

    @Override
    public void setCameraEnable(boolean b) {
        // Like the other enable and check callbacks, this assumes its tab's QueryPlus has been
        // inflated.
        $camera.id(R.id.bjy_base_setting_camera_open_switch).enable(b);
    }

    @Override
    public void setChangePPTEnable(boolean b) {
        $ppt.id(R.id.bjy_base_setting_student_preview_switch).enable(b);
    }

    @Override
    public void setDefinitionEnable(boolean b) {
        $camera.id(R.id.bjy_base_setting_camera_quality_switch).enable(b);
    }

    @Override
    public void setMicEnable(boolean b) {
        $mic.id(R.id.bjy_base_setting_mic_open_switch).enable(b);
    }

    /**
     * Called with the presenter's music mode state after each accepted toggle in the other tab.
     */
    public void setMusicModeChangeListener(MusicModeChangeListener musicModeChangeListener) {
        this.musicModeChangeListener = musicModeChangeListener;
    }

    @Override
    public void setPPTShowTypeEnable(boolean b) {
        $ppt.id(R.id.bjy_base_setting_ppt_show_way_switch).enable(b);
    }

    /**
     * Replaces the presenter used by every later call. Containers already built keep listeners
     * that read the field, so they pick up the new presenter as well.
     */
    public void setPresenter(BaseSettingContract.BaseSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setWhichCameraEnable(boolean b) {
        $camera.id(R.id.bjy_base_setting_camera_orientation_switch).enable(b);
    }

    @Override
    public void showCameraSwitchStatus(boolean b) {
        // Routes through setCameraAboutEnable, so the replace-camera check also applies here.
        setCameraAboutEnable(b);
    }

    @Override
    public void showDownLinkType(boolean linkType) {
        // Only checks the switch; the switch's enabled state is not changed.
        $roomControl.id(R.id.bjy_base_setting_download_load_switch).check(linkType);
    }

    @Override
    public void showSwitchForbid() {
        showToastMessage(getString(R.string.bjy_base_room_forbid_and_kick_permission_forbid));
    }

    @Override
    public void showSwitchLinkTypeError() {
        showToastMessage(getString(R.string.bjy_base_switch_link_type_error));
    }

    @Override
    public void showUpLinkType(boolean linkType) {
        $roomControl.id(R.id.bjy_base_setting_upload_load_switch).check(linkType);
    }

    @Override
    public void showVisitorFail() {
        showToastMessage(getString(R.string.bjy_base_media_visitor_fail));
    }

    @Override
    public void showWhichCamera(boolean isFrontCamera) {
        $camera.id(R.id.bjy_base_setting_camera_orientation_switch).check(isFrontCamera);
    }

    /**
     * Called after each fresh inflation of the camera tab, including the first one during
     * construction. It should bind everything through $camera.
     */
    protected abstract void initCameraContainer();

    /**
     * Runs in the constructor after the title is set and before initView builds any tab.
     */
    protected abstract void initChildData();

    protected abstract void initMicContainer();

    protected abstract void initRoomControlContainer();

    protected abstract void initPPTContainer();

    /**
     * Called from onCreateContentView. Its result becomes the presenter that initView reads.
     */
    protected abstract BaseSettingContract.BaseSettingPresenter initPresenter();

    /**
     * Receives the music mode state read back from the presenter after it changes the mode.
     */
    public interface MusicModeChangeListener {
        void onMusicModeChange(boolean isMusicModeOn);
    }
}
