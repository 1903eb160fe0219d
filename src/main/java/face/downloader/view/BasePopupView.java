package face.downloader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the older screens' popups: getView's view in a full-screen, focusable PopupWindow over a
 * dim colour. mView stays null when the activity is finishing, and then nothing is shown.
 */
public abstract class BasePopupView {
    public Context mCtx;
    public View mView;
    public PopupWindow mDlg;

    public BasePopupView(Context context) {
        mCtx = context;
    }

    public abstract View getView();

    public void showDialogView(View parent) {
        showDialogView(parent, "#66000000");
    }

    public void showDialogView(View parent, String bgColor) {
        if (mCtx instanceof Activity && ((Activity) mCtx).isFinishing()) {
            return;
        }
        mView = getView();
        mDlg = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mDlg.setBackgroundDrawable(new ColorDrawable(Color.parseColor(bgColor)));
        mDlg.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public PopupWindow getDlg() {
        return mDlg;
    }

    public void dismiss() {
        if (mDlg != null && mDlg.isShowing()) {
            mDlg.dismiss();
        }
    }

    public boolean isShowing() {
        return mDlg != null && mDlg.isShowing();
    }

    /** Dims (alpha below 1) or restores the activity's window behind the popup. */
    public void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
