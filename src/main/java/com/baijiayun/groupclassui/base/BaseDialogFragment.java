/*
 * Builds every dialog of the group-class screen in a fixed order. onCreate sets the style before
 * the dialog exists, onCreateView builds the content, and onStart, which runs each time the dialog
 * becomes visible again, rewrites the window. setWindowParams edits the window's attributes object
 * in place, and the object is then reapplied with setAttributes, so an override must change fields
 * rather than replace the parameter.
 */
package com.baijiayun.groupclassui.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.livecore.utils.ToastCompat;

/**
 * Dialog of the group-class screen: a title-less dialog that shows getLayout(), hands the view
 * to initView and lets setWindowParams size its window each time it starts.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected IChatMessageCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme but drops the title bar; the
        // style must be set here, before the dialog is built.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the dialog fragment adds the view
        // itself.
        View view = inflater.inflate(getLayout(), container, false);
        initView(view);
        return view;
    }

    /**
     * Subclasses that draw their own window background set it after this.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // With no dialog or no window, such as a fragment not shown as a dialog, the window is
        // left untouched.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // The transparent background lets only the layout's own drawable show, without the theme's
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        setWindowParams(windowParams);
        // setAttributes is what makes the edits take effect on a window that already exists.
        window.setAttributes(windowParams);
    }

    @LayoutRes
    protected abstract int getLayout();

    protected abstract void initView(View view);

    /**
     * Wrapped and centred, dimming what lies behind by half.
     */
    protected void setWindowParams(WindowManager.LayoutParams windowParams) {
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.CENTER;
        windowParams.dimAmount = 0.5f;
    }

    /**
     * Only stored here, for subclasses to use.
     */
    public void setChatMsgCallback(IChatMessageCallback callback) {
        this.callback = callback;
    }

    protected void showToast(String message) {
        // Skipped once detached, since there is then no context to show a toast with.
        if (getContext() == null) {
            return;
        }
        ToastCompat.showToast(getContext(), message, Toast.LENGTH_SHORT);
    }
}
