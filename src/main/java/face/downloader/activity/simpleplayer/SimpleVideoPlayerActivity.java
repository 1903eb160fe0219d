/*
 * Plays one video from a url given in the intent, starting at once. navThis stores the url, and
 * onBaseCreate injects the VideoView and reads the url. initControl then attaches controls, sets
 * the URI and starts playback.
 */
package face.downloader.activity.simpleplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import face.downloader.R;
import face.downloader.base.BaseFragmentActivity;

/** Plays the "url" extra in a VideoView with the system's playback controls. */
@ContentView(R.layout.activity_simple_video_player)
public class SimpleVideoPlayerActivity extends BaseFragmentActivity {
	@ViewInject(R.id.video_view)
	public VideoView video_view;

	public String mszUrl;

	public static void navThis(Context context, String szUrl) {
		Intent intent = new Intent(context, SimpleVideoPlayerActivity.class);
		intent.putExtra("url", szUrl);
		context.startActivity(intent);
	}

	@Override
	public void initControl() {
		video_view.setMediaController(new MediaController(this));
		video_view.setVideoURI(Uri.parse(mszUrl));
		// start right after setVideoURI is enough: VideoView holds the request and begins playing
		// once the media is prepared.
		video_view.start();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onBaseCreate() {
		x.view().inject(this);

		mszUrl = mIntent.getStringExtra("url");
	}
}
