package face.downloader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import face.downloader.R;

/** The link page's download popup; the page only asks whether it shows and dismisses it. */
public class DialogDownload extends BasePopupView {
    public DialogDownload(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.dialog_view_download, null);
    }
}
