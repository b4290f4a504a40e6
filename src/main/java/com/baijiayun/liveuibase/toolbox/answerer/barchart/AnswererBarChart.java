/*
 * Custom view that draws a header line and one bar per option from the values given to its
 * setters. None of the setters calls invalidate() or requestLayout(), so new values appear on the
 * next draw the caller triggers. Each setter turns null into an empty value, so onDraw never meets
 * a null array or list. dataList and horizontalAxis may differ in length; an option with no
 * percentage gets an empty bar.
 */
package com.baijiayun.liveuibase.toolbox.answerer.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bars of an answer sheet's result: one bar per option, its height the option's percentage of the
 * submissions, the right options in the product colour, with the submit count and right rate
 * above.
 */
public class AnswererBarChart extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Text size is 12 dp, and it also sets the line height that the whole layout in onDraw is
     * built on.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] horizontalAxis = new String[0];
    private float[] dataList = new float[0];
    /**
     * Matched against the option names by exact string equality.
     */
    private List<String> selectedAxis = new ArrayList<>();
    private String countString = "";
    private String rateString = "";

    public AnswererBarChart(Context context) {
        this(context, null);
    }

    public AnswererBarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswererBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(DisplayUtils.dip2px(context, 12));
        textPaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
    }

    /**
     * The option names, one bar each.
     */
    public void setHorizontalAxis(String[] horizontalAxis) {
        this.horizontalAxis = horizontalAxis == null ? new String[0] : horizontalAxis;
    }

    /**
     * Each option's percentage (0 to 100) of the submissions.
     */
    public void setDataList(float[] dataList) {
        this.dataList = dataList == null ? new float[0] : dataList;
    }

    /**
     * The names of the right options.
     */
    public void setSelectedAxis(List<String> selectedAxis) {
        this.selectedAxis = selectedAxis == null ? new ArrayList<>() : selectedAxis;
    }

    public void setCountString(String countString) {
        this.countString = countString == null ? "" : countString;
    }

    public void setRateString(String rateString) {
        this.rateString = rateString == null ? "" : rateString;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, 12 dp at density 2 gives 24 px text and a 36 px line height; the header
        // baseline sits one line height down.
        float lineHeight = textPaint.getTextSize() * 1.5f;
        canvas.drawText(countString + "  " + rateString, getPaddingLeft(), lineHeight, textPaint);
        int count = horizontalAxis.length;
        if (count == 0) {
            return;
        }
        // Bars run from two lines down to one line above the bottom padding, leaving room for the
        // header and the labels. For example, height 300 with no padding gives bars from 72 to
        // 264.
        float top = lineHeight * 2;
        float bottom = getHeight() - getPaddingBottom() - lineHeight;
        // Each option gets an equal cell of the padded width and a centred bar half as wide. For
        // example, width 400 with four options gives cells of 100, and bar i runs from 100i+25 to
        // 100i+75.
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        float barWidth = cell / 2;
        for (int i = 0; i < count; i++) {
            // Percentages are clamped to 0..100 and scaled to 0..1. For example, 150 draws a full
            // bar, -5 draws none, and an option past the end of dataList draws an empty bar.
            float ratio = i < dataList.length ? Math.max(0f, Math.min(100f, dataList[i])) / 100f : 0f;
            float left = getPaddingLeft() + cell * i + (cell - barWidth) / 2;
            // Right options use the theme's product colour and the rest use the layer colour.
            boolean right = selectedAxis.contains(horizontalAxis[i]);
            barPaint.setColor(right
                    ? ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color)
                    : ContextCompat.getColor(getContext(), R.color.base_main_color_layer_20));
            // For example, ratio 0.25 with bars from 72 to 264 puts the top at 216.
            float barTop = bottom - (bottom - top) * ratio;
            canvas.drawRect(left, barTop, left + barWidth, bottom, barPaint);
            // A whole percent from the clamped ratio, so 0.25 prints 25% and an input of 150
            // prints 100%.
            String percent = String.format(Locale.getDefault(), "%.0f%%", ratio * 100);
            // The percent sits half a text height above the bar top, and the option name 0.8 of a
            // line below the bar base.
            canvas.drawText(percent, left, barTop - textPaint.getTextSize() / 2, textPaint);
            canvas.drawText(horizontalAxis[i] == null ? "" : horizontalAxis[i], left, bottom + lineHeight * 0.8f, textPaint);
        }
    }
}
