/*
 * Text view for subtitles; setSubtitle sets the text and hides the view when the line is null or
 * empty.
 */
package com.baijiayun.videoplayer.ui.subtitle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the subtitle line of the moment; hidden when there is none.
 */
public class SubtitleView extends AppCompatTextView {

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSubtitle(String text) {
        setText(text);
        // GONE rather than INVISIBLE, so a hidden subtitle takes no layout space.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
