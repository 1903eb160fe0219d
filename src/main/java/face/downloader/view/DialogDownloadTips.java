/*
 * Inflates the download tips layout for the base dialog and, on each show, lets its single button
 * close it.
 */
package face.downloader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import face.downloader.R;

/** How to download, in short; Got it closes it. */
public class DialogDownloadTips extends BaseDialogView {
    public DialogDownloadTips(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.dialog_download_tips, null);
    }

    @Override
    public void showDialogView() {
        super.showDialogView();
        // Wired after the base show call, on the button found in mView.
        mView.findViewById(R.id.btn_got_it).setOnClickListener(v -> dismiss());
    }
}
