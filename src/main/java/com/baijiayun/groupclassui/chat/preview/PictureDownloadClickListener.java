/*
 * Click listener for a preview page's download button: it keeps the adapter, image view, holder,
 * GIF flag, container and URL given at construction and forwards each click to the adapter's
 * saveImageToGallery.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.livecore.ppt.photoview.PhotoView;

public final class PictureDownloadClickListener implements View.OnClickListener {
    public final ChatPictureViewFragment.ChatPicturePagerAdapter adapter;
    public final PhotoView photoView;
    public final ChatPictureViewFragment.ViewHolder holder;
    public final boolean isGif;
    public final ViewGroup group;
    public final String url;

    public PictureDownloadClickListener(ChatPictureViewFragment.ChatPicturePagerAdapter adapter, PhotoView photoView, ChatPictureViewFragment.ViewHolder holder, boolean isGif, ViewGroup group, String url) {
        this.adapter = adapter;
        this.photoView = photoView;
        this.holder = holder;
        this.isGif = isGif;
        this.group = group;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed along with the captured page values.
        adapter.saveImageToGallery(photoView, holder, isGif, group, url, view);
    }
}
