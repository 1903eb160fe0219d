package face.downloader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import face.downloader.R;

/** A small "copied to the clipboard" note; ViewUtils closes it after 3 s. */
public class DialogCopiedTip extends BaseDialogView {
    public DialogCopiedTip(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.dialog_copied_tip, null);
    }
}
