/*
 * Sets the status bar colour of an activity's window directly.
 */
package face.downloader.utils;

import android.app.Activity;

/** Colours the status bar. */
public class StatusBarUtil {
    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
