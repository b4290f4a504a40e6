/*
 * A core calls setRenderView to put its engine's view into the canvas, and the engine reports
 * frame sizes through onFrameSize. At most one engine view is held at a time, filling the whole
 * frame. The render callback is one-shot: it must be set again before each size it should hear.
 */
package org.jaltavia.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.vloudcore.RenderCallback;

/**
 * The view the cores render a stream into: a frame that holds the engine's own render view, keeps
 * the fill mode, and tells its render callback the size of the first frame.
 */
public class BRTCAdaptCanvas extends FrameLayout implements BRTCVideoView {
    private BRTCDef.BRTCVideoFillMode fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
    private RenderCallback renderCallback;
    private View renderView;

    public BRTCAdaptCanvas(Context context) {
        super(context);
    }

    @Override
    public void setRenderMode(BRTCDef.BRTCVideoFillMode fillMode) {
        this.fillMode = fillMode;
    }

    @Override
    public View getView() {
        // Returns the canvas itself, so the app attaches this frame and never the engine view
        // inside it.
        return this;
    }

    /**
     * Puts the engine's view in this frame, in place of any earlier one.
     */
    public void setRenderView(View view) {
        // Passing the same view again does nothing, which avoids detaching and re-adding it and
        // the layout pass that would cause.
        if (renderView == view) {
            return;
        }
        if (renderView != null) {
            removeView(renderView);
        }
        renderView = view;
        if (view != null) {
            // An Android view can have only one parent, and addView throws if it already has one.
            // The view is therefore detached first from a FrameLayout that still holds it, for
            // example another canvas.
            if (view.getParent() instanceof FrameLayout) {
                ((FrameLayout) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getRenderView() {
        return renderView;
    }

    public void setRenderCallback(RenderCallback callback) {
        renderCallback = callback;
    }

    /**
     * Called by the engine with the size of a decoded frame; the callback hears it once.
     */
    public void onFrameSize(int width, int height) {
        RenderCallback callback = renderCallback;
        // The field is cleared before the call, so the callback fires only once even while frames
        // keep arriving. A callback that calls setRenderCallback from inside is kept for the next
        // frame.
        renderCallback = null;
        if (callback != null) {
            callback.onFrameSize(width, height, this);
        }
    }
}
