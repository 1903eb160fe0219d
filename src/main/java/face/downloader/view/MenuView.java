/*
 * Wires up the rows of a side menu: each row's listener first reports a MENU_TYPE through the
 * caller's IMenuItemOnClickedCallback, then opens a web page, a dialog or a store listing. init
 * must run before refreshStorePath, because init looks up the store-path label. The privacy row's
 * touch listener, its delayed runnable and its click listener share bIsPressedDown and
 * bIsLongPressed, so a completed hold toggles the saved download type and the click on release
 * does nothing.
 */
package face.downloader.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import face.downloader.R;
import face.downloader.activity.WebActivity;
import face.downloader.utils.FirebaseUtils;
import face.downloader.utils.SpUtils;
import face.downloader.utils.StringUtils;
import face.downloader.utils.Utility;

public class MenuView {
    public View mView;
    public Context mCtx;
    public TextView tv_store_path;
    public Dialog mDlg;
    /**
     * True from ACTION_DOWN until the next ACTION_UP or ACTION_CANCEL; the delayed runnable reads
     * it to learn whether the finger is still down.
     */
    public boolean bIsPressedDown = false;
    /**
     * Set by the delayed runnable when a hold completes and cleared on the next ACTION_DOWN; while
     * it is true, the privacy row's click listener returns early, so releasing after a hold opens
     * no page.
     */
    public boolean bIsLongPressed = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the MenuView, and the hold runnable runs there.
     */
    private final Handler mPressHandler = new Handler();

    public enum MENU_TYPE {
        MENU_TYPE_NONE,
        MT_TYPE_SELECT_DIR,
        MT_HOW_TO_USE,
    }
    /**
     * Implemented by the menu's owner: onItemClicked is called before each row's own action, and
     * onChangedDownloader only after a hold has saved a download type.
     */
    public static interface IMenuItemOnClickedCallback{
        public void onItemClicked(MenuView.MENU_TYPE type);
        public void onChangedDownloader();
    }


    public MenuView(Context ctx, View v) {
        this.mCtx = ctx;
        this.mView = v;
    }

    /**
     * Tries the store app's market details URI first; if no activity handles it, falls back to the
     * web store page, and any failure there is swallowed. strReferrer is appended right after the
     * package id, so it must start with '&' to form its own query parameter.
     */
    private void openMyAppLink(String strPackageName, String strReferrer) {
        Context ctx = mCtx;
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strPackageName + strReferrer)));
        } catch (ActivityNotFoundException anfe) {
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strPackageName + strReferrer)));
            } catch (Exception ex) {
            }
        }
    }

    public void init(MenuView.IMenuItemOnClickedCallback menuItemOnClickedCallback) {
        LinearLayout llItem = mView.findViewById(R.id.ll_privacy_policy);
        llItem.setOnClickListener(v -> {
            if(bIsLongPressed){
                return;
            }
            menuItemOnClickedCallback.onItemClicked(MENU_TYPE.MENU_TYPE_NONE);
            WebActivity.navThis(mCtx, "https://sites.google.com/view/vdf-privacy", StringUtils.getRsString(mCtx,"menu_privacy_policy"));
        });


        // Holding the privacy item for 10 seconds switches between download types 1 and 2
        llItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    bIsPressedDown = true;
                    bIsLongPressed = false;
                    // Each ACTION_DOWN replaces the earlier press's delayed runnable with a new one.
                    // The toggle fires only if no ACTION_UP or ACTION_CANCEL has cleared
                    // bIsPressedDown by then.
                    mPressHandler.removeCallbacksAndMessages(null);
                    mPressHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                             // Example: down at 0s and up at 9s clears bIsPressedDown, so this run
                             // at 10s does nothing; a press still held at 10s toggles even before
                             // release.
                             if(bIsPressedDown){
                                 bIsLongPressed = true;

                                 menuItemOnClickedCallback.onItemClicked(MENU_TYPE.MENU_TYPE_NONE);

                                 // Only the two known types swap; any other stored value is
                                 // written back unchanged, and onChangedDownloader is still
                                 // called.
                                 int type = SpUtils.getDownloadType();
                                 if(type == SpUtils.DOWNLOAD_TYPE_INS_1){
                                     type = SpUtils.DOWNLOAD_TYPE_FACEBOOK;
                                 }else if(type == SpUtils.DOWNLOAD_TYPE_FACEBOOK){
                                     type = SpUtils.DOWNLOAD_TYPE_INS_1;
                                 }
                                 SpUtils.setDownloadType(type);

                                 menuItemOnClickedCallback.onChangedDownloader();
                             }
                        }
                    }, 10000);

                }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    bIsPressedDown = false;
                }

                // Returning false leaves the event unconsumed, so the row's normal click handling
                // still runs.
                return false;
            }
        });

        LinearLayout llItemSelectPath = mView.findViewById(R.id.ll_menu_store_path);
        tv_store_path = mView.findViewById(R.id.tv_store_path);
        // Fills the label as soon as tv_store_path is assigned; refreshStorePath relies on this
        // lookup having happened.
        refreshStorePath();

        LinearLayout llHowToUse = mView.findViewById(R.id.ll_how_to_use);
        llHowToUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.setIsShowHowToUse(mCtx, true);
                menuItemOnClickedCallback.onItemClicked(MENU_TYPE.MT_HOW_TO_USE);
            }
        });

        LinearLayout llRateUs = mView.findViewById(R.id.ll_rate_us);
        llRateUs.setOnClickListener(v -> {
            menuItemOnClickedCallback.onItemClicked(MENU_TYPE.MENU_TYPE_NONE);
            new DialogRateUs(mCtx).showDialogView(true);
        });

        LinearLayout llDisclaimer = mView.findViewById(R.id.ll_disclaimer);
        llDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItemOnClickedCallback.onItemClicked(MENU_TYPE.MENU_TYPE_NONE);

                ViewUtils.showDisclaimer(mCtx);
            }
        });

        LinearLayout llInsDownload = mView.findViewById(R.id.ll_ins_videodownload);
        llInsDownload.setOnClickListener(v -> {
            FirebaseUtils.logEvent(mCtx, "SIDEBAR_CLICK_INSDOWNLOADER");
            menuItemOnClickedCallback.onItemClicked(MENU_TYPE.MENU_TYPE_NONE);
            openMyAppLink("com.instagram.video.downloader.story.saver.photo.downloader.videodownload.photodownload", "&referrer=utm_source%3Dhomeads%26utm_medium%3Dmenu%26anid%3Dadmob");
        });


        LinearLayout llAllDownload = mView.findViewById(R.id.ll_all_videodownload);
        llAllDownload.setOnClickListener(v -> {
            FirebaseUtils.logEvent(mCtx, "SIDEBAR_CLICK_ALLDOWNLOADER");
            menuItemOnClickedCallback.onItemClicked(MENU_TYPE.MENU_TYPE_NONE);
            openMyAppLink("com.video.downloader.full.download.instagram.downloader", "&referrer=utm_source%3Dhomeads%26utm_medium%3Dmenu%26anid%3Dadmob");
        });
    }

    public void refreshStorePath(){
        tv_store_path.setText(Utility.getDir());
    }


}
