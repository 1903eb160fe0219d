package face.downloader.vo;

import java.io.Serializable;

/** A pushed page to open: its url and title. */
public class PushExtraParamsModel implements Serializable {
    public String url;
    public String title;
}
