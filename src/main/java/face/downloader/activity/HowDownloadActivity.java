/*
 * A three-page tutorial in a ViewPager with a circle indicator. A label reads the method text plus
 * the 1-based page number. The next button advances a page, and on the last page it calls
 * onFinished. The back button and its row go one page back. onFinished opens MainActivity only
 * when the "isFirst" extra was true, then finishes. The pager adapter serves the fragments held in
 * mArrayDatas.
 */
package face.downloader.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.xutils.x;

import face.downloader.MainActivity;
import face.downloader.R;
import face.downloader.base.BaseFragment;
import face.downloader.base.BaseFragmentActivity;
import me.relex.circleindicator.CircleIndicator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.activity_how_download)
public class HowDownloadActivity extends BaseFragmentActivity {

	@ViewInject(R.id.btn_last)
	public Button btn_last;
	@ViewInject(R.id.ll_last)
	public LinearLayout ll_last;
	@ViewInject(R.id.btn_next)
	public Button btn_next;
	@ViewInject(R.id.vp_pager)
	public ViewPager vp_pager;
	@ViewInject(R.id.circle_indicator)
	public CircleIndicator circle_indicator;
	@ViewInject(R.id.tv_download_method)
	public TextView tv_download_method;

	/**
	 * Holds the pager's pages in order. The adapter, the last-page checks and the next button all
	 * read its size, 3 here.
	 */
	public ArrayList<BaseFragment> mArrayDatas = new ArrayList<>();

	public boolean mIsFirst;

	public static void navThis(Context context, boolean isFirst) {
		Intent intent = new Intent(context, HowDownloadActivity.class);
		intent.putExtra("isFirst", isFirst);
		context.startActivity(intent);
	}

	@Override
	public void initControl() {
		mArrayDatas.add(HowDownloadFragment1.newInstance());
		mArrayDatas.add(HowDownloadFragment2.newInstance());
		mArrayDatas.add(HowDownloadFragment3.newInstance());

		// Set by hand for the first page, because onPageSelected is not called for the item the
		// pager opens on.
		tv_download_method.setText(String.format(getResources().getString(R.string.download_method_0) + " 1"));

		vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				tv_download_method.setText(String.format(getResources().getString(R.string.download_method_0) + " " + (position + 1)));

				// The branches are checked in order: page 0 hides the back row, page 1 shows it,
				// and page 2 (size 3 minus 1) shows the confirm text. Moving from 2 back to 1
				// restores the next-step text. Page 2 keeps the back row visible from page 1.
				if (position == 0) {
					ll_last.setVisibility(View.GONE);
					btn_next.setText(getResources().getText(R.string.next_step));
				} else if (position == 1) {
					ll_last.setVisibility(View.VISIBLE);
					btn_next.setText(getResources().getText(R.string.next_step));
				} else if (position == mArrayDatas.size() - 1) {
					btn_next.setText(getResources().getText(R.string.confirm));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// With this behavior only the visible page's fragment reaches the resumed state;
		// neighbours stop at started.
		HowDownloadAdapter adapter = new HowDownloadAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		vp_pager.setAdapter(adapter);
		circle_indicator.setViewPager(vp_pager);

		btn_last.setOnClickListener(view -> {
			int iCurPosition = vp_pager.getCurrentItem();
			// On page 0 this asks for -1, which ViewPager clamps to 0. The back row is hidden
			// there anyway.
			vp_pager.setCurrentItem(iCurPosition - 1, true);
		});

		ll_last.setOnClickListener(view -> btn_last.performClick());

		btn_next.setOnClickListener(view -> {
			int iCurPosition = vp_pager.getCurrentItem();
			// On the last page, index 2, the button ends the tutorial instead of advancing.
			if (iCurPosition == mArrayDatas.size() - 1) {
				onFinished();
			} else {
				vp_pager.setCurrentItem(++iCurPosition);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// super.onBackPressed already finishes the activity, so onFinished adds only the
		// MainActivity launch for a first run.
		onFinished();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onBaseCreate() {
		x.view().inject(this);

		mIsFirst = mIntent.getBooleanExtra("isFirst", false);
	}

	private void onFinished() {
		if (mIsFirst) {
			MainActivity.navThis(mCtx);
		}
		finish();
	}

	/**
	 * Static tutorial page that inflates one layout with no logic; getTitle returns null. The
	 * other two pages follow the same pattern.
	 */
	public static class HowDownloadFragment1 extends BaseFragment {

		public static HowDownloadFragment1 newInstance() {
			return new HowDownloadFragment1();
		}

		@Override
		public String getTitle() {
			return null;
		}

		@Override
		public View setView(LayoutInflater inflater) {
			return inflater.inflate(R.layout.dialog_how_download_fragment_1, null);
		}

		@Override
		public void initControl(View view) {

		}

		@Override
		public void initData(View view) {

		}
	}

	public static class HowDownloadFragment2 extends BaseFragment {

		public static HowDownloadFragment2 newInstance() {
			return new HowDownloadFragment2();
		}

		@Override
		public String getTitle() {
			return null;
		}

		@Override
		public View setView(LayoutInflater inflater) {
			return inflater.inflate(R.layout.dialog_how_download_fragment_2, null);
		}

		@Override
		public void initControl(View view) {

		}

		@Override
		public void initData(View view) {

		}
	}


	public static class HowDownloadFragment3 extends BaseFragment {

		public static HowDownloadFragment3 newInstance() {
			return new HowDownloadFragment3();
		}

		@Override
		public String getTitle() {
			return null;
		}

		@Override
		public View setView(LayoutInflater inflater) {
			return inflater.inflate(R.layout.dialog_how_download_fragment_3, null);
		}

		@Override
		public void initControl(View view) {

		}

		@Override
		public void initData(View view) {

		}
	}

	/**
	 * Hands out the fragments held in mArrayDatas rather than creating new ones. POSITION_NONE
	 * makes the pager rebuild every page whenever notifyDataSetChanged is called.
	 */
	public class HowDownloadAdapter extends FragmentStatePagerAdapter {

		public HowDownloadAdapter(FragmentManager fm, int iBehavior) {
			super(fm, iBehavior);
		}

		@Override
		public int getCount() {
			return mArrayDatas.size();
		}

		@NonNull
		@Override
		public Fragment getItem(int position) {
			return mArrayDatas.get(position);
		}

		@Override
		public int getItemPosition(@NonNull Object object) {
			return POSITION_NONE;
		}
	}
}
