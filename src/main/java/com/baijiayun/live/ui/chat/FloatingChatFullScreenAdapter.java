/*
 * Fits the shared floating chat adapter to the full-screen slides view. It supplies the item
 * background, gives the base class a message count of 3 and a display time of 5000, and asks for a
 * line break after the sender name. The two create methods inflate the image and text item
 * layouts. Their holders read views by id from those layouts, and the holders' setters do nothing,
 * so the views come only from the inflated items.
 */
package com.baijiayun.live.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.baijiayun.live.ui.R;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.widgets.chat.FloatChatMessageCommonAdapter;

import java.util.Objects;

public class FloatingChatFullScreenAdapter extends FloatChatMessageCommonAdapter {
    private LiveRoom liveRoom;
    private Context context;

    public FloatingChatFullScreenAdapter(@NonNull Context context, @NonNull LiveRoom liveRoom) {
        super(context, liveRoom);
        this.context=context;
        this.liveRoom=liveRoom;
    }

    @Override
    public Drawable setItemBackground() {
        // Uses the base class's context, not the stored field. requireNonNull turns a drawable
        // that fails to load into an immediate exception instead of returning null from a method
        // whose callers expect a drawable.
        return Objects.requireNonNull(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bjy_bg_item_ppt_floating_recycler, null));
    }

    @Override
    public int maxChatCount() {
        return 3;
    }

    @Override
    public boolean isLineBreakAfterName() {
        return true;
    }

    /**
     * 5000 is handed to the base class as the display time, and the unit is defined there.
     */
    @Override
    public int setDisplayTime(){
        return 5000;
    }

    static class ImageViewHolder extends FloatChatMessageCommonAdapter.ImageViewHolder {

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @NonNull
        @Override
        public ImageView getImageView() {
            // Looked up on each call instead of cached, so the result is whatever the current
            // itemView holds under that id.
            return itemView.findViewById(R.id.float_img_msg_iv);
        }

        @Override
        public void setImageView(@NonNull ImageView imageView) {

        }

        @NonNull
        @Override
        public TextView getTextView() {
            return itemView.findViewById(R.id.float_chat_user_tv);
        }

        @Override
        public void setTextView(@NonNull TextView textView) {

        }
    }


    static class TextViewHolder extends FloatChatMessageCommonAdapter.TextViewHolder {
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @NonNull
        @Override
        public TextView getTextView() {
            return itemView.findViewById(R.id.float_chat_content_tv);
        }

        @Override
        public void setTextView(@NonNull TextView textView) {

        }
    }

    @NonNull
    @Override
    public ImageViewHolder createImageViewHolder(@NonNull ViewGroup parent) {
        // attachToRoot is false: parent is passed only so the root's layout params are resolved,
        // and attaching the item is left to the list.
        return new FloatingChatFullScreenAdapter.ImageViewHolder(
                LayoutInflater.from(context).inflate(R.layout.bjy_item_iv_ppt_floating_recycler,
                        parent, false));
    }

    @NonNull
    @Override
    public TextViewHolder createTextViewHolder(@NonNull ViewGroup parent) {
        return new FloatingChatFullScreenAdapter.TextViewHolder(
                LayoutInflater.from(context).inflate(R.layout.bjy_item_tv_ppt_floating_recycler,
                        parent, false));
    }
}
