/*
 * Shows an action menu for one downloaded history item and carries out each action: copying its
 * URL, title or tags, reposting, sharing its files, opening its source, renaming, syncing to the
 * gallery and deleting. showDialogView binds the rows, hides rows that do not apply, then shrinks
 * the remaining rows to fit the screen. Deletion and rename report back through
 * IMenuOperatorCallback.
 */
package face.downloader.view;

import com.liulishuo.filedownloader.FileDownloader;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import face.downloader.R;
import face.downloader.activity.WebActivity;
import face.downloader.thirdpackage.share2.Share2;
import face.downloader.utils.FirebaseUtils;
import face.downloader.utils.MediaStoreUtils;
import face.downloader.utils.StringUtils;
import face.downloader.utils.Utility;
import face.downloader.viewmodel.DbViewModel;
import face.downloader.vo.VideoHistoryModel;

import java.io.File;
import java.util.ArrayList;

public class PopupMenuMore extends BasePopupView {
    public VideoHistoryModel mVideoHistoryModel;
    public IMenuOperatorCallback mMenuOperCallback;
    /**
     * onDelete runs after the item is removed from the database and media store; onRefreshList
     * runs from the rename dialog's listener.
     */
    public static interface IMenuOperatorCallback{
        void onDelete(VideoHistoryModel videoItem);
        void onRefreshList();
    }

    public DialogRepost mDialogRepost;

    public PopupMenuMore(Context ctx, VideoHistoryModel videoItem, IMenuOperatorCallback menuOperCallback) {
        super(ctx);
        this.mVideoHistoryModel = videoItem;
        this.mMenuOperCallback = menuOperCallback;
    }
    public DialogRepost getDialogRepost(){
        return mDialogRepost;
    }
    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.popup_view_menu_more, null);
    }

    /**
     * Puts copyStr on the clipboard with an empty label; an empty toastStr skips the toast, which
     * repost relies on because it shows its own copied notice.
     */
    private void copyText(String copyStr, String toastStr){
        ClipboardManager cm = (ClipboardManager) mCtx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", copyStr);
        cm.setPrimaryClip(clip);

        if(!TextUtils.isEmpty(toastStr)){
            Utility.toastMakeSuccess(mCtx,toastStr);
        }
    }

    public void copyUrl(){
        FirebaseUtils.logEvent(mCtx, "LIST_MORE_COPYURL");
        copyText(mVideoHistoryModel.origin_url, StringUtils.getRsString(mCtx,"toast_copy_url"));
    }

    /**
     * Order: clear an unfinished download, remove the history row, remove the media store entry,
     * toast, then call onDelete only when a callback was given.
     */
    public void deleteItem(){
        FirebaseUtils.logEvent(mCtx, "LIST_MORE_DELETE");

        // Only unfinished downloads (flag 0) go through FileDownloader's clear with their id and path and have
        // their notification cancelled.
        if(mVideoHistoryModel.is_download_finished == 0) {
            FileDownloader.getImpl().clear(mVideoHistoryModel.download_id, mVideoHistoryModel.local_file_path);

            NotificationManager nManager = (NotificationManager)mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
            nManager.cancel(mVideoHistoryModel.notify_id);
        }

        DbViewModel.sharedInstance().delVideoHistory(mVideoHistoryModel.history_id);
        MediaStoreUtils.deleteFromMediaStore(mCtx, mVideoHistoryModel);

        Utility.toastMakeSuccess(mCtx, StringUtils.getRsString(mCtx,"has_delete"));
        if(mMenuOperCallback != null){
            mMenuOperCallback.onDelete(mVideoHistoryModel);
        }
    }

    /**
     * Copies the title without a toast, opens the repost share flow, then shows the copied notice;
     * the repost row runs the same steps.
     */
    public void repost(){
        copyText(mVideoHistoryModel.getTitle(), "");
        InstagramRepostShareUtils.showShare(mCtx, mVideoHistoryModel);
        ViewUtils.showCopiedToClipboard(mCtx);
    }
    public void share(){
        // Only a flag of exactly 1 shares; any other value, 0 included, shows the not-finished
        // error.
        if(mVideoHistoryModel.is_download_finished == 1) {
            // local_file_path may hold several paths joined by commas; each becomes a content URI
            // under the authority package name + ".fileprovider", which must match a provider
            // declared for the app.
            String localPaths[] = mVideoHistoryModel.local_file_path.split("[,]");

            ArrayList<Uri> uriList = new ArrayList<Uri>();
            for (String path : localPaths) {
                uriList.add(FileProvider.getUriForFile(mCtx, mCtx.getPackageName() + ".fileprovider", new File(path)));
            }

            // The builder takes an Activity, so mCtx must be one here.
            Share2.Builder builder = new Share2.Builder((Activity) mCtx);
            builder.setTitle(StringUtils.getRsString(mCtx,"app_name"));
            builder.setContentType("*/*");
            if (localPaths.length == 1) {
                builder.setShareFileUri(uriList.get(0));
                if(VideoHistoryModel.MEDIA_TYPE_MP4.equals(mVideoHistoryModel.media_type)) {
                    builder.setContentType("video/*");
                }else if(VideoHistoryModel.MEDIA_TYPE_IMAGE.equals(mVideoHistoryModel.media_type)){
                    builder.setContentType("image/*");
                }else{
                    builder.setContentType("*/*");
                }
            } else {
                builder.setShareFileUris(uriList);
            }
            builder.build().shareBySystem();
        }else{
            Utility.toastMakeError(mCtx, StringUtils.getRsString(mCtx,"file_no_download_finished"));
        }
    }

    @Override
    public void showDialogView(View v) {
        super.showDialogView(v, "#00000000");
        if(mView == null){
            return;
        }
        mView.findViewById(R.id.view_alpha).setOnClickListener(v1 -> dismiss());

        LinearLayout llCopyURL = mView.findViewById(R.id.ll_copyurl);
        // Every row handler below dismisses the popup before running its action.
        llCopyURL.setOnClickListener(v1 -> {
            FirebaseUtils.logEvent(mCtx, "LIST_MORE_COPYURL");
            dismiss();
            copyText(mVideoHistoryModel.origin_url, StringUtils.getRsString(mCtx,"toast_copy_url"));
        });

        LinearLayout llCopyAll = mView.findViewById(R.id.ll_copyall);
        llCopyAll.setOnClickListener(v1 -> {
            FirebaseUtils.logEvent(mCtx, "LIST_MORE_COPYALL");
            dismiss();
            String copyText = mVideoHistoryModel.getTitle() + "\n" + mVideoHistoryModel.origin_url;
            copyText(copyText, StringUtils.getRsString(mCtx,"toast_copy_all"));
        });

        LinearLayout llCopyTags = mView.findViewById(R.id.ll_copytags);
        // The tags row is hidden when getTags() is empty but keeps its listener; hidden rows are
        // left out of the height fit below.
        if(Utility.isNullOrEmpty(mVideoHistoryModel.getTags())){
            llCopyTags.setVisibility(View.GONE);
        }
        llCopyTags.setOnClickListener(v1 -> {
            dismiss();
            FirebaseUtils.logEvent(mCtx, "LIST_MORE_COPYTAGS");
            copyText( mVideoHistoryModel.getTags(), StringUtils.getRsString(mCtx,"copyed_tags"));
        });

        LinearLayout ll_repost = mView.findViewById(R.id.ll_repost);
        ll_repost.setOnClickListener(v1 -> {
            dismiss();
            FirebaseUtils.logEvent(mCtx, "LIST_MORE_REPOST");
            copyText(mVideoHistoryModel.getTitle(), "");
            InstagramRepostShareUtils.showShare(mCtx, mVideoHistoryModel);
            ViewUtils.showCopiedToClipboard(mCtx);
        });

        LinearLayout llShare = mView.findViewById(R.id.ll_share);
        llShare.setOnClickListener(v1 -> {
            FirebaseUtils.logEvent(mCtx, "LIST_MORE_SHARE");
            dismiss();
            share();
        });

        LinearLayout llViewOnIns = mView.findViewById(R.id.ll_view_on_ins);
        llViewOnIns.setOnClickListener(v1 -> {
            FirebaseUtils.logEvent(mCtx, "LIST_MORE_VIEWINS");
            dismiss();
            // With the Instagram app installed, the URL opens in it through a package-restricted
            // ACTION_VIEW intent; otherwise it loads in WebActivity.
            if(Utility.isInstallSomeApp(mCtx, "com.instagram.android")) {
                Intent it= new Intent(Intent.ACTION_VIEW);
                it.setPackage("com.instagram.android");
                it.setData(Uri.parse(mVideoHistoryModel.origin_url));
                mCtx.startActivity(it);
            }else{
                WebActivity.navThis(mCtx, mVideoHistoryModel.origin_url, "instagram");
            }
        });

        LinearLayout llRename = mView.findViewById(R.id.ll_rename);
        llRename.setOnClickListener(v1 -> {
            dismiss();
            // The rename dialog gets a listener that asks the owner to reload its list through
            // onRefreshList.
            new DialogRenameVideo(mCtx).showDialogView(mVideoHistoryModel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuOperCallback.onRefreshList();
                }
            });
        });

        LinearLayout ll_sync_gallery = mView.findViewById(R.id.ll_sync_gallery);
        ll_sync_gallery.setOnClickListener(v1 -> {
            dismiss();
            MediaStoreUtils.syncGalley(mCtx, mVideoHistoryModel, false);
        });


        LinearLayout llDelete = mView.findViewById(R.id.ll_delete);
        llDelete.setOnClickListener(v1 -> {
            dismiss();

            // This row runs deleteItem, the notification's cancel included. It then broadcasts
            // "ACTION_REMOVE_HISTORY_ITEM" carrying the removed model.
            deleteItem();

            // Sent after deleteItem, so receivers get the removed model under "videoHistory" once
            // its database row is gone.
            Intent intent = new Intent();
            intent.setAction("ACTION_REMOVE_HISTORY_ITEM");
            intent.putExtra("videoHistory", mVideoHistoryModel);
            mCtx.sendBroadcast(intent);
        });

        String original_src_url = Utility.getSafeString(mVideoHistoryModel.origin_url);
        // Repost and view-on-Instagram apply only to items whose source URL contains
        // "instagram.com"; the check runs on getSafeString's result.
        if(!original_src_url.contains("instagram.com")){
            ll_repost.setVisibility(View.GONE);
            llViewOnIns.setVisibility(View.GONE);
        }

        // Any dismissal, from a row or otherwise, calls setBackgroundAlpha with 1.0, which needs
        // mCtx to be an Activity.
        getDlg().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha((Activity)mCtx, 1.0f);
            }
        });


        // Shrink the visible rows evenly when they don't fit in 92% of the screen height
        LinearLayout ll_container = mView.findViewById(R.id.ll_container);
        if( ll_container != null){
            // Counting runs after the rows above were hidden, so only visible LinearLayout
            // children count, and other child types are never resized.
            int visibleCount = 0;
            for(int i = 0; i < ll_container.getChildCount(); i++){
                View child = ll_container.getChildAt(i);
                if(child instanceof LinearLayout && child.getVisibility() == View.VISIBLE){
                    visibleCount++;
                }
            }
            int max_height = (int ) (mCtx.getResources().getDisplayMetrics().heightPixels * 0.92f);
            int heightRet = Utility.dip2px(mCtx, 64) * visibleCount;
            // Example: 9 visible rows at 192px (64dp at density 3) need 1728px; on an 1800px
            // screen the cap is 1656px, so each row gets 1656 / 9 = 184px. When rows fit, the
            // layout's own heights stay.
            if(heightRet > max_height){
                float height = max_height*1.0f/visibleCount;
                for(int i = 0; i < ll_container.getChildCount(); i++){
                    View child = ll_container.getChildAt(i);
                    if(child instanceof LinearLayout && child.getVisibility() == View.VISIBLE){
                        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

                        layoutParams.height = (int ) height;
                    }
                }
            }
        }

    }
}
