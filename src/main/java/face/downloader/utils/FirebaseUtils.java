/*
 * Sends named events to Firebase Analytics, with or without a parameter bundle.
 */
package face.downloader.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Analytics events of the older screens. */
public class FirebaseUtils {
    public static void logEvent(Context context, String event) {
        // Passes a null bundle, so the event is logged with no parameters.
        logEvent(context, event, null);
    }

    public static void logEvent(Context context, String event, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }
}
