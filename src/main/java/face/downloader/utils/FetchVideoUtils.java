package face.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import face.downloader.models.DownloadItem;
import face.downloader.models.Representation;
import face.downloader.vo.VideoHistoryModel;
import media.extract.MediaInfoExtractor;

/**
 * The older screens' link resolver: a link's page is read off the main thread and its media come
 * back as history models on the main thread, or an error code the link page explains:
 * 0 nothing found, 404 no network, 407 the page must be browsed (or Facebook logged in).
 */
public class FetchVideoUtils {
    public static final int SOURCE_INPUT_URL = 1;

    public interface IDownloadFinisheCallback {
        void onDownloadFinished(List<VideoHistoryModel> arrayModels);

        void onDownloadFailed(int errCode);
    }

    private static FetchVideoUtils _this = null;

    private final Context mCtx;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private FetchVideoUtils(Context context) {
        mCtx = context.getApplicationContext();
    }

    public static FetchVideoUtils sharedInstance(Context context) {
        if (_this == null) {
            _this = new FetchVideoUtils(context);
        }
        return _this;
    }

    public void fetchVideo(String szUrl, int source, IDownloadFinisheCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            callback.onDownloadFailed(404);
            return;
        }
        new Thread(() -> {
            DownloadItem item = MediaInfoExtractor.resolveDownloadItem(new DownloadItem("", "", szUrl, "", new ArrayList<>()));
            if (item == null) {
                mHandler.post(() -> callback.onDownloadFailed(407));
                return;
            }
            List<VideoHistoryModel> arrayModels = new ArrayList<>();
            for (Representation rep : item.getUrls()) {
                VideoHistoryModel model = new VideoHistoryModel();
                model.media_type = VideoHistoryModel.MEDIA_TYPE_MP4;
                model.video_url = rep.getUrl();
                model.quality = rep.getQualityClass();
                model.video_quality = rep.getQualityLabel();
                model.title = item.getTitle();
                model.size = rep.getSize() == null ? 0 : rep.getSize();
                arrayModels.add(model);
            }
            mHandler.post(() -> {
                if (arrayModels.isEmpty()) {
                    callback.onDownloadFailed(0);
                } else {
                    callback.onDownloadFinished(arrayModels);
                }
            });
        }).start();
    }
}
