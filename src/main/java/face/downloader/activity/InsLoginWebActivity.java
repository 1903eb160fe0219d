/*
 * Shows a web login page in an AgentWeb view, with its URL in tv_url and the container pushed
 * below the status bar. After each page load it reads the cookies for the login URL. Once they
 * contain a session cookie, it returns them as the "cookie" extra with RESULT_OK and finishes.
 * Leaving by back also sets RESULT_OK but without the extra. onBaseCreate sets the fixed mszUrl,
 * which initData reads.
 */
package face.downloader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import face.downloader.R;
import face.downloader.base.BaseFragmentActivity;
import face.downloader.utils.StatusBarUtil;
import face.downloader.utils.Utility;

public class InsLoginWebActivity extends BaseFragmentActivity {
	public LinearLayout ll_container;
	public TextView tv_url;

	public String mszUrl;

	public AgentWeb mAgentWeb;

	public static void navThis(Context context, String szUrl) {
		Intent intent = new Intent(context, InsLoginWebActivity.class);
		intent.putExtra("url", szUrl);
		context.startActivity(intent);
	}

	@Override
	public void initControl() {
		ll_container = findViewById(R.id.ll_container);
		tv_url = findViewById(R.id.tv_url);

		//状态栏增加
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_container.getLayoutParams();
		// Sets the container's top margin to the status bar height so the page does not draw under
		// it.
		layoutParams.setMargins(0, Utility.getStatusBarHeight(), 0, 0);
	}

	@Override
	public void initData() {
		tv_url.setText(mszUrl);

		initAgentWeb();
	}

	private void initAgentWeb() {
		mAgentWeb = AgentWeb.with(this)//传入Activity
				.setAgentWebParent(ll_container, -1, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
				.useDefaultIndicator(0, 0)// 使用默认进度条
				.setWebViewClient(mWebViewClient)
				.setWebChromeClient(mWebChromeClient)
				.setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
				.setMainFrameErrorView(R.layout.agentweb_error_page, -1)//参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
				.createAgentWeb()//创建AgentWeb。
				.ready()
				.go(mszUrl);

		// Needs the WebView created by the builder above, so it must run after createAgentWeb; it
		// lets that view store third-party cookies.
		CookieManager.getInstance().setAcceptThirdPartyCookies(mAgentWeb.getWebCreator().getWebView(), true);
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onResume() {
		mAgentWeb.getWebLifeCycle().onResume();//恢复
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mAgentWeb.getWebLifeCycle().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackClick(View view) {
		// Both back paths report RESULT_OK with no "cookie" extra. Callers tell a real login from
		// a cancel only by that extra.
		setResult(RESULT_OK);
		super.onBackClick(view);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	public WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The lookup uses the fixed login URL, not the finished page's URL, and runs after
			// every page load.
			String cookies = CookieManager.getInstance().getCookie(mszUrl);
			cookies = Utility.getSafeString(cookies);

			// a session cookie means the login succeeded
			if (cookies.contains("sessionid=")) {
				// The whole cookie header string is returned, for example "csrftoken=a;
				// sessionid=b", not just the session value.
				Intent intent =  new Intent();
				intent.putExtra("cookie", cookies);
				setResult(RESULT_OK, intent);

				finish();
			}

			// super still runs after finish has been requested.
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {

			Log.i("WebView1", url);

		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			return super.shouldInterceptRequest(view, request);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Only logged; the default super handling decides the navigation.
			Log.i("WebView", url);

			return super.shouldOverrideUrlLoading(view, url);
		}

	};

	public WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
	};


	@Override
	public void onBaseCreate() {
		setContentView(R.layout.activity_inslogin_web);

		mszUrl = "https://www.instagram.com/accounts/login/";

		// 设置头部状态栏样式
		StatusBarUtil.setColor(this, Color.BLACK);

	}
}
