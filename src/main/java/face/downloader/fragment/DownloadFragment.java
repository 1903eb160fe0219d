/*
 * A static list of live pages and a static progress map tie the downloads to whatever pages exist.
 * insertRow stores a new row and creates one FileDownloader task per part; their listeners write
 * byte counts into sProgress and call notifyClients. notifyClients rebinds the row in each
 * registered page's adapter and link page. VideoHistoryAdapter reads sProgress in bindStatus to
 * choose between the finished, percent and not-finished labels. A model handed over before the
 * view exists is held, then downloaded in initData after the list is first loaded.
 */
package face.downloader.fragment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import face.downloader.MainActivity;
import face.downloader.R;
import face.downloader.activity.MultiplyPreviewActivity;
import face.downloader.base.BaseFragment;
import face.downloader.utils.MediaStoreUtils;
import face.downloader.utils.SpUtils;
import face.downloader.utils.Utility;
import face.downloader.view.PopupMenuMore;
import face.downloader.viewmodel.DbViewModel;
import face.downloader.vo.NotificationModel;
import face.downloader.vo.VideoHistoryModel;

/**
 * The older screens' history list and its downloads (FileDownloader). Rows come newest first; a
 * finished row opens its files, "more" opens the row menu, and the bottom bar deletes the rows
 * ticked in selection mode. Downloads go on while the page is detached: progress reaches every
 * registered list, and a finished download is marked, counted and announced by broadcast.
 */
public class DownloadFragment extends BaseFragment implements PopupMenuMore.IMenuOperatorCallback {
    /** The lists shown now; removeMessageClientThis takes one out. */
    private static final List<DownloadFragment> sClients = new ArrayList<>();
    /** Percent done of the rows downloading, by history_id. */
    private static final Map<String, Integer> sProgress = new HashMap<>();

    /**
     * This is the adapter's backing list. refreshListView refills it in place, so the adapter sees
     * changes without being replaced.
     */
    public ArrayList<VideoHistoryModel> mArrayDatas = new ArrayList<>();
    public VideoHistoryAdapter mAdapter;
    public RecyclerView rv_history;
    public TextView tv_empty;
    public LinearLayout ll_bottom;
    public boolean mIsShowBottom = false;
    /**
     * Holds the history_ids ticked in selection mode. It is cleared whenever the bottom bar is
     * shown or hidden, and read by deleteChecked and by the checkbox binding.
     */
    public Set<String> mCheckedIds = new HashSet<>();
    public PopupMenuMore mPopupMenuMore;
    /**
     * A model handed over before initControl created the adapter. initData downloads it once, then
     * clears it.
     */
    public VideoHistoryModel mVideoHistoryWaitDownload;
    /** The link page whose latest row follows this list's downloads (the main screen's). */
    public UrlFragment mUrlFragment;

    /**
     * Registration happens at construction, before any view exists, which is why notifyClients
     * skips clients whose mAdapter is still null.
     */
    public DownloadFragment() {
        sClients.add(this);
    }

    @Override
    public String getTitle() {
        // Falls back to a fixed string when no context is attached yet, since getTitle can be
        // called before onAttach.
        return mCtx != null ? mCtx.getString(R.string.download) : "download";
    }

    @Override
    public View setView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_download, null);
    }

    @Override
    public void initControl(View view) {
        rv_history = view.findViewById(R.id.rv_history);
        tv_empty = view.findViewById(R.id.tv_empty);
        ll_bottom = view.findViewById(R.id.ll_bottom);
        rv_history.setLayoutManager(new LinearLayoutManager(mCtx));
        // The adapter works on mArrayDatas itself. bIsLastest is false, so selection mode applies,
        // and the page root is the anchor for row menus.
        mAdapter = new VideoHistoryAdapter(mCtx, mArrayDatas, view, false, this);
        rv_history.setAdapter(mAdapter);
        view.findViewById(R.id.btn_delete).setOnClickListener(v -> deleteChecked());
    }

    @Override
    public void initData(View view) {
        // The stored rows load first. A pending model inserted next is then absent from
        // mArrayDatas, so its insert's notifyClients reloads the list to show it.
        refreshListView();
        if (mVideoHistoryWaitDownload != null) {
            insertAndDownload(mVideoHistoryWaitDownload);
            mVideoHistoryWaitDownload = null;
        }
    }

    /** Downloaded once this page has its view. */
    public void setVideoHistoryWaitDownload(VideoHistoryModel model) {
        // mAdapter is set in initControl, so its presence tells whether the view exists; until
        // then the model waits for initData.
        if (mAdapter != null) {
            insertAndDownload(model);
        } else {
            mVideoHistoryWaitDownload = model;
        }
    }

    public void refreshListView() {
        mArrayDatas.clear();
        mArrayDatas.addAll(DbViewModel.sharedInstance().queryVideoHistoryList());
        // Before the views exist the list is still filled, ready for the adapter; only the notify
        // and the empty label wait for them.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            tv_empty.setVisibility(mArrayDatas.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isDownloadListIsEmpty() {
        // Asks the database rather than mArrayDatas, so it answers even before the list has been
        // loaded.
        return DbViewModel.sharedInstance().queryVideoHistoryList().isEmpty();
    }

    public boolean isShowBottom() {
        return mIsShowBottom;
    }

    public void showOrHiddenBottom(boolean bShow) {
        mIsShowBottom = bShow;
        // Entering or leaving selection mode starts with no ticks, so ids ticked earlier cannot be
        // deleted later.
        mCheckedIds.clear();
        if (ll_bottom != null) {
            ll_bottom.setVisibility(bShow ? View.VISIBLE : View.GONE);
            // A full rebind makes every row show or hide its checkbox for the new mode.
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Closes an open row menu; true when there was one. */
    public boolean isShowingMenuMoreDialog() {
        if (mPopupMenuMore != null && mPopupMenuMore.isShowing()) {
            mPopupMenuMore.dismiss();
            return true;
        }
        return false;
    }

    public void setUrlFragment(UrlFragment urlFragment) {
        mUrlFragment = urlFragment;
    }

    public void removeMessageClientThis() {
        sClients.remove(this);
    }

    private void deleteChecked() {
        // Only ticked ids still present in the loaded rows are deleted. The list is not edited
        // during the loop; it is rebuilt from the database afterwards.
        for (VideoHistoryModel model : mArrayDatas) {
            if (mCheckedIds.contains(model.history_id)) {
                // As the row menu's delete: an unfinished download stops, or it would store the row again when done.
                if (model.is_download_finished == 0) {
                    FileDownloader.getImpl().clear(model.download_id, model.local_file_path);
                }
                DbViewModel.sharedInstance().delVideoHistory(model.history_id);
                MediaStoreUtils.deleteFromMediaStore(mCtx, model);
            }
        }
        // Leaving selection mode clears the ticks and hides the bar before the list is reloaded.
        showOrHiddenBottom(false);
        refreshListView();
    }

    @Override
    public void onDelete(VideoHistoryModel videoItem) {
        // Both menu callbacks just reload the list from the database.
        refreshListView();
    }

    @Override
    public void onRefreshList() {
        refreshListView();
    }

    /** Stores a new row for the model and downloads its video_url beside the other downloads. */
    public void insertAndDownload(VideoHistoryModel model) {
        // A single download is a one-part list, so exactly one path with no index suffix is built
        // for it.
        ArrayList<VideoHistoryModel> parts = new ArrayList<>();
        parts.add(model);
        insertRow(model, parts);
    }

    /** The images (and videos) of one post become one row whose files are downloaded together. */
    public void insertAndDownloadJpg(List<VideoHistoryModel> arrayHistory) {
        // At least one part is needed: get(0) throws IndexOutOfBoundsException on an empty list.
        // The first part's model becomes the stored row.
        VideoHistoryModel model = arrayHistory.get(0);
        // Only a post with more than one part is flagged as multiple media.
        model.is_multiply_media = arrayHistory.size() > 1;
        insertRow(model, arrayHistory);
    }

    /** Each file is named by its part's type (.jpg for an image, else .mp4), which the preview goes by. */
    private void insertRow(VideoHistoryModel model, List<VideoHistoryModel> parts) {
        // Falls back to the activity when onAttach has not run yet.
        Context context = mCtx != null ? mCtx : getActivity();
        // The application context is given to the downloader because the downloads go on after
        // this page has gone.
        FileDownloader.setup(context.getApplicationContext());
        model.history_id = Utility.getGUID();
        // Locale.US keeps the timestamp's digits ASCII whatever the device locale.
        model.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        model.is_download_finished = 0;
        // Derived from the GUID, so each row gets its own notification id, which is also used as
        // the request code of its tap intent.
        model.notify_id = model.history_id.hashCode();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            String ext = VideoHistoryModel.MEDIA_TYPE_IMAGE.equals(parts.get(i).media_type) ? ".jpg" : ".mp4";
            // For history_id H with image, image, video parts, the paths are dir/H_0.jpg,
            // dir/H_1.jpg and dir/H_2.mp4. A single video part gets dir/H.mp4.
            paths.add(Utility.getDir() + "/" + model.history_id + (parts.size() > 1 ? "_" + i : "") + ext);
        }
        // Joined with commas, which the preview and the thumbnail lookup split on.
        model.local_file_path = String.join(",", paths);
        // Seeding progress at 0 makes the row show 0% from its first bind instead of the
        // not-finished label.
        sProgress.put(model.history_id, 0);
        // Saved here so the row exists before any task callback updates it; it is saved again once
        // download_id is known.
        DbViewModel.sharedInstance().saveOrUpdate(model);

        // One-element and per-part arrays let the anonymous listeners change values they share.
        // Every part's listener writes into the same arrays.
        int[] done = {0};
        long[] soFar = new long[parts.size()];
        long[] total = new long[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            final int part = i;
            BaseDownloadTask task = FileDownloader.getImpl().create(parts.get(i).video_url).setPath(paths.get(i))
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Progress is summed over all parts by bytes, not averaged per part.
                            // For example, 50 of 100 and 0 of 300 bytes give 50*100/400 = 12%. A
                            // part that has not reported yet counts as 0 of 0, so the percent can
                            // go down when its total arrives.
                            soFar[part] = soFarBytes;
                            total[part] = totalBytes;
                            long sum = 0, all = 0;
                            for (int j = 0; j < parts.size(); j++) {
                                sum += soFar[j];
                                all += total[j];
                            }
                            // all stays 0 until some part reports a total, which keeps the
                            // division from running on zero.
                            sProgress.put(model.history_id, all > 0 ? (int) (sum * 100 / all) : 0);
                            // onlyProgress true lets lists rebind just the status of a row they
                            // already hold, without a reload.
                            notifyClients(model, true);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Each completed part raises the shared count. The row is finished
                            // only when the count reaches the number of parts, that is, on the
                            // last part to complete.
                            if (++done[0] == parts.size()) {
                                onDownloadFinished(context, model);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            e.printStackTrace();
                            // Dropping the entry makes the row show as not finished. The other
                            // parts keep running, but without this part's completion
                            // onDownloadFinished is not reached.
                            sProgress.remove(model.history_id);
                            notifyClients(model, false);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    });
            // The first part's task id becomes the row's download_id, which deleting the row
            // passes to FileDownloader.clear.
            if (i == 0) {
                model.download_id = task.getId();
            }
            task.start();
        }
        // This second save stores download_id, which exists only once the tasks have been created.
        DbViewModel.sharedInstance().saveOrUpdate(model);
        // The lists show the row once it has its download_id, which their delete stops.
        notifyClients(model, false);
    }

    /**
     * Static, because it may run after the page that started the download has left. It uses only
     * the captured context, the database and the shared registry.
     */
    private static void onDownloadFinished(Context context, VideoHistoryModel model) {
        // With the entry gone and the flag set, any later rebind of the row takes bindStatus's
        // finished branch.
        sProgress.remove(model.history_id);
        model.is_download_finished = 1;
        DbViewModel db = DbViewModel.sharedInstance();
        db.saveOrUpdate(model);
        // The stored success count is read as an int and written back as a string one higher, so 4
        // becomes "5".
        db.updateSystemParam(DbViewModel.PN_SUCCESS_DOWNLOAD_TIMES, String.valueOf(db.getIntParamValue(DbViewModel.PN_SUCCESS_DOWNLOAD_TIMES) + 1));
        MediaStoreUtils.syncGalley(context, model, true);
        notifyClients(model, false);
        // setPackage limits both broadcasts to this app's own receivers.
        context.sendBroadcast(new Intent("ACTION_REFRESH_BADGE").setPackage(context.getPackageName()));
        context.sendBroadcast(new Intent("ACTION_REFRESH_HISTORY_LIST").setPackage(context.getPackageName()));
        notifyFinished(context, model);
    }

    /** Tapped, it has the old main screen play the row (NotificationModel.ACTION_PLAY_VIDEO). */
    private static void notifyFinished(Context context, VideoHistoryModel model) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel with an existing id again just
        // updates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("download_finished",
                    context.getString(R.string.download_finished), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationModel params = new NotificationModel();
        params.action = NotificationModel.ACTION_PLAY_VIDEO;
        params.objParam = model;
        Intent intent = new Intent(context, MainActivity.class).putExtra("params", params)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The stored setting chooses between the default sound and a silent notification.
        boolean bSound = SpUtils.getDownloadNotifySound();
        // notify_id serves as both the notification id and the PendingIntent request code, keeping
        // each row's notification and tap extras apart. FLAG_UPDATE_CURRENT refreshes extras for
        // the same code, and a mutability flag is required from Android 12.
        manager.notify(model.notify_id, new NotificationCompat.Builder(context, "download_finished")
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle(context.getString(R.string.download_finished))
                .setContentText(model.getTitle())
                .setContentIntent(PendingIntent.getActivity(context, model.notify_id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .setDefaults(bSound ? Notification.DEFAULT_SOUND : 0)
                .setSilent(!bSound)
                .build());
    }

    /** Shows the row's new state (or only its progress) in every list that has it. */
    private static void notifyClients(VideoHistoryModel model, boolean onlyProgress) {
        // Iterating a copy lets the registry change while updates are delivered without a
        // ConcurrentModificationException.
        for (DownloadFragment client : new ArrayList<>(sClients)) {
            // The link page's latest row is refreshed even when this list has no view yet.
            if (client.mUrlFragment != null) {
                client.mUrlFragment.refreshLastestItemView(model);
            }
            // A registered page without a view has nothing to update; it loads fresh rows from the
            // database when its view is built.
            if (client.mAdapter == null) {
                continue;
            }
            int index = -1;
            for (int i = 0; i < client.mArrayDatas.size(); i++) {
                if (client.mArrayDatas.get(i).history_id.equals(model.history_id)) {
                    index = i;
                }
            }
            if (index >= 0) {
                // The row is replaced with the model instance the download keeps updating, so the
                // shown object matches later progress.
                client.mArrayDatas.set(index, model);
                // The "progress" payload makes onBindViewHolder rebind only the status views; a
                // null payload rebinds the whole row.
                client.mAdapter.notifyItemChanged(index, onlyProgress ? "progress" : null);
            } else if (!onlyProgress) {
                // A row missing from this list triggers a full reload only for state changes.
                // Progress for a row the list does not hold is ignored.
                client.refreshListView();
            }
        }
    }

    /** A history row list; bIsLastest is the link page's one-row list, which has no selection. */
    public static class VideoHistoryAdapter extends RecyclerView.Adapter<VideoHistoryAdapter.Holder> {
        public Context mCtx;
        public List<VideoHistoryModel> mDatas;
        public View mParent;
        public boolean mIsLastest;
        public DownloadFragment mFragment;

        public VideoHistoryAdapter(Context context, List<VideoHistoryModel> datas, View parent, boolean bIsLastest, DownloadFragment fragment) {
            mCtx = context;
            mDatas = datas;
            mParent = parent;
            mIsLastest = bIsLastest;
            mFragment = fragment;
        }

        /**
         * Field initializers run after super(itemView) has set itemView, so the lookups see the
         * inflated item_video_history row.
         */
        static class Holder extends RecyclerView.ViewHolder {
            ImageView img_thumb = itemView.findViewById(R.id.img_thumb);
            TextView tv_title = itemView.findViewById(R.id.tv_title);
            TextView tv_status = itemView.findViewById(R.id.tv_status);
            ProgressBar pb_progress = itemView.findViewById(R.id.pb_progress);
            ImageView img_more = itemView.findViewById(R.id.img_more);
            CheckBox cb_select = itemView.findViewById(R.id.cb_select);

            Holder(View itemView) {
                super(itemView);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against parent for layout params but not attached, because RecyclerView
            // adds the view itself.
            return new Holder(LayoutInflater.from(mCtx).inflate(R.layout.item_video_history, parent, false));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position, @NonNull List<Object> payloads) {
            // Only a progress payload skips the full bind; any other payload, or none, redoes the
            // whole row.
            if (payloads.contains("progress")) {
                bindStatus(holder, mDatas.get(position));
            } else {
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            VideoHistoryModel model = mDatas.get(position);
            holder.tv_title.setText(model.getTitle());
            // Only a finished row uses its first stored file as the thumbnail. An unfinished row
            // loads null, which leaves the placeholder.
            String thumb = model.is_download_finished == 1 ? model.local_file_path.split(",")[0] : null;
            Glide.with(mCtx).load(thumb).placeholder(R.drawable.placeholder).into(holder.img_thumb);
            bindStatus(holder, model);

            // Selection applies only to the main list, not the link page's latest row, and only
            // while its bottom bar is shown.
            boolean selecting = !mIsLastest && mFragment != null && mFragment.mIsShowBottom;
            holder.cb_select.setVisibility(selecting ? View.VISIBLE : View.GONE);
            // The listener is removed before setChecked, so rebinding a recycled row does not
            // write the old row's state into mCheckedIds.
            holder.cb_select.setOnCheckedChangeListener(null);
            holder.cb_select.setChecked(selecting && mFragment.mCheckedIds.contains(model.history_id));
            // The lambda captures this row's model, so ticks go to the id of the row bound now.
            holder.cb_select.setOnCheckedChangeListener((b, checked) -> {
                if (checked) {
                    mFragment.mCheckedIds.add(model.history_id);
                } else {
                    mFragment.mCheckedIds.remove(model.history_id);
                }
            });

            holder.img_more.setOnClickListener(v -> {
                // The popup is kept on the fragment so isShowingMenuMoreDialog can close it later;
                // the page root is its anchor.
                PopupMenuMore popup = new PopupMenuMore(mCtx, model, mFragment);
                if (mFragment != null) {
                    mFragment.mPopupMenuMore = popup;
                }
                popup.showDialogView(mParent);
            });
            holder.itemView.setOnClickListener(v -> {
                // selecting is captured at bind time. showOrHiddenBottom rebinds every row, so the
                // captured value follows each mode change.
                if (selecting) {
                    holder.cb_select.toggle();
                } else if (model.is_download_finished == 1) {
                    // Outside selection mode, only finished rows open on tap; unfinished rows
                    // ignore it.
                    MultiplyPreviewActivity.navThis(mCtx, model);
                }
            });
        }

        private void bindStatus(Holder holder, VideoHistoryModel model) {
            // Finished takes precedence over progress, so a finished row shows the done label even
            // if an entry remains. With neither, the row shows not finished, as after an error has
            // removed its entry.
            Integer progress = sProgress.get(model.history_id);
            if (model.is_download_finished == 1) {
                holder.pb_progress.setVisibility(View.GONE);
                holder.tv_status.setText(R.string.history_downloaded);
            } else if (progress != null) {
                holder.pb_progress.setVisibility(View.VISIBLE);
                holder.pb_progress.setProgress(progress);
                holder.tv_status.setText(progress + "%");
            } else {
                holder.pb_progress.setVisibility(View.GONE);
                holder.tv_status.setText(R.string.history_not_finished);
            }
        }
    }
}
