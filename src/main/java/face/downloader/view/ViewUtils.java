/*
 * Static helpers that show the app's dialogs, popups and toasts, and hand off between a window and
 * an interstitial ad. showRateUs reads download counters from the DbViewModel singleton and writes
 * back the count at which it last prompted, so it relies on those counters being kept elsewhere.
 * Several helpers post delayed work on a Handler built on the calling thread, so they need a
 * thread with a Looper, normally the main thread. The disclaimer dialog is held in the static
 * field mDlg, which its button uses to close it.
 */
package face.downloader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import face.downloader.App;
import face.downloader.R;
import face.downloader.base.ProgressDlg;
import face.downloader.utils.GoogleAdsUtils;
import face.downloader.utils.SpUtils;
import face.downloader.utils.StringUtils;
import face.downloader.utils.Utility;
import face.downloader.viewmodel.DbViewModel;
import face.downloader.vo.VideoHistoryModel;

import java.util.ArrayList;

public class ViewUtils {
    public static ProgressDlg mProgDlg = null;
    public static Dialog mDlg = null;

    /**
     * Returns true only when the rate dialog was actually shown. It returns false once five stars
     * were clicked, when the count is not due, when context is not an Activity or is finishing, or
     * when a prompt was already shown at this same count.
     */
    public static boolean showRateUs(Context context) {
        if (SpUtils.isFiveStarClicked()) {  //已经评分过了,不再显示
            return false;
        }

        int nDownloadTime = DbViewModel.sharedInstance().getIntParamValue(DbViewModel.PN_SUCCESS_DOWNLOAD_TIMES);  //成功下载次数
        // (n - 1) % 3 == 0 already covers n == 1, so the prompt is due at 1, 4, 7, 10 successes.
        // For n = 5, (5 - 1) % 3 = 1, so nothing is shown.
        if ((nDownloadTime == 1) || (nDownloadTime - 1) % 3 == 0) {  //一次下载成功后显示5星评分提示, 此后3次下载成功后显示5星评分提示
            if (context instanceof Activity) {
                int nLastShowTime = DbViewModel.sharedInstance().getIntParamValue(DbViewModel.PN_SHOW_DOWNLOAD_SUCCESS_RATE_TIMES);  //上次弹出评分的下载次数
                // Blocks a second prompt at the same count: after showing at 4, the stored value
                // is 4, so later calls return false until the count changes.
                if (nLastShowTime != nDownloadTime) {
                    if (!((Activity) context).isFinishing()) {
                        final DialogRateUs dlg = new DialogRateUs(context);
                        dlg.showDialogView();

                        DbViewModel.sharedInstance().updateSystemParam(DbViewModel.PN_HAS_SHOW_RATE_US, DbViewModel.PV_YES);
                        DbViewModel.sharedInstance().updateSystemParam(DbViewModel.PN_SHOW_DOWNLOAD_SUCCESS_RATE_TIMES, String.valueOf(nDownloadTime));  //更新本次弹出时的下载次数
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public interface IOnAdsBeforeCallback {
        void onAdsBefore();

        void onAdsAfter();
    }

    /**
     * When ads are forced and an interstitial is loaded, onAdsBefore runs at once, the ad shows 10
     * ms later and onAdsAfter runs 50 ms after that. Otherwise both callbacks run immediately in
     * that order. A null callback only skips the callbacks.
     */
    public static void showFullAdsAndNav(Context context, boolean bForceShowAds, IOnAdsBeforeCallback onAdsBeforeCallback) {
        if (bForceShowAds && GoogleAdsUtils.getInstance().isInterstitialAdLoaded() ) {
            if (onAdsBeforeCallback != null) {
                onAdsBeforeCallback.onAdsBefore();  //先关闭当前window
            }

            // The short delay lets the work started in onAdsBefore run before the full-screen ad
            // appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //显示广告
                    GoogleAdsUtils.getInstance().showFullAds();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (onAdsBeforeCallback != null) {
                                onAdsBeforeCallback.onAdsAfter();  //回调到主窗口
                            }
                        }
                    }, 50);
                }
            }, 10);


        } else {
            if (onAdsBeforeCallback != null) {
                onAdsBeforeCallback.onAdsBefore();  //先关闭当前window
                onAdsBeforeCallback.onAdsAfter();  //回调到主窗口
            }
        }
    }

    /**
     * A null context falls back to the application context. A failed launch is caught and printed.
     * When the app is missing, the error toast reuses the no_install_ins string with Instagram
     * replaced by Facebook.
     */
    public static void openFacebook(Context context) {
        if (context == null) {
            context = App.getContext();
        }

        boolean bAppInstalled = Utility.isInstallSomeApp(context, "com.facebook.katana");
        if (bAppInstalled) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.toastMakeError(context, StringUtils.getRsString(context, "no_install_ins").replace("Instagram", "Facebook"));
        }
    }

    //查看教程
    public static void showDownloadTips(Context context) {
        new DialogDownloadTips(context).showDialogView();
    }

    public static DialogAds showDialogAds(Context context, VideoHistoryModel videoModel) {
        DialogAds dlg = new DialogAds(context);
        dlg.showDialogView(videoModel);
        return dlg;
    }

    //显示已经复制到剪贴板提示
    public static void showCopiedToClipboard(Context context) {
        //创建一个toast
        DialogCopiedTip toast = new DialogCopiedTip(context);
        toast.showDialogView();

        // Any exception from the delayed dismiss is caught and printed, so a toast whose window is
        // already gone does not throw.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    toast.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);  //3s后消失
    }

    /**
     * The dialog is shown through the given FragmentManager under the tag HOWDOWNLOAD.
     * onDismissCallback is handed to the dialog itself.
     */
    public static void showHowToDownload(boolean bFromMainWindow, FragmentManager manager, DialogHowDownload.IOnDismissCallback onDismissCallback) {
        DialogHowDownload dlg = new DialogHowDownload(bFromMainWindow, onDismissCallback);

        dlg.show(manager, "HOWDOWNLOAD");
    }

    /**
     * Neither back nor a touch outside closes this dialog; only the Got it button does. It
     * dismisses through the static mDlg, which each call replaces.
     */
    public static void showDisclaimer(Context context) {
        mDlg = new Dialog(context, R.style.style_win_dialog_theme);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_view_disclaimer, null);
        mDlg.setCanceledOnTouchOutside(false);
        mDlg.setCancelable(false);
        mDlg.setContentView(dialogView);
        mDlg.show();

        Button btnGotIt = dialogView.findViewById(R.id.btn_got_it);
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDlg.dismiss();
            }
        });
    }

    //解析操作的弹出选择界面
    public static void showFbDownload(Context context, View parentView, ArrayList<VideoHistoryModel> listAnalyze) {
        new PopupFbDownloadList(context).showDialogView(parentView, listAnalyze);
    }
}
