/*
 * Plays a video URL handed over as the "url" extra by hosting a FacebookFragment in fl_content.
 * onBaseCreate injects views and reads the extra, then initControl passes the URL to the fragment
 * before committing it.
 */
package face.downloader.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.xutils.x;

import face.downloader.R;
import face.downloader.base.BaseFragmentActivity;
import face.downloader.fragment.FacebookFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fb_private_video)
public class FbPrivateVideoActivity extends BaseFragmentActivity {
	public FacebookFragment mFragmentFacebook;

	@ViewInject(R.id.fl_content)
	public FrameLayout fl_content;

	public String mszVideoUrl;

	public static void navThis(Context context, String szVideoUrl) {
		Intent intent = new Intent(context, FbPrivateVideoActivity.class);
		intent.putExtra("url", szVideoUrl);
		context.startActivity(intent);
	}

	@Override
	public void initControl() {
		mFragmentFacebook = new FacebookFragment();
		// The URL is set before the fragment is committed, so it is in place when the fragment
		// attaches.
		mFragmentFacebook.setInitUrl(mszVideoUrl);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// replace drops whatever fragment already sits in fl_content, so each initControl call
		// leaves exactly one FacebookFragment there.
		ft.replace(R.id.fl_content, mFragmentFacebook);
		ft.commit();
	}

	@Override
	public void initData() {
	}

	@Override
	public void onBaseCreate() {
		x.view().inject(this);

		mszVideoUrl = mIntent.getStringExtra("url");

	}
}
