/*
 * Shows a popup list of download choices for one video, one row per VideoHistoryModel in
 * mArrayDatas. showDialogView stores the list, sizes the container and attaches
 * DownloadItemAdapter. The adapter starts a size query for each row that lacks a size,
 * FetchVideoUtils reports back through queryVideoSize's callback, and mHandler then refreshes the
 * adapter so rows show their sizes. Tapping an enabled row dismisses the popup and broadcasts the
 * chosen model; a watch row opens the player instead.
 */
package face.downloader.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import face.downloader.R;
import face.downloader.activity.simpleplayer.SimpleVideoPlayerActivity;
import face.downloader.base.BaseNewAdapter;
import face.downloader.utils.FetchVideoUtils;
import face.downloader.utils.Utility;
import face.downloader.vo.VideoHistoryModel;

import java.util.ArrayList;

public class PopupFbDownloadList extends BasePopupView {

    /**
     * Set by showDialogView and read by the adapter; it is the caller's own list, and the adapter
     * writes is_query_size back into its items.
     */
    public ArrayList<VideoHistoryModel> mArrayDatas;

    public PopupFbDownloadList(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.popup_download, null);
    }

    /**
     * Dismisses first, then sends an "ACTION_START_DOWNLOAD_FB" broadcast with the model under
     * "videoInfo"; this class starts no download itself.
     */
    private void navDownload(VideoHistoryModel videoInfo){
        dismiss();

        Intent intent = new Intent();
        intent.setAction("ACTION_START_DOWNLOAD_FB");
        intent.putExtra("videoInfo", videoInfo);

        mCtx.sendBroadcast(intent);
    }

    private void queryVideoSize(VideoHistoryModel videoInfo){
        // An empty video_url returns with no query and no callback, so the row keeps size 0 and
        // its progress bar stays visible.
        if(Utility.isNullOrEmpty(videoInfo.video_url)){
            return;
        }

        FetchVideoUtils.sharedInstance(mCtx).getVideoSize(videoInfo, new FetchVideoUtils.IQueryVideoSizeCallback() {
            @Override
            public void onQueryFinished() {
                // The callback only posts a message, so the adapter refresh runs on mHandler's
                // thread whatever thread calls back; the model rides in slot 0 of the array.
                Object datas[] = new Object[3];
                datas[0] = videoInfo;
                Message msg = new Message();
                msg.what = MSG_QUERY_VIDEO_SIZE;
                msg.obj = datas;
                mHandler.sendMessage(msg);
            }
        });
    }

    public DownloadItemAdapter mAdapterDownloadItem;
    public final int MSG_QUERY_VIDEO_SIZE = 0x101;
    /**
     * Bound to the looper of the thread that constructs the popup; each MSG_QUERY_VIDEO_SIZE makes
     * the adapter rebuild its rows, which then read each model's current size.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(MSG_QUERY_VIDEO_SIZE == msg.what){
                Object objs[] = (Object[] ) msg.obj;
                VideoHistoryModel videoInfo = (VideoHistoryModel) objs[0];

                mAdapterDownloadItem.notifyDataSetChanged();
            }
        }
    };

    public void showDialogView(View v, ArrayList<VideoHistoryModel> mArrayVideoInfo){
        this.mArrayDatas = mArrayVideoInfo;

        super.showDialogView(v);
        if(mView == null){
            return;
        }


        LinearLayout ll_container = mView.findViewById(R.id.ll_container);

        // One row per item plus one extra row, capped at 80% of the screen height
        int itemCount = mArrayDatas.size();
        // Example: where 66dp is 198px, 3 items give 4 × 198 = 792px; on a 2000px-tall screen the
        // cap is 1600px, so 792 is used, while 10 items (2178px) are cut to 1600.
        int heightRet = (1 * Utility.dip2px(mCtx, 66) + itemCount * Utility.dip2px(mCtx, 66));
        int max_height = (int ) (mCtx.getResources().getDisplayMetrics().heightPixels *0.8f);
        int realHeight = heightRet > max_height ? max_height : heightRet;

        ViewGroup.LayoutParams layoutParams = ll_container.getLayoutParams();
        layoutParams.height = realHeight;


        ImageView img_close = mView.findViewById(R.id.img_close);
        img_close.setOnClickListener(v1 -> {dismiss();});


        ListView lvItems = mView.findViewById(R.id.lv_items);
        // Kept in mAdapterDownloadItem so mHandler can refresh it when a size query finishes.
        lvItems.setAdapter(mAdapterDownloadItem = new DownloadItemAdapter(mCtx));
    }

    public class DownloadItemAdapter extends BaseNewAdapter {
        public DownloadItemAdapter(Context context){
            super();

            setInflater(context);
        }

        @Override
        public int getCount() {
            return mArrayDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mArrayDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            VideoHistoryModel videoInfo = mArrayDatas.get(i);
            // A new row is inflated on every call and the recycled view is ignored, so the
            // defaults set below start every row from the same state.
            View itemView = LayoutInflater.from(mCtx).inflate(R.layout.popup_item_download, null);

            LinearLayout ll_container = itemView.findViewById(R.id.ll_container);
            LinearLayout ll_container_watch = itemView.findViewById(R.id.ll_container_watch);
            TextView tv_video_name = itemView.findViewById(R.id.tv_title);
            TextView tv_video_size = itemView.findViewById(R.id.tv_size);
            ImageView img_download = itemView.findViewById(R.id.img_download);
            ProgressBar pb_progress = itemView.findViewById(R.id.pb_progress);
            LinearLayout ll_progress_container = itemView.findViewById(R.id.ll_progress_container);

            // Each clickable container carries its model as a tag, and its listener reads the
            // model back from the view rather than from the position.
            ll_container_watch.setTag(videoInfo);
            ll_container_watch.setOnClickListener(v -> {
                VideoHistoryModel item = (VideoHistoryModel) v.getTag();
                SimpleVideoPlayerActivity.navThis(mCtx, item.video_url);
            });

            ll_container.setTag(videoInfo);
            ll_container.setOnClickListener(v -> {
                VideoHistoryModel item = (VideoHistoryModel) v.getTag();
                if(item.is_can_clicked) {
                    navDownload(item);
                }
            });

            ll_container.setVisibility(View.VISIBLE);
            ll_container_watch.setVisibility(View.GONE);
            ll_container.setBackgroundResource(R.drawable.selector_item_download);
            tv_video_name.setTextColor(Color.BLACK);
            tv_video_size.setTextColor(Color.parseColor("#888888"));
            img_download.setImageTintList(ColorStateList.valueOf(Color.GRAY));

            // "sd" gets the highlighted background and white text, "hd" and "audio" only a label,
            // "watch_sd" swaps in the watch container, and any other value leaves the layout's
            // title; an empty quality shows video_quality instead.
            if(!Utility.isNullOrEmpty(videoInfo.quality)){
                if("sd".equals(videoInfo.quality)){
                    tv_video_name.setText(mCtx.getResources().getString(R.string.sd_video_download));
                    ll_container.setBackgroundResource(R.drawable.shape_view_facebook_download);
                    tv_video_name.setTextColor(Color.WHITE);
                    tv_video_size.setTextColor(Color.WHITE);
                    img_download.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                }else if("hd".equals(videoInfo.quality)){
                    tv_video_name.setText(mCtx.getResources().getString(R.string.hd_video_download));
                }else if("watch_sd".equals(videoInfo.quality)){
                    ll_container_watch.setVisibility(View.VISIBLE);
                    ll_container.setVisibility(View.GONE);
                }else if("audio".equals(videoInfo.quality)){
                    tv_video_name.setText(mCtx.getResources().getString(R.string.audio_video_download));
                }
            }else{
                tv_video_name.setText(videoInfo.video_quality);
            }

            // Checked after the quality styling so the disabled background replaces the "sd"
            // background too.
            if(!videoInfo.is_can_clicked){
                ll_progress_container.setVisibility(View.GONE);
                ll_container.setBackgroundResource(R.drawable.selector_item_download_disabled);
            }

            // is_query_size is set before querying, so later rebinds of this row, including the
            // one the query's own refresh causes, start no second query.
            if(videoInfo.size == 0 && !videoInfo.is_query_size) {
                videoInfo.is_query_size = true;
                queryVideoSize(videoInfo);
            }

            if(videoInfo.size > 0) {
                pb_progress.setVisibility(View.GONE);
                tv_video_size.setText(videoInfo.getMbSizeDesc());
            }else{
                pb_progress.setVisibility(View.VISIBLE);
            }

            return itemView;
        }
    }
}
