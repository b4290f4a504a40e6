/*
 * Subclasses the zxing-android-embedded viewfinder with only the two-argument constructor, so it
 * can be inflated from layout XML but not built in code.
 */
package com.baijiayun.liveuibase.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.ViewfinderView;

/**
 * The viewfinder over the live UI's QR code scanner.
 */
public class CustomViewfinderView extends ViewfinderView {

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
