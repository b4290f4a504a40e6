// Stand-in for the support library's ActivityCompat (not served here), which arouter-api, built
// before AndroidX, calls to start activities: it hands on to AndroidX's ActivityCompat, as the
// Jetifier's rewrite of arouter-api would.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Only these two of the support class's static methods exist here.
 */
public class ActivityCompat {

    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.content.ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
