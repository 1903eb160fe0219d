package face.downloader.utils;

import java.io.File;

/** File checks of the older screens. */
public class FileUtils {
    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
