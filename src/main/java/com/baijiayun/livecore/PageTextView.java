/*
 * Image view that draws a page label: a fixed background bitmap at the top-left with the text
 * centred over it. Nothing is drawn on top of the image until setPageText gives a non-empty
 * string. The bitmap's own size, not the view's size, sets the centring box.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.livecore.utils.DisplayUtils;

public class PageTextView extends AppCompatImageView {

    private Bitmap background;
    private int width;
    private int height;

    private Rect textBounds;
    private Paint mPaint;
    private String text;
    private int offset;

    public PageTextView(Context context) {
        this(context,null);
    }

    public PageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        init();
    }

    private void init(){
        background = BitmapFactory.decodeResource(getResources(),R.drawable.live_bg_ppt_page_title);
        // The centring in onDraw uses these bitmap sizes, so the text is centred on the background
        // and not on the view.
        width = background.getWidth();
        height = background.getHeight();

        textBounds = new Rect();
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(225);
        mPaint.setColor(getResources().getColor(R.color.lp_ppt_white));
        mPaint.setTextSize(DisplayUtils.dip2px(getContext(),12));

        offset = DisplayUtils.dip2px(getContext(),1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        canvas.drawBitmap(background, 0, 0, null);
        mPaint.getTextBounds(text, 0, text.length(), textBounds);
        if ("白板".equals(text)) {
            // x is (width - textWidth) / 2 - offset. For example, width 120 and text width 40 give
            // 40 - offset. The y baseline is (height + textHeight) / 2, for example (40 + 14) / 2
            // = 27; only this one label is raised by offset as well.
            canvas.drawText(text, (width - textBounds.width()) / 2 - offset, (height + textBounds.height()) / 2 - offset,
                    mPaint);
        } else {
            canvas.drawText(text, (width - textBounds.width()) / 2 - offset, (height + textBounds.height()) / 2, mPaint);
        }

    }

    /**
     * Stores the text and calls invalidate so that onDraw repaints with it.
     */
    public void setPageText(String pageText){
        text = pageText;
        invalidate();
    }
}
