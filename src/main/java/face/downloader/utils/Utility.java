/*
 * Static helpers for the older screens: null-safe conversions, link checks that defer to UrlUtils,
 * toasts, unit conversion and device and package queries. Several take no context and use
 * App.getContext instead, so they depend on App having a context.
 */
package face.downloader.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.media.UrlUtils;
import face.downloader.App;

/** Static helpers of the older screens. */
public class Utility {
    /** Device models on which a new user's link check is only simulated; none are listed. */
    private static final List<String> BLOCK_MODELS = new ArrayList<>();

    /**
     * Null becomes "", which lets the link checks and callers such as split work on the result
     * without a null check.
     */
    public static String getSafeString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * For example, "12" gives 12, while null, " 12" and "1.5" give 0, since parseInt accepts no
     * spaces or fraction.
     */
    public static int getSafeInt32(Object obj) {
        try {
            return Integer.parseInt(getSafeString(obj));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * A substring test, so any text containing instagram.com counts, wherever it appears in the
     * link.
     */
    public static boolean isInsUrl(String url) {
        return getSafeString(url).contains("instagram.com");
    }

    public static boolean isFacebookUrl(String url) {
        return UrlUtils.INSTANCE.isFacebookUrl(getSafeString(url));
    }

    public static boolean isStoriesUrl(String url) {
        return UrlUtils.INSTANCE.matchesAny(url, UrlUtils.INSTANCE.getStoriesPath());
    }

    public static boolean isSupportUrl(String url) {
        return isInsUrl(url) || isFacebookUrl(url);
    }

    /** The WebView holds a Facebook session (its c_user cookie). */
    public static boolean isFacebookLogined() {
        // getCookie gives null when the WebView holds no cookies for the site, which getSafeString
        // turns into an empty string.
        return getSafeString(CookieManager.getInstance().getCookie("https://m.facebook.com/")).contains("c_user=");
    }

    public static boolean isBlockModel() {
        return BLOCK_MODELS.contains(Build.MODEL);
    }

    public static void toastMakeError(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastMakeSuccess(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
        // 5 where truncation would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void hiddenInput(Context context, View view) {
        // A null view is skipped, since its window token is what the keyboard is hidden from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The folder downloads are saved in. */
    public static String getDir() {
        return App.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static String getDeviceUniqueId() {
        return Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getGUID() {
        return UUID.randomUUID().toString();
    }

    public static int getStatusBarHeight() {
        Context context = App.getContext();
        // getIdentifier returns 0 when the platform has no status_bar_height dimen, and the height
        // is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isInstallSomeApp(Context context, String packageName) {
        try {
            // getPackageInfo throws when the package is not found, so reaching the next line means
            // it is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
