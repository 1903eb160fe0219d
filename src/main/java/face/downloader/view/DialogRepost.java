package face.downloader.view;

import android.content.Context;
import android.view.View;

/** The repost dialog PopupMenuMore keeps a field for; nothing in these screens shows one. */
public class DialogRepost extends BasePopupView {
    public DialogRepost(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return new View(mCtx);
    }
}
