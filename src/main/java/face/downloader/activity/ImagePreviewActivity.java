/*
 * Displays one local image file, passed as the "filePath" extra, in a zoomable PhotoView through
 * Glide. If the file is missing, an error toast is shown instead.
 */
package face.downloader.activity;

import org.xutils.x;
import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.Intent;

import face.downloader.R;
import face.downloader.base.BaseFragmentActivity;
import face.downloader.thirdpackage.photoview.PhotoView;
import face.downloader.utils.FileUtils;
import face.downloader.utils.Utility;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.io.File;

@ContentView(R.layout.activity_image_preview)
public class ImagePreviewActivity extends BaseFragmentActivity {
	@ViewInject(R.id.photo_view)
	public PhotoView photo_view;

	public String mszFilePath;

	public static void navThis(Context context, String szFilePath) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra("filePath", szFilePath);
		context.startActivity(intent);
	}

	@Override
	public void initControl() {
		setStatusTitle("图片预览");

		// The existence check runs before any Glide load, so a missing path shows the toast and
		// leaves the view empty.
		if (!FileUtils.isFileExists(mszFilePath)) {
			Utility.toastMakeError(mCtx, "文件不存在!");
		} else {
			// The suffix test is case-sensitive and has no dot. "a.gif" loads as an animated GIF,
			// while "a.GIF" takes the static branch and shows only a single frame.
			if (mszFilePath.endsWith("gif")) {
				Glide.with(mCtx).asGif().load(new File(mszFilePath)).into(photo_view);
			} else {
				Glide.with(mCtx).load(new File(mszFilePath)).into(photo_view);
			}
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onBaseCreate() {
		x.view().inject(this);

		mszFilePath = mIntent.getStringExtra("filePath");
	}
}
