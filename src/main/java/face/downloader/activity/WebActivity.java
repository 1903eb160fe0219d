/*
 * Opens a page in an in-app WebView with JavaScript enabled. navThis puts the url and title
 * extras; onBaseCreate injects the view and reads the extras back. initControl, which the base
 * class calls afterwards, then sets the title and loads the url.
 */
package face.downloader.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import face.downloader.R;
import face.downloader.base.BaseFragmentActivity;

/** Shows the "url" extra in a WebView under the "title" extra. */
@ContentView(R.layout.activity_web)
public class WebActivity extends BaseFragmentActivity {
	@ViewInject(R.id.webview)
	public WebView webview;

	public String mszUrl;
	public String mszTitle;

	public static void navThis(Context context, String szUrl, String szTitle) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", szUrl);
		intent.putExtra("title", szTitle);
		context.startActivity(intent);
	}

	@Override
	public void initControl() {
		setStatusTitle(mszTitle);

		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(mszUrl);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onBaseCreate() {
		x.view().inject(this);

		mszUrl = mIntent.getStringExtra("url");
		mszTitle = mIntent.getStringExtra("title");
	}
}
