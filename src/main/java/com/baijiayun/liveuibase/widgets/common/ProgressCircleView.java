/*
 * Draws an arc whose sweep is the stored ratio of a full circle, starting at the top and running
 * clockwise, with a 2 dp stroke in the theme's product colour. setRatio clamps the value and
 * invalidates, and onDraw fits the arc inside the padding.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * A ring drawn clockwise from the top for the share of a whole: a countdown or a download.
 */
public class ProgressCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float ratio;

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtils.dip2px(context, 2));
        paint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
    }

    /**
     * The share drawn, from 0 to 1; values outside are clamped.
     */
    public void setRatio(float ratio) {
        // Clamped so a sweep never goes below 0 or past a full circle: 1.3 becomes 1 and -0.2
        // becomes 0.
        this.ratio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the oval is inset by half the stroke width to keep
        // the whole ring inside the padding.
        float half = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // -90 degrees is the top of the circle; a ratio of 0.25 sweeps 90 degrees clockwise and
        // ends at the right side. useCenter is false, so only the ring is drawn, not a pie slice.
        canvas.drawArc(oval, -90, 360 * ratio, false, paint);
    }
}
