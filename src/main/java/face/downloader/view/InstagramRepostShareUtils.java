package face.downloader.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import face.downloader.utils.StringUtils;
import face.downloader.utils.Utility;
import face.downloader.vo.VideoHistoryModel;

/** Hands a downloaded item's first file to the Instagram app to post again. */
public class InstagramRepostShareUtils {
    public static void showShare(Context context, VideoHistoryModel model) {
        // local_file_path may list several comma-separated files; only the first is shared, e.g.
        // "a.jpg,b.jpg" gives a.jpg.
        String path = Utility.getSafeString(model.local_file_path).split(",")[0];
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.instagram.android");
        intent.setType(VideoHistoryModel.MEDIA_TYPE_IMAGE.equals(model.media_type) ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no activity in that package takes the intent, so the user gets an error
            // toast instead of a crash.
            Utility.toastMakeError(context, StringUtils.getRsString(context, "no_install_ins"));
        }
    }
}
