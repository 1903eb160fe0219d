package face.downloader.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;

import face.downloader.vo.VideoHistoryModel;

/** A history row's files (comma-separated local_file_path) in the media store. */
public class MediaStoreUtils {
    private static String[] paths(VideoHistoryModel model) {
        return Utility.getSafeString(model.local_file_path).split(",");
    }

    /** Removes each file and its media store row. */
    public static void deleteFromMediaStore(Context context, VideoHistoryModel model) {
        for (String path : paths(model)) {
            if (path.isEmpty()) {
                continue;
            }
            try {
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
            }
            new File(path).delete();
        }
    }

    /** Has the media scanner add the files to the gallery; bQuiet skips the toast. */
    public static void syncGalley(Context context, VideoHistoryModel model, boolean bQuiet) {
        MediaScannerConnection.scanFile(context, paths(model), null, null);
        if (!bQuiet) {
            Utility.toastMakeSuccess(context, StringUtils.getRsString(context, "sync_gallery_done"));
        }
    }
}
