package face.downloader.vo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import face.downloader.utils.Utility;

/**
 * One found or downloaded media item. The columns are named as the fields, which
 * BaseDbViewModel.findAll relies on. is_download_finished: 1 = downloaded, 0 = not finished.
 */
@Table(name = "VideoHistoryModel")
public class VideoHistoryModel implements Serializable {
    public static final String MEDIA_TYPE_MP4 = "mp4";
    public static final String MEDIA_TYPE_IMAGE = "image";

    @Column(name = "history_id", isId = true)
    public String history_id;
    /** "yyyy-MM-dd HH:mm:ss" */
    @Column(name = "create_time")
    public String create_time;
    @Column(name = "origin_url")
    public String origin_url;
    /** Comma-separated when the item has several files. */
    @Column(name = "local_file_path")
    public String local_file_path;
    @Column(name = "media_type")
    public String media_type;
    @Column(name = "video_url")
    public String video_url;
    @Column(name = "video_quality")
    public String video_quality;
    @Column(name = "title")
    public String title;
    @Column(name = "is_download_finished")
    public int is_download_finished;
    @Column(name = "download_id")
    public int download_id;
    @Column(name = "notify_id")
    public int notify_id;
    @Column(name = "stories_item_pk")
    public String stories_item_pk;
    @Column(name = "is_multiply_media")
    public boolean is_multiply_media;
    @Column(name = "size")
    public long size;

    /** "sd", "hd", "watch_sd" or "audio" in the quality list; not stored. */
    public String quality;
    public boolean is_can_clicked = true;
    public boolean is_query_size;

    public String getTitle() {
        return Utility.getSafeString(title);
    }

    /** The #tags of the title, space-separated. */
    public String getTags() {
        StringBuilder tags = new StringBuilder();
        Matcher matcher = Pattern.compile("#\\S+").matcher(getTitle());
        while (matcher.find()) {
            tags.append(tags.length() > 0 ? " " : "").append(matcher.group());
        }
        return tags.toString();
    }

    public String getMbSizeDesc() {
        return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
    }

    public boolean isFbUrl() {
        return Utility.isFacebookUrl(origin_url);
    }
}
