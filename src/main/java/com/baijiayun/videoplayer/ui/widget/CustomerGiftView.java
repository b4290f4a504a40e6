/*
 * Shows the gift image for SHOW_MS milliseconds each time showGift is called; the view starts
 * hidden, and a single posted Runnable hides it again. Calling showGift while the view is visible
 * restarts the countdown.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.baijiayun.playback.bean.models.LPLiveGiftModel;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.databinding.BjyPbLayoutAwardBinding;
import com.bumptech.glide.Glide;

/**
 * Shows a gift that was sent: its image over a light, for a moment.
 */
public class CustomerGiftView extends FrameLayout {
    private static final long SHOW_MS = 3000;
    private final BjyPbLayoutAwardBinding binding;

    public CustomerGiftView(Context context) {
        this(context, null);
    }

    public CustomerGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view first and then bound, so the binding's views are
        // children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.bjy_pb_layout_award, this, true);
        binding = BjyPbLayoutAwardBinding.bind(this);
        setVisibility(GONE);
    }

    public void showGift(LPLiveGiftModel gift) {
        if (gift.giftImg != null) {
            // When giftImg is null the image is not reloaded, so the view keeps the image it last
            // showed.
            Glide.with(getContext().getApplicationContext()).load(gift.giftImg).into(binding.ivGift);
        }
        setVisibility(VISIBLE);
        // The pending hide is cancelled first: two gifts 2 s apart keep the view up until 3 s
        // after the second one.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
    }

    private final Runnable hide = () -> setVisibility(GONE);
}
