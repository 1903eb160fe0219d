/*
 * Opens the "url" extra in a plain WebView with JavaScript and wide viewport enabled. It logs
 * every resource URL the page loads under TAG. onBaseCreate must fill mszUrl before initControl
 * calls loadUrl.
 */
package face.downloader.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.xutils.x;

import face.downloader.R;
import face.downloader.base.BaseFragmentActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fb_story)
public class FbStoryActivity extends BaseFragmentActivity {
	public final String TAG = "FbStoryActivity";
	public String mszUrl;
	@ViewInject(R.id.webview)
	public WebView webview;


	public static void navThis(Context context, String szUrl) {
		Intent intent = new Intent(context, FbStoryActivity.class);
		intent.putExtra("url", szUrl);
		context.startActivity(intent);
	}

	@Override
	public void initControl() {
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(true); // 设置是否使用广泛的视图端口

		// The page load is requested before the chrome and view clients are attached on the
		// following lines.
		webview.loadUrl(mszUrl);

		webview.setWebChromeClient(new WebChromeClient());

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);

				// Logs each sub-resource, such as images, scripts and media, not only page
				// navigations.
				Log.i(TAG, url);
			}
		});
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
