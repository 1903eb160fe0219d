/*
 * Shows a DownloadFragment in fl_container, optionally handing it a VideoHistoryModel passed in
 * the intent as a pending download. A receiver for ACTION_REFRESH_HISTORY_LIST asks the fragment
 * to redraw its list. It is registered in initControl and unregistered in onDestroy. initData may
 * show an interstitial ad after a short progress dialog.
 */
package face.downloader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import org.xutils.x;

import face.downloader.R;
import face.downloader.base.BaseFragmentActivity;
import face.downloader.fragment.DownloadFragment;
import face.downloader.utils.FirebaseUtils;
import face.downloader.utils.GlobalSetting;
import face.downloader.utils.GoogleAdsUtils;
import face.downloader.utils.SpUtils;
import face.downloader.vo.VideoHistoryModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_history)
public class HistoryActivity extends BaseFragmentActivity {
	@ViewInject(R.id.fl_container)
	public FrameLayout fl_container;

	public DownloadFragment mFragmentDownload = null;
	public VideoHistoryModel mVideoHistory;

	public static void navThis(Context context, VideoHistoryModel videoHistoryModel) {
		Intent intent = new Intent(context, HistoryActivity.class);
		intent.putExtra("videoHistory", videoHistoryModel);
		context.startActivity(intent);
	}

	@Override
	public void initControl() {
		setStatusTitle(getResources().getString(R.string.history));

		// The fragment exists before the receiver is registered below, so broadcasts always find a
		// fragment to refresh. A recreated screen keeps the one the system restored.
		mFragmentDownload = (DownloadFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
		if (mFragmentDownload == null) {
			mFragmentDownload = new DownloadFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mFragmentDownload).commit();
		}

		// Only set when the launching intent carried a "videoHistory" extra; otherwise the
		// fragment gets no pending item.
		if (mVideoHistory != null) {
			mFragmentDownload.setVideoHistoryWaitDownload(mVideoHistory);
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_REFRESH_HISTORY_LIST");
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering this action, so only broadcasts
		// from this app trigger a refresh.
		ContextCompat.registerReceiver(this, mBroadcastRecv, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregistering here pairs with the registration in initControl. A second onDestroy
		// without a new registration would throw IllegalArgumentException.
		unregisterReceiver(mBroadcastRecv);
		mFragmentDownload.removeMessageClientThis();
	}

	public BroadcastReceiver mBroadcastRecv = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();

			if ("ACTION_REFRESH_HISTORY_LIST".equals(strAction)) {
				if (mFragmentDownload != null) {
					mFragmentDownload.refreshListView();
				}
			}
		}
	};
	@Override
	public void initData() {
		showFullScreenAds();
	}

	@Override
	public void onBaseCreate() {
		x.view().inject(this);

		// Yields null when the extra is absent, which initControl treats as no pending download.
		mVideoHistory =  (VideoHistoryModel)mIntent.getSerializableExtra("videoHistory");
	}

	/**
	 * 显示广告
	 */
	public void showFullScreenAds() {
		// No ad and no event when the banner config is off or the launch counter is still 0.
		if (!SpUtils.getBannerConfig() || GlobalSetting.appLaunchTimes == 0) {

			return;
		}

		// Logged for every entry that passes the first gate, even when the open-ad flag then stops
		// the interstitial.
		FirebaseUtils.logEvent(mCtx, "HISTORY_ENTRY");

		if (GlobalSetting.isCanShowOpenAds) {
			return;
		}

		// The interstitial is only attempted when one is already loaded; nothing is requested
		// here.
		if (GoogleAdsUtils.getInstance().isInterstitialAdLoaded()) {
			if (mProgressDlg != null) {
				mProgressDlg.showDialog();
			}

			// The no-argument Handler posts to the current thread's looper. The dialog is shown
			// for about 300 ms before it closes and the ad appears.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mProgressDlg != null) {
						mProgressDlg.closeProgressDlg();
					}
					GoogleAdsUtils.getInstance().showFullAds();

					FirebaseUtils.logEvent(mCtx, "ADS_INTERSTITIAL_LIST_DISPLAY");
				}
			}, 300);
		}
	}
}
