/*
 * Static helpers shared by the app tests: a polling wait that runs the main looper, a reflection
 * hook that points ARouter at the current test's application, and a screen dump that prints the
 * visible texts and saves a PNG.
 */
package com.nj.baijiayun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Helpers for tests that run the app. Waits for work that crosses threads: requests run on background threads and answer on the main
 * looper, which the test runs while it waits.
 */
public final class TestSupport {

    /**
     * Checks the condition and, while it is false and 20 s have not passed, runs every pending
     * main looper task and sleeps 10 ms, so callbacks posted from background threads get their
     * turn.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition that became true in the last pass still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * ARouter keeps the Application of its first init for the whole JVM, while Robolectric makes
     * a new one for each test: point it at this test's, so that what it starts is seen here.
     */
    public static void routeFromThisApp() throws ReflectiveOperationException {
        // The field is static, so set is called with a null receiver.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                .getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * For the start commands: prints the texts the activity's screen shows, under a title, and
     * saves a screenshot of it to the file.
     */
    public static void printAndSaveScreen(Activity activity, String title, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        collectTexts(root, shown);
        System.out.println(title + ":\n" + shown);
        // Bitmap.createBitmap rejects zero sizes, so a root that has not been laid out yet gets a
        // 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Quality 100 is ignored for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and appends each non-empty TextView text on its own line; a view
     * that is not VISIBLE hides its whole subtree.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
