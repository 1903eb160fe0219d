/*
 * fetchVideo checks the network on the caller's thread, then a worker thread runs either
 * fetchInstagram or MediaInfoExtractor and posts the outcome through a main-looper Handler. One
 * instance serves the process, and sharedInstance must be called before fetchVideo because it sets
 * the context fetchVideo reads. fetchInstagram sends the Instagram cookie saved in GlobalSetting.
 * getVideoSize stands apart and fills one model's size on its own thread.
 */
package face.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import face.downloader.models.DownloadItem;
import face.downloader.models.Representation;
import face.downloader.vo.VideoHistoryModel;
import media.extract.MediaInfoExtractor;
import network.NetworkConfig;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The older screens' link resolver: a link's page is read off the main thread and its media come
 * back as history models on the main thread, or an error code the link page explains:
 * 0 nothing found, 404 no network, 407 the Facebook page must be browsed (or Facebook logged in);
 * Instagram links see fetchInstagram.
 */
public class FetchVideoUtils {
    public static final int SOURCE_INPUT_URL = 1;
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Mobile Safari/537.36";

    /**
     * Only the no-network failure is called on the caller's thread; the other results are posted
     * to the main thread.
     */
    public interface IDownloadFinishedCallback {
        void onDownloadFinished(List<VideoHistoryModel> arrayModels);

        void onDownloadFailed(int errCode);
    }

    public interface IQueryVideoSizeCallback {
        void onQueryFinished();
    }

    private static FetchVideoUtils _this = null;

    /**
     * Replaced on every sharedInstance call, always with the application context, so the singleton
     * holds no activity.
     */
    private Context mCtx;
    /**
     * Bound to the main looper so results from the worker threads reach the callback on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static FetchVideoUtils sharedInstance(Context context) {
        if (_this == null) {
            _this = new FetchVideoUtils();
        }
        _this.mCtx = context.getApplicationContext();
        return _this;
    }

    public void fetchVideo(String szUrl, int source, IDownloadFinishedCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            callback.onDownloadFailed(404);
            return;
        }
        if (Utility.isInsUrl(szUrl)) {
            new Thread(() -> {
                // A one-element array lets fetchInstagram report a code back into this lambda,
                // whose captured locals must be effectively final.
                int[] errCode = {0};
                List<VideoHistoryModel> arrayModels = fetchInstagram(szUrl, errCode);
                mHandler.post(() -> {
                    // An empty list means failure, reported with the code fetchInstagram left, 0
                    // if it set none; when media are found the code is ignored.
                    if (arrayModels.isEmpty()) {
                        callback.onDownloadFailed(errCode[0]);
                    } else {
                        callback.onDownloadFinished(arrayModels);
                    }
                });
            }).start();
            return;
        }
        new Thread(() -> {
            // Only the link is filled in here; a null result is reported as 407.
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
                // A missing size becomes 0; getVideoSize can fill it in later.
                model.size = rep.getSize() == null ? 0 : rep.getSize();
                arrayModels.add(model);
            }
            mHandler.post(() -> {
                if (arrayModels.isEmpty()) {
                    // A resolved item with no representations fails with 0, not 407.
                    callback.onDownloadFailed(0);
                } else {
                    callback.onDownloadFinished(arrayModels);
                }
            });
        }).start();
    }

    /**
     * An Instagram link's media. A story's reels, an api/v1 link and a post read with the saved
     * cookie answer JSON ("reels_media" or "items"); a post's embed page, read without it, holds
     * the video's url or the image. Nothing found leaves errCode: 408 a profile link, 404 no
     * answer, 405 no such post, 406 a private account, 0 otherwise.
     */
    private List<VideoHistoryModel> fetchInstagram(String szUrl, int[] errCode) {
        List<VideoHistoryModel> arrayModels = new ArrayList<>();
        List<String> segments = Uri.parse(szUrl).getPathSegments();
        // For example, instagram.com/someone/ has one path segment and gives 408, while
        // instagram.com/p/abc/ has two and is fetched.
        if (segments.size() == 1 && !szUrl.contains("/api/v1")) {
            errCode[0] = 408;
            return arrayModels;
        }
        Request.Builder request = new Request.Builder().url(szUrl).header("User-Agent", USER_AGENT);
        if (!Utility.isNullOrEmpty(GlobalSetting.COOKIE_INS)) {
            request.header("Cookie", GlobalSetting.COOKIE_INS);
        }
        String body;
        try (Response response = NetworkConfig.INSTANCE.getClient().newCall(request.build()).execute()) {
            // Only a 404 status is singled out; other statuses still have their body parsed.
            if (response.code() == 404) {
                errCode[0] = 405;
                return arrayModels;
            }
            body = response.body().string();
        } catch (Exception e) {
            // Any exception here, from the network call or from reading the body, gives 404.
            errCode[0] = 404;
            return arrayModels;
        }
        // A plain substring test; it sets 406 but parsing goes on, so media still found in the
        // body win over the code.
        if (body.contains("\"is_private\":true")) {
            errCode[0] = 406;
        }
        try {
            JSONObject json = new JSONObject(body);
            JSONArray items = json.optJSONArray("items");
            JSONArray reels = json.optJSONArray("reels_media");
            boolean isCarousel = false;
            // Story reels take precedence and only the first reel's items are read; for a post
            // only the first item's carousel_media is expanded, marking each entry as multi-media.
            if (reels != null && reels.length() > 0) {
                items = reels.getJSONObject(0).optJSONArray("items");
            } else if (items != null && items.length() > 0 && items.getJSONObject(0).has("carousel_media")) {
                items = items.getJSONObject(0).getJSONArray("carousel_media");
                isCarousel = true;
            }
            // With neither items nor reels, items is null, the loop is skipped and the list stays
            // empty with errCode as already set.
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                VideoHistoryModel model = new VideoHistoryModel();
                model.stories_item_pk = item.optString("pk");
                JSONObject caption = item.optJSONObject("caption");
                model.title = caption == null ? "" : caption.optString("text");
                JSONArray videos = item.optJSONArray("video_versions");
                // The first video_versions entry is taken as the video; an item without one uses
                // its first image candidate.
                if (videos != null && videos.length() > 0) {
                    model.media_type = VideoHistoryModel.MEDIA_TYPE_MP4;
                    model.video_url = videos.getJSONObject(0).getString("url");
                } else {
                    model.media_type = VideoHistoryModel.MEDIA_TYPE_IMAGE;
                    model.video_url = item.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
                }
                model.is_multiply_media = isCarousel;
                arrayModels.add(model);
            }
        } catch (JSONException e) {
            // A body that is not JSON, such as an embed page, lands here, as does an item missing
            // image_versions2, whose earlier models stay in the list.
            VideoHistoryModel model = new VideoHistoryModel();
            Matcher video = Pattern.compile("\"video_url\":\"(.*?)\"").matcher(body);
            Matcher image = Pattern.compile("class=\"EmbeddedMediaImage\"[^>]*src=\"(.*?)\"").matcher(body);
            if (video.find()) {
                model.media_type = VideoHistoryModel.MEDIA_TYPE_MP4;
                model.video_url = video.group(1).replace("\\/", "/").replace("\\u0026", "&");
            } else if (image.find()) {
                model.media_type = VideoHistoryModel.MEDIA_TYPE_IMAGE;
                model.video_url = image.group(1).replace("&amp;", "&");
            } else {
                return arrayModels;
            }
            arrayModels.add(model);
        }
        return arrayModels;
    }

    /** Fills model.size from the Content-Length of its video_url, off the main thread; the callback runs there too. */
    public void getVideoSize(VideoHistoryModel model, IQueryVideoSizeCallback callback) {
        new Thread(() -> {
            // The size is written from this worker thread; callers should read it only after
            // onQueryFinished.
            model.size = NetworkConfig.INSTANCE.getContentLength(model.video_url);
            callback.onQueryFinished();
        }).start();
    }
}
