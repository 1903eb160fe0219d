package face.downloader.utils;

import android.content.Context;

/** Reads a string resource by its name. */
public class StringUtils {
    public static String getRsString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
