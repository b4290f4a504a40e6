/*
 * Draws three dots across the view's width, one fully opaque and the others faint. A counter
 * advances on every onDraw, so the bright dot moves one place to the right with each redraw and
 * wraps after the third. The view only draws; whoever wants the dots to move must keep
 * invalidating it.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * Three dots, one of them highlighted, for something in progress; each redraw moves the
 * highlight to the next dot.
 */
public class DotProgressView extends View {

    private static final int DOT_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public DotProgressView(Context context) {
        this(context, null);
    }

    public DotProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getWidth() / DOT_COUNT;
        // Each dot gets a third of the width; the radius is a quarter of the smaller of that cell
        // and the height, so a 90 by 30 px view gives cells of 30 and dots of radius 7.5.
        float radius = Math.min(cell, getHeight()) / 4;
        for (int i = 0; i < DOT_COUNT; i++) {
            // The counter modulo 3 picks the bright dot: step 4 lights dot 1. The other dots are
            // drawn at alpha 80 of 255.
            paint.setAlpha(i == step % DOT_COUNT ? 255 : 80);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, paint);
        }
        // Advanced after drawing, so the next draw lights the following dot.
        step++;
    }
}
