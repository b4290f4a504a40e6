package com.baijiahulian.common.cropperv2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.baijiahulian.common.cropperv2.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for the maker's image picker and cropper, as called: one image is picked through the
 * system picker (ACTION_GET_CONTENT, image/*) from a headless framework Fragment of the activity,
 * copied into the cache folder, and its path handed to the callback on the main thread. No
 * cropping (the callers ask for none). A cancelled pick calls nothing.
 */
public class BJCommonImageCropHelper {

    private static final String FRAGMENT_TAG = "BJCommonImageCropHelper";

    public enum PhotoCropType {
        None
    }

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(List<PhotoInfo> resultList);

        void onHandlerFailure(String message);
    }

    public static void openImageSingleAblum(Context context, PhotoCropType cropType, ThemeConfig themeConfig,
                                            OnHandlerResultCallback callback) {
        Activity activity = findActivity(context);
        if (activity == null) {
            callback.onHandlerFailure("No activity to pick an image from");
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        PickFragment fragment = (PickFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PickFragment();
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.pick(callback);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Starts the system picker and copies what it returns.
     */
    public static class PickFragment extends Fragment {
        private static final int REQUEST_PICK = 0x6a1;

        private OnHandlerResultCallback callback;

        public PickFragment() {
            setRetainInstance(true);
        }

        void pick(OnHandlerResultCallback callback) {
            this.callback = callback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                this.callback = null;
                callback.onHandlerFailure("No image picker found");
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            final OnHandlerResultCallback current = callback;
            if (requestCode != REQUEST_PICK || current == null) {
                return;
            }
            callback = null;
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                return;
            }
            final Uri uri = data.getData();
            final Context appContext = getActivity().getApplicationContext();
            Observable.fromCallable(() -> copyToCache(appContext, uri))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(path -> current.onHandlerSuccess(Collections.singletonList(new PhotoInfo(path))),
                            e -> current.onHandlerFailure("Could not read the picked image: " + e.getMessage()));
        }

        private static String copyToCache(Context context, Uri uri) throws IOException {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
                return uri.getPath();
            }
            ContentResolver resolver = context.getContentResolver();
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            File folder = new File(context.getCacheDir(), "picked_images");
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            File file = new File(folder, "image_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IOException("cannot open " + uri);
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return file.getAbsolutePath();
        }
    }
}
