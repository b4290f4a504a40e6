/*
 * Puts images by URL into a text view's text. getDrawable returns a placeholder drawable of fixed
 * square bounds at once and starts a Glide load into a target of the same size. When the load
 * finishes, the target hands the result to the placeholder, which draws it and redraws the text
 * view. Each target is kept in a list so onDestroy can clear all of them. GIF URLs load as
 * GifDrawable and are restarted in a loop; the placeholder passes their frame callbacks on to the
 * text view.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Images by URL inside a text view's text (chat emoji), as large as the text. The drawable it
 * hands out is empty until Glide has loaded the image; a GIF then keeps animating in the text.
 */
public class URLImageParser {

    private final TextView textView;
    private final int size;
    private final List<CustomTarget<?>> targets = new ArrayList<>();

    public URLImageParser(TextView textView, float textSize) {
        this.textView = textView;
        // Text size rounded to whole pixels; a size below 0.5 rounds to 0 and is raised to 1, so
        // bounds and Glide target size are never zero.
        this.size = Math.max(1, Math.round(textSize));
    }

    public Drawable getDrawable(String url) {
        // Only the URL suffix decides, compared in Locale.ROOT lower case so ".GIF" also matches
        // regardless of the device locale; a null URL takes the plain drawable path.
        if (url != null && url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            GlideGifDrawable drawable = new GlideGifDrawable(textView);
            // Bounds are set before anything is loaded, so the text reserves a size-by-size square
            // even while the drawable is still empty.
            drawable.setBounds(0, 0, size, size);
            // The target asks Glide for exactly size by size pixels, the same square as the
            // placeholder's bounds.
            CustomTarget<GifDrawable> target = new CustomTarget<GifDrawable>(size, size) {
                @Override
                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                    drawable.setDrawable(resource);
                    // LOOP_FOREVER is set before start(), so the first run already repeats.
                    resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                    resource.start();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Passing null to setDrawable makes GlideGifDrawable stop the old GIF before
                    // dropping it.
                    drawable.setDrawable(null);
                }
            };
            // Kept so onDestroy can clear it; the list only grows until onDestroy empties it.
            targets.add(target);
            // Loads through the application context, so the request is not bound to an activity's
            // lifecycle and lasts until cleared here.
            Glide.with(textView.getContext().getApplicationContext()).asGif().load(url).into(target);
            return drawable;
        }
        UrlDrawable drawable = new UrlDrawable(textView);
        drawable.setBounds(0, 0, size, size);
        CustomTarget<Drawable> target = new CustomTarget<Drawable>(size, size) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                drawable.setDrawable(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                drawable.setDrawable(null);
            }
        };
        targets.add(target);
        Glide.with(textView.getContext().getApplicationContext()).load(url).into(target);
        return drawable;
    }

    /**
     * Stops the loads this parser started.
     */
    public void onDestroy() {
        for (CustomTarget<?> target : targets) {
            // Clearing ends an unfinished load and calls onLoadCleared, which empties the matching
            // placeholder.
            Glide.with(textView.getContext().getApplicationContext()).clear(target);
        }
        // Emptied so a second onDestroy clears nothing twice.
        targets.clear();
    }

    /**
     * Draws the loaded image in its bounds and redraws the text view when it changes.
     */
    static class UrlDrawable extends Drawable implements Drawable.Callback {
        private final TextView textView;
        /**
         * The loaded image; null before the load finishes and after it is cleared, and then draw
         * paints nothing.
         */
        Drawable drawable;

        UrlDrawable(TextView textView) {
            this.textView = textView;
        }

        void setDrawable(Drawable drawable) {
            if (this.drawable != null) {
                // Detaches the old drawable so its later invalidations no longer reach this text
                // view.
                this.drawable.setCallback(null);
            }
            this.drawable = drawable;
            if (drawable != null) {
                // The loaded image takes this drawable's bounds, so it is drawn at the
                // size-by-size square whatever its own size.
                drawable.setBounds(getBounds());
                // With this as its callback, an animated image's invalidate and schedule calls
                // come here and are passed on to the text view.
                drawable.setCallback(this);
            }
            // The text view redraws so the new image, or the empty square, shows at once.
            textView.invalidate();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Translucent, because the square is transparent until the image has loaded.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            textView.invalidate();
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            // Drawables give an absolute uptimeMillis time and postDelayed wants a delay, so the
            // current uptime is subtracted; a time already past gives a delay of zero or less, and
            // the runnable runs on the next pass.
            textView.postDelayed(what, when - SystemClock.uptimeMillis());
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            textView.removeCallbacks(what);
        }
    }

    /**
     * The drawable of a GIF emoji; onDestroy stops its animation.
     */
    public static class GlideGifDrawable extends UrlDrawable {

        GlideGifDrawable(TextView textView) {
            super(textView);
        }

        @Override
        void setDrawable(Drawable drawable) {
            // Stops a running GIF before it is replaced by null, so the old animation does not
            // keep going after it has been detached.
            if (drawable == null) {
                onDestroy();
            }
            super.setDrawable(drawable);
        }

        public void onDestroy() {
            // Only a GifDrawable is stopped; while nothing is loaded this does nothing.
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            }
        }
    }
}
