package face.downloader.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import face.downloader.R;

/** Base of the older screens' dialogs: getView's view in a title-less dialog with a clear window. */
public abstract class BaseDialogView {
    public Context mCtx;
    public View mView;
    public Dialog mDlg;

    public BaseDialogView(Context context) {
        mCtx = context;
    }

    public abstract View getView();

    public void showDialogView() {
        mView = getView();
        mDlg = new Dialog(mCtx, R.style.style_win_dialog_theme);
        mDlg.setContentView(mView);
        mDlg.show();
    }

    public void dismiss() {
        if (mDlg != null && mDlg.isShowing()) {
            mDlg.dismiss();
        }
    }
}
