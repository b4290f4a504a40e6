/*
 * A dialog that lists the Bluetooth LE devices found by the live room's ZXYB view model and
 * connects to one, either when a row is tapped or automatically. setData seeds the list with
 * previously known devices and a divider row. onViewCreated attaches the adapter, subscribes to
 * the view model's scan-status, scanned-device and connect-status streams, then starts a scan that
 * a one-second timer stops after ten ticks. On each tick the timer also prunes devices that have
 * gone unseen. All state lives in the shared lists, which are changed on the main thread and then
 * shown through notifyDataSetChanged. onDestroyView stops the scan and disposes every
 * subscription.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import android_serialport_api.f_2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;

/**
 * setData is meant to run before the view exists, because it supplies the divider entry. Without
 * that entry the list has no divider row, so the scanning spinner never shows.
 */
public class BluetoothDeviceDialog extends BaseDialogFragment {

    /**
     * Address and name of the placeholder divider entry. The adapter and the pruning pass
     * recognise it only by comparing the address to this value.
     */
    private static final String BLUETOOTH_DIV_TAG = "tag";

    private Context context;
    private final LiveRoom liveRoom;
    private final BluetoothAdapter bluetoothAdapter = new BluetoothAdapter();
    /**
     * Rows the adapter renders, in display order: known devices first, then the divider, then
     * newly scanned devices appended after it. A connected device is moved to index 0.
     */
    private final List<LPBleDevice> bleDeviceList = new ArrayList<>();
    /**
     * Known devices, with index 0 being the one connected most recently. An entry's isActive flag
     * records whether it has been seen in the current scan.
     */
    private final List<LPBleDevice> bleDeviceWhitelist = new ArrayList<>();
    /**
     * Every device reported at least once by the scan, so a repeated sighting can be told apart
     * from a first one.
     */
    private final List<LPBleDevice> scanningBleDeviceList = new ArrayList<>();
    /**
     * The comparator calls every pair equal, so the queue keeps no useful order. It is only used
     * for add, contains, remove and clear.
     */
    private final PriorityQueue<LPBleDevice> otherDeviceQueue = new PriorityQueue<>(11, (first, second) -> 0);
    private CompositeDisposable disposables;
    /**
     * Per-scan one-second ticker. It is replaced by each startScan and disposed when the scan
     * stops or the view is destroyed.
     */
    private Disposable timerDisposable;

    /**
     * Timer ticks start at 0, so the scan is stopped on tick 9, about ten seconds after startScan.
     */
    private static final int BLUETOOTH_SCAN_TIMEOUT = 10;

    private static final int BLUETOOTH_SCAN_CHECK_TIME = 5;

    /**
     * Set from the scan-status stream and by startScan. It decides whether the divider spinner
     * runs and whether stale devices are pruned.
     */
    private boolean isScanning = false;
    public BluetoothDeviceDialog(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uibase_bluetooth_list_dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for setWindowParams, onStart and the view holders, which read resources and theme
        // colours through it.
        this.context = context;
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams layoutParams) {
        // The 460 x 285 dp size is converted to pixels for the current screen density.
        layoutParams.width = DisplayUtils.dip2px(context, 460);
        layoutParams.height = DisplayUtils.dip2px(context, 285);
        layoutParams.gravity = Gravity.CENTER;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle arguments) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any scan still in progress when the view goes away; otherwise the view model would
        // keep scanning with no list to show the results.
        liveRoom.getZXYBVM().stopScan();
        LPRxUtils.dispose(timerDisposable);
        LPRxUtils.dispose(disposables);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Neither a touch outside nor the back key closes the dialog, so it can only be closed
            // through the close cross.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new DrawableBuilder().rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build());
            // The title bar uses the same theme colour but rounds only its top corners, so it sits
            // flush on the window's rounded background.
            setTitleBackground(new DrawableBuilder().rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .topLeftRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .topRightRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title(context.getString(R.string.base_live_bluetooth));
        showCross();
        RecyclerView recyclerView = (RecyclerView) $.id(R.id.base_bluetooth_recyclerView).view();
        recyclerView.setAdapter(bluetoothAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        disposables = new CompositeDisposable();
        // Subscriptions must be in place before startScan, so that no scan status or device event
        // is missed.
        intZXYBListener();
        startScan();
    }

    private void intZXYBListener() {
        // Every status change rebinds the whole list, so the divider row starts or stops its
        // spinner.
        disposables.add(liveRoom.getZXYBVM().getObservableOfScanStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(isScan -> {
            LPLogger.d("zxyb-ble", "scan:" + isScan);
            if (isScan) {
                isScanning = true;
            } else {
                // An end of scan reported by the view model also stops the ticker, so no pruning
                // happens after the scan is over.
                LPRxUtils.dispose(timerDisposable);
                isScanning = false;
            }
            bluetoothAdapter.notifyDataSetChanged();
        }));

        disposables.add(liveRoom.getZXYBVM().getObservableOfScanDevice().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onScanDevice));


        // Statuses other than success, fail and disconnect (for example connecting) leave the rows
        // unchanged.
        disposables.add(liveRoom.getZXYBVM().getObservableOfConnectStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(status -> {
            if (status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
                f_2 device = liveRoom.getZXYBVM().getConnectedDevice();
                if (device == null) {
                    return;
                }
                for (LPBleDevice lpBleDevice : bleDeviceList) {
                    // Only the row whose address equals the connected device's e value is marked
                    // connected. Every other row is reset, including one that connectDevice had
                    // marked as connecting.
                    lpBleDevice.status = lpBleDevice.address.equals((device.e)) ? LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS : LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNIT;
                }
                bluetoothAdapter.notifyDataSetChanged();
            } else if (status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_FAIL || status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_DISCONNECT) {
                for (LPBleDevice lpBleDevice : bleDeviceList) {
                    lpBleDevice.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNIT;
                }
                bluetoothAdapter.notifyDataSetChanged();
            }
        }));
    }

    /**
     * Merges one scan result into the lists and decides whether to connect automatically. Device
     * identity is whatever LPBleDevice.equals compares, and each result is wrapped in a new
     * LPBleDevice stamped with the current time.
     */
    private void onScanDevice(com.zxyb.zxybbaselib.c.a.a device) {
        boolean autoConnectImmediately = false;
        LPLogger.d("zxyb-ble", "scan:" + device.name + "----" + device.address);

        LPBleDevice lpBleDevice = new LPBleDevice(device);
        long ts = System.currentTimeMillis();
        lpBleDevice.setScanTimestamp(ts);
        // First sighting since the device was last listed. It is appended after the divider and
        // queued unless it is a known device. A known device pruned earlier comes back as this new
        // object, while the whitelist keeps its old one.
        if (!bleDeviceList.contains(lpBleDevice)) {
            if (!otherDeviceQueue.contains(lpBleDevice) && !bleDeviceWhitelist.contains(lpBleDevice)) {
                otherDeviceQueue.add(lpBleDevice);
            }
            if (bleDeviceWhitelist.contains(lpBleDevice)) {
                int index = bleDeviceWhitelist.indexOf(lpBleDevice);
                bleDeviceWhitelist.get(index).isActive = true;
            }
            bleDeviceList.add(lpBleDevice);
            bluetoothAdapter.notifyDataSetChanged();
        } else {
            // Repeat sighting: the listed entry's timestamp is refreshed so
            // checkBleDeviceAvailable keeps it.
            int index = bleDeviceList.indexOf(lpBleDevice);
            if (index != -1) {
                LPBleDevice findDevice = bleDeviceList.get(index);
                findDevice.setScanTimestamp(ts);
            }
            // A queued device is removed and then added again. A device that was never queued is
            // treated as a known one, and its whitelist copy is refreshed and marked active.
            if (!otherDeviceQueue.remove(lpBleDevice)) {
                if (bleDeviceWhitelist.contains(lpBleDevice)) {
                    int whitelistIndex = bleDeviceWhitelist.indexOf(lpBleDevice);
                    if (whitelistIndex != -1) {
                        LPBleDevice findWhitelistDevice = bleDeviceWhitelist.get(whitelistIndex);
                        findWhitelistDevice.setScanTimestamp(ts);
                        findWhitelistDevice.isActive = true;
                    }
                }
            } else {
                otherDeviceQueue.add(lpBleDevice);
            }
        }

        // the most recently connected whitelist device is reconnected right away
        if (bleDeviceWhitelist.indexOf(lpBleDevice) == 0) {
            autoConnectImmediately = true;
        }
        if (autoConnectImmediately) {
            connectDevice(lpBleDevice);
            liveRoom.getZXYBVM().stopScan();
        }
        // Automatic connection to an active known device waits for the scan to report some device
        // a second time. For example, if the whitelist's second entry appears, then an unknown
        // device appears twice, the second entry is connected on that second report.
        if (!scanningBleDeviceList.contains(lpBleDevice)) {
            scanningBleDeviceList.add(lpBleDevice);
        } else {
            if (!autoConnectImmediately && !bleDeviceWhitelist.isEmpty()) {
                LPBleDevice autoConnectDevice = null;
                for (LPBleDevice d : bleDeviceWhitelist) {
                    if (d.isActive) {
                        autoConnectDevice = d;
                        break;
                    }
                }
                if (autoConnectDevice != null) {
                    connectDevice(autoConnectDevice);
                    liveRoom.getZXYBVM().stopScan();
                }
            }
        }

    }

    private void connectDevice(LPBleDevice device) {
        // The row is shown as connecting at once. The connect-status stream later turns it into
        // success or back to the unconnected state.
        device.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING;
        for (LPBleDevice d : bleDeviceList) {
            if (!device.equals(d)) {
                d.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNIT;
            }
        }
        // Moving the device to the head of the whitelist makes it the device that the next scan
        // reconnects immediately.
        insertConnectedDevice(device);
        liveRoom.getZXYBVM().connectZXYB(device.address);
    }

    private void insertConnectedDevice(LPBleDevice device) {
        // The connection time is updated first, and the device then moves to the front of both
        // lists.
        device.updateConnectTime();
        otherDeviceQueue.remove(device);
        // Removing the device before the add at index 0 keeps a single entry for it in
        // bleDeviceWhitelist and bleDeviceList.
        bleDeviceWhitelist.remove(device);
        bleDeviceList.remove(device);
        bleDeviceWhitelist.add(0, device);
        bleDeviceList.add(0, device);
        bluetoothAdapter.notifyDataSetChanged();
    }


    /**
     * Restarting disposes the old ticker, so repeated refresh calls never leave two timers
     * running.
     */
    private void startScan() {
        liveRoom.getZXYBVM().startScan();
        isScanning = true;
        LPRxUtils.dispose(timerDisposable);
        // The first tick arrives one second after subscribing. Each tick prunes stale devices
        // while a scan is in progress.
        timerDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // stop scanning once the timeout is reached
                    if (aLong == BLUETOOTH_SCAN_TIMEOUT - 1) {
                        liveRoom.getZXYBVM().stopScan();
                        LPRxUtils.dispose(timerDisposable);
                    }

                    if (isScanning) {
                        checkBleDeviceAvailable();
                    }
                });
    }

    public void refresh() {
        startScan();
    }

    /**
     * Replaces the whole state with the given devices, which become both the whitelist and the
     * leading rows. The same objects go into both lists. Returns this so calls can be chained
     * after construction.
     */
    public BluetoothDeviceDialog setData(List<LPBleDevice> data) {
        bleDeviceList.clear();
        otherDeviceQueue.clear();
        bleDeviceWhitelist.clear();
        long ts = System.currentTimeMillis();
        // Stamping each device with the current time lets known devices survive the first pruning
        // passes. One not seen again within five seconds is dropped from the rows.
        for (LPBleDevice device : data) {
            device.setScanTimestamp(ts);
        }
        bleDeviceWhitelist.addAll(data);
        bleDeviceList.addAll(data);
        // placeholder entry rendered as the divider row
        bleDeviceList.add(new LPBleDevice(BLUETOOTH_DIV_TAG, BLUETOOTH_DIV_TAG));
        bluetoothAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Drops listed devices not reported for more than 5000 ms, unless they are connected. For
     * example, a device last seen at t and checked at t+6000 ms gives 6000 > 5000, so it is
     * removed.
     */
    private void checkBleDeviceAvailable() {
        Iterator<LPBleDevice> iterator = bleDeviceList.iterator();
        boolean needUpdate = false;
        while (iterator.hasNext()) {
            LPBleDevice device = iterator.next();

            long timeStamp = System.currentTimeMillis();
            // The divider entry has no real scan time and must stay, so it is skipped.
            if (!BLUETOOTH_DIV_TAG.equals(device.address)) {
                if (timeStamp - device.getScanTimestamp() > 5 * 1000) {
                    if (device.status != LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
                        iterator.remove();
                        otherDeviceQueue.remove(device);
                        // Only the displayed row and the queue entry are removed. The whitelist
                        // keeps the device and just marks it inactive, so it is not auto-connected
                        // until it is seen again.
                        int index = bleDeviceWhitelist.indexOf(device);
                        if (index != -1) {
                            bleDeviceWhitelist.get(index).isActive = false;
                        }
                        needUpdate = true;
                    }
                }
            }
        }
        if (needUpdate) {
            bluetoothAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders bleDeviceList directly, so every change to that list must be followed by a notify
     * call on this adapter.
     */
    public class BluetoothAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int DIVIDER_TYPE = 0;

        private static final int BLUETOOTH_TYPE = 1;

        @Override
        public int getItemViewType(int position) {
            // Any entry whose address equals the divider tag is drawn as the divider, whatever its
            // position.
            if (BLUETOOTH_DIV_TAG.equals(bleDeviceList.get(position).address)) {
                return DIVIDER_TYPE;
            }
            return BLUETOOTH_TYPE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == DIVIDER_TYPE) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.uibase_bluetooth_divider, parent, false);
                return new DividerViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.uibase_bluetooth_item, parent, false);
                return new ViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The view type is chosen again here, so the cast below always matches the holder that
            // onCreateViewHolder built.
            if (getItemViewType(position) == BLUETOOTH_TYPE) {
                ViewHolder viewHolder = (ViewHolder) holder;
                LPBleDevice device = bleDeviceList.get(position);
                viewHolder.deviceNameTv.setText(device.name);
                if (device.status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
                    viewHolder.showConnected();
                } else if (device.status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING) {
                    viewHolder.showLoading();
                } else {
                    viewHolder.showInitStatus(device);
                }
                // Tapping any device row, including one already connected, starts a new connection
                // attempt for that device.
                viewHolder.itemView.setOnClickListener(v -> {
                    connectDevice(device);
                });
            } else {
                DividerViewHolder dividerHolder = (DividerViewHolder) holder;
                // The divider's spinner runs only while a scan is in progress. Scan-status changes
                // rebind it through notifyDataSetChanged.
                if (isScanning) {
                    dividerHolder.imageView.setVisibility(View.VISIBLE);
                    dividerHolder.animator.start();
                } else {
                    dividerHolder.imageView.setVisibility(View.GONE);
                    dividerHolder.animator.cancel();
                }
            }
        }

        @Override
        public int getItemCount() {
            return bleDeviceList.size();
        }

        /**
         * Device row. A single rotation animation per holder is started or cancelled as the bound
         * device's status changes.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView deviceNameTv;
            AppCompatImageView connectStatusIv;
            TextView connectStatusTv;
            RotateAnimation animator;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                deviceNameTv = itemView.findViewById(R.id.ui_base_ble_device_name);
                connectStatusTv = itemView.findViewById(R.id.ui_base_ble_device_status_tv);
                connectStatusIv = itemView.findViewById(R.id.ui_base_ble_device_status_iv);

                // Spins the status icon a full turn around its own centre every 1500 ms, repeating
                // until cancelled.
                animator = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                        0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animator.setDuration(1500);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(Animation.INFINITE);
            }

            /**
             * Clears any running spin left from an earlier bind of this recycled holder.
             */
            public void showInitStatus(LPBleDevice device) {
                connectStatusIv.setVisibility(View.GONE);
                connectStatusTv.setText(context.getString(R.string.base_live_not_connected));
                // The "not connected" label is shown only for devices that isWhitelistDevice
                // reports as known.
                connectStatusTv.setVisibility(device.isWhitelistDevice() ? View.VISIBLE : View.GONE);
                animator.cancel();
                connectStatusIv.clearAnimation();
            }

            public void showConnected() {
                connectStatusIv.setVisibility(View.VISIBLE);
                connectStatusIv.setImageResource(R.drawable.base_live_connected_checkbox);
                connectStatusTv.setVisibility(View.GONE);
                animator.cancel();
                connectStatusIv.clearAnimation();
            }

            /**
             * Attaching the animation to the icon before starting it makes the loading image spin.
             */
            public void showLoading() {
                connectStatusIv.setVisibility(View.VISIBLE);
                connectStatusIv.setImageResource(R.drawable.base_course_ware_loading);
                connectStatusTv.setVisibility(View.GONE);
                connectStatusIv.setAnimation(animator);
                animator.start();
            }
        }

        /**
         * Divider row holding the scan spinner, which the adapter starts or cancels on each bind.
         */
        class DividerViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            ObjectAnimator animator;

            public DividerViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.window_course_ware_loading);
                // Animates the view's rotation property from 0 to 360 degrees every 1500 ms,
                // repeating until cancelled.
                animator = ObjectAnimator.ofFloat(imageView, "rotation", new float[]{0.0F, 360.0F});
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(1500);
            }
        }
    }
}
