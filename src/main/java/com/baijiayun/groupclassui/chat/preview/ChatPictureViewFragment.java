/*
 * Shows chat images full-screen in a dimmed dialog where the user swipes between pages, taps the
 * image to close, saves the image to the gallery or, if the role flag is set, hands a saved copy
 * to a courseware callback. newInstance packs the URL list, start index and role flag into
 * arguments, and initView builds the pager adapter from them. Each page made by instantiateItem
 * loads its image with Glide, wires its buttons and returns a ViewHolder that keeps the page's
 * subscriptions, so destroyItem can cancel them and clear the Glide request before removing the
 * view. Saving and transferring both request write-storage permission first, do their file work on
 * the io scheduler, then report on the main thread.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.baijiahulian.common.permission.AppPermissions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseDialogFragment;
import com.baijiayun.livecore.ppt.photoview.PhotoView;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.FileUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChatPictureViewFragment extends BaseDialogFragment {
    private PagerAdapter pagerAdapter;
    private ChatPicturePreviewViewPager viewPager;

    /**
     * The list is cast to ArrayList, so a caller passing another List type gets a
     * ClassCastException here; pos is the page shown first, and the role flag is read again for
     * every page.
     */
    public static ChatPictureViewFragment newInstance(List<String> url, int pos, boolean isTeacherOrAssistant) {
        Bundle args = new Bundle();
        args.putStringArrayList("url", (ArrayList<String>) url);
        args.putInt("pos", pos);
        args.putBoolean("isTeacherOrAssistant",isTeacherOrAssistant);
        ChatPictureViewFragment fragment = new ChatPictureViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_chat_image_preview;
    }

    @Override
    protected void initView(View view) {
        viewPager = (ChatPicturePreviewViewPager) view.findViewById(R.id.chat_preview_viewpager);
        // getArguments() is only non-null when the fragment came from newInstance, so creating it
        // any other way fails here.
        pagerAdapter = new ChatPicturePagerAdapter(getArguments().getStringArrayList("url"));
        viewPager.setAdapter(pagerAdapter);
        // The index is set after the adapter so the pager can check it against getCount; an index
        // past the end is clamped by ViewPager.
        viewPager.setCurrentItem(getArguments().getInt("pos"));
    }

    @Override
    public void setChatMsgCallback(IChatMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 0.85 darkens what lies behind the dialog to 85 percent dimming.
        layoutParams.dimAmount = 0.85f;
        layoutParams.windowAnimations = R.style.BJYGroupViewBigPicAnim;
    }

    /**
     * The pager's key object for one page: isViewFromObject matches pages by rootView, and the
     * three Disposables let destroyItem stop work still running for a page that leaves the pager.
     */
    static class ViewHolder {
        PhotoView photoView;
        View rootView;
        Disposable disposableOfCourseware;
        Disposable disposableOfDownload;
        Disposable disposableOfClicked;
    }

    class ChatPicturePagerAdapter extends PagerAdapter {
        List<String> data;

        ChatPicturePagerAdapter(List<String> data) {
            this.data = data;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int i, @NonNull Object o) {
            // All three subscriptions are disposed first so no late result touches a detached
            // page, then the Glide request is cleared so the PhotoView stops receiving frames.
            ViewHolder holder = (ViewHolder) o;
            LPRxUtils.dispose(holder.disposableOfDownload);
            LPRxUtils.dispose(holder.disposableOfCourseware);
            LPRxUtils.dispose(holder.disposableOfClicked);
            Glide.with(container).clear(holder.photoView);
            container.removeView(holder.rootView);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull final ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_chat_image_preview, container, false);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.lp_dialog_big_picture_img);
            final TextView tvLoading = (TextView) view.findViewById(R.id.lp_dialog_big_picture_loading_label);

            final String url = data.get(position);
            // GIF detection goes only by suffix, so a URL with a query after ".gif" takes the
            // static-image path.
            final boolean isGif = url.endsWith(".gif");
            if (isGif) {
                Glide.with(ChatPictureViewFragment.this).asGif().load(url).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // getString needs an attached fragment, hence the activity check;
                        // returning false keeps Glide's normal failure handling on the target.
                        if (getActivity() != null) {
                            tvLoading.setText(getString(R.string.live_image_loading_fail));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide still set the GifDrawable into photoView
                        // after the label is hidden.
                        tvLoading.setVisibility(View.GONE);
                        return false;
                    }
                }).into(photoView);
            } else {
                // Static images are requested as a scaled variant sized to the screen's width and
                // height in the "m_mfit" mode, not at full resolution.
                Glide.with(ChatPictureViewFragment.this).load(AliCloudImageUtil.getScaledUrl(url, "m_mfit", DisplayUtils.getScreenWidthPixels(getContext()), DisplayUtils.getScreenHeightPixels(getActivity()))).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (getActivity() != null) {
                            tvLoading.setText(getString(R.string.live_image_loading_fail));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        tvLoading.setVisibility(View.GONE);
                        return false;
                    }
                }).into(photoView);
            }

            ImageView downloadButton = (ImageView) view.findViewById(R.id.picture_download_btn);
            ImageView toCoursewareButton = (ImageView) view.findViewById(R.id.picture_to_courseware_btn);
            // The transfer button only appears for the teacher-or-assistant flag; download is
            // shown for everyone.
            toCoursewareButton.setVisibility(getArguments().getBoolean("isTeacherOrAssistant") ? View.VISIBLE : View.GONE);

            final ViewHolder holder = new ViewHolder();
            holder.photoView = photoView;
            holder.rootView = view;
            // The download listener captures this page's view, holder, GIF flag and URL and
            // forwards the click to saveImageToGallery.
            downloadButton.setOnClickListener(new PictureDownloadClickListener(this,photoView,holder, isGif,container,url));

            toCoursewareButton.setOnClickListener(view1 -> {
                // A null drawable means the image has not loaded or failed, so nothing is saved.
                if (photoView.getDrawable() == null) {
                    showToast(getString(R.string.live_image_loading_fail));
                    return;
                }
                // Disabling blocks repeated taps; the timer below re-enables the button after 2
                // seconds whether or not the transfer has finished.
                toCoursewareButton.setEnabled(false);
                holder.disposableOfCourseware = AppPermissions.newPermissions(getActivity())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .filter(granted -> {
                            if (!granted) {
                                ToastCompat.showToast(getContext(),
                                        getContext().getString(R.string.live_no_write_permission), Toast.LENGTH_SHORT);
                            }
                            return granted;
                        })
                        .flatMap(granted -> LPObservable.<String>create(emitter -> {
                            BitmapDrawable drawable;
                            if (isGif) {
                                // The PhotoView holds a GifDrawable for GIFs, so a 500x500 still
                                // bitmap is fetched instead; the blocking get() is allowed because
                                // this runs on the io scheduler.
                                Bitmap bitmap = Glide.with(container.getContext()).asBitmap().load(url).into(500, 500).get();
                                drawable = new BitmapDrawable(null, bitmap);
                            } else {
                                // This cast assumes Glide set a BitmapDrawable for non-GIF URLs.
                                drawable = (BitmapDrawable) photoView.getDrawable();
                            }

                            // The millisecond timestamp in the name keeps successive saves from
                            // overwriting each other.
                            File file = BaseUIUtils.saveChatImageFile(drawable, "聊天图片(" + System.currentTimeMillis() + ").jpg");
                            // When saving returns null nothing is emitted, so the courseware
                            // callback is not called.
                            if (file != null) {
                                emitter.onNext(file.getAbsolutePath());
                                emitter.onComplete();
                            }
                        }))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            if (callback != null) {
                                callback.transferToCourseware(s);
                            }
                        }, throwable -> {
                        });
                holder.disposableOfClicked = Observable.timer(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> toCoursewareButton.setEnabled(true));
            });

            // Tapping the image closes the dialog; the state-loss variant still works after
            // onSaveInstanceState, and a null fragment manager means the fragment is already
            // detached.
            holder.photoView.setOnClickListener(v -> {
                if (getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            });
            // The view must be added to the container before returning, since ViewPager only pairs
            // it with the holder through isViewFromObject.
            container.addView(view);
            return holder;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == ((ViewHolder) o).rootView;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages rather than an exception.
            return data == null ? 0 : data.size();
        }



        /**
         * Returns with no feedback when the page image has not loaded; otherwise runs permission,
         * save and gallery registration, and keeps the subscription in the holder so destroyItem
         * can cancel it.
         */
        public void saveImageToGallery(PhotoView photoView, ViewHolder holder, boolean isGif, ViewGroup container, String url, View view) {
            if (photoView.getDrawable() == null)
                return;
            holder.disposableOfDownload = AppPermissions.newPermissions(getActivity())
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .filter(granted -> {
                        if (!granted) {
                            ToastCompat.showToast(getContext(),
                                    getContext().getString(R.string.live_no_write_permission), Toast.LENGTH_SHORT);
                        }
                        return granted;
                    })
                    .flatMap(granted -> LPObservable.create(emitter -> {
                        File file = null;
                        String timeMillis = String.valueOf(System.currentTimeMillis());
                        String path = null;
                        // GIFs are copied raw from Glide's download cache into
                        // Pictures/bjhl_lp_image to keep the animation, while static images are
                        // re-encoded from the displayed bitmap as .jpg.
                        if (isGif) {
                            path = timeMillis + ".gif";
                            file = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), "bjhl_lp_image/" + path);
                            File file1 = Glide.with(container.getContext()).
                                    downloadOnly().load(url).submit().get();
                            FileUtil.copy(file1, file);
                        } else {
                            path = timeMillis + ".jpg";
                            file = BaseUIUtils.saveChatImageFile((BitmapDrawable) photoView.getDrawable(), path);
                        }
                        //把文件插入到系统图库
                        if (file != null) {
                            try {
                                // Registering with MediaStore makes the file visible in the
                                // gallery, using the file name as its title.
                                MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                                        file.getAbsolutePath(), path, null);
                            } catch (FileNotFoundException e) {
                                // The error goes to the empty error handler below, so the user
                                // sees no toast on failure.
                                emitter.onError(e.getCause());
                                e.printStackTrace();
                                return;
                            }
                            // The absolute path flows to the main thread and is shown in the
                            // success toast.
                            emitter.onNext(file.getAbsolutePath());
                            emitter.onComplete();
                        }
                    }))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> showToast("图片保存在" + s), throwable -> {
                    });
        }
    }
}
