package face.downloader.vo;

import java.io.Serializable;

/** What a tapped download notification asks MainActivity to do (its "params" extra). */
public class NotificationModel implements Serializable {
    public static final String ACTION_NAV_DOWNLOAD = "ACTION_NAV_DOWNLOAD";
    public static final String ACTION_PLAY_VIDEO = "ACTION_PLAY_VIDEO";

    public String action;
    public Serializable objParam;
}
