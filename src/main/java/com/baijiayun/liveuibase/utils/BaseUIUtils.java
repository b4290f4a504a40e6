package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * View, time, file and app helpers of the live UI. Times are in seconds.
 */
public class BaseUIUtils {

    private static final String CHAT_IMAGE_DIR = "bjhl_lp_image";

    private BaseUIUtils() {
    }

    /**
     * Clips the view to a rounded rectangle of the given radius (pixels).
     */
    public static void setRoundCorner(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void setRoundCorner(View view, int radius) {
        setRoundCorner(view, (float) radius);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * "mm:ss" of a number of seconds.
     */
    public static String formatTime(int seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * "HH:mm:ss" of a number of seconds; a negative number counts as 0.
     */
    public static String formatTimeByLong(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * "yyyy-MM-dd HH:mm" of a time in seconds since the epoch.
     */
    public static String formatDateAndTimeByLong(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static void hideSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Saves what the view shows as a PNG named by the current time in {@code dirPath}; returns
     * the file, or null when it could not be written.
     */
    public static File saveViewCapture(View view, String dirPath) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return saveBitmap(bitmap, new File(dirPath, System.currentTimeMillis() + ".png"), Bitmap.CompressFormat.PNG);
    }

    /**
     * Saves a chat image as a JPEG of this name in the pictures folder; returns the file, or null
     * when it could not be written.
     */
    public static File saveChatImageFile(BitmapDrawable drawable, String fileName) {
        if (drawable == null || drawable.getBitmap() == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), CHAT_IMAGE_DIR);
        return saveBitmap(drawable.getBitmap(), new File(dir, fileName), Bitmap.CompressFormat.JPEG);
    }

    private static File saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Asks the system for an app that opens the file, handed over by the app's FileProvider;
     * returns false when none can.
     */
    public static boolean openFileInSystem(Context context, File file) {
        String name = file.getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The paging cursor of a small blackboard pull: the number of the last user the answer lists
     * (submitted users after participants), empty when it lists none.
     */
    public static String getLastUserNumber(LPSnippetPullResModel model) {
        String number = "";
        if (model == null) {
            return number;
        }
        if (model.userParticipatedList != null && !model.userParticipatedList.isEmpty()) {
            number = model.userParticipatedList.get(model.userParticipatedList.size() - 1).number;
        }
        if (model.userSubmittedList != null && !model.userSubmittedList.isEmpty()) {
            number = model.userSubmittedList.get(model.userSubmittedList.size() - 1).number;
        }
        return number == null ? "" : number;
    }

    /**
     * The local file name of a homework, without its extension: the name less its extension, then
     * "_" and the homework id, so two homeworks of one name do not share a file.
     */
    public static String getHomeworkFileName(LPHomeworkModel homeworkModel) {
        String name = homeworkModel.getName() == null ? "" : homeworkModel.getName();
        String fext = homeworkModel.getFext();
        if (fext != null && !fext.isEmpty() && name.endsWith(fext)) {
            name = name.substring(0, name.length() - fext.length());
        }
        return name + "_" + homeworkModel.getHomeworkId();
    }
}
