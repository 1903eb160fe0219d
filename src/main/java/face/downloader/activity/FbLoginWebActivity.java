/*
 * Shows a mobile login page inside an AgentWeb view placed in ll_container. When the user reaches
 * a home page, it copies that site's cookies into GlobalSetting.COOKIE_FACEBOOK and finishes with
 * RESULT_OK. onBaseCreate sets the layout and mszUrl, and initControl finds the container.
 * initData reads both, so it relies on those having run first.
 */
package face.downloader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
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
import face.downloader.utils.GlobalSetting;
import face.downloader.utils.StatusBarUtil;
import face.downloader.utils.Utility;

public class FbLoginWebActivity extends BaseFragmentActivity {
	public LinearLayout ll_container;
	public TextView tv_url;

	public String mszUrl;

	public AgentWeb mAgentWeb;

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException. The caller
	 * gets the result in its onActivityResult with request code 0x1000 (4096).
	 */
	public static void navThis(Context context) {
		Intent intent = new Intent(context, FbLoginWebActivity.class);
		((Activity) context).startActivityForResult(intent, 0x1000);
	}

	@Override
	public void initControl() {
		ll_container = findViewById(R.id.ll_container);
	}

	private void onLoginResult(String szUrl) {
		if (szUrl.contains("home.php") || "/".equals(szUrl)) {
			// Cookies are read for the fixed login URL, not the URL just reached, so only cookies
			// visible to that host and path are stored.
			String cookies = Utility.getSafeString(CookieManager.getInstance().getCookie(mszUrl));
			GlobalSetting.COOKIE_FACEBOOK = cookies;
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void initData() {

		// mAgentWeb is assigned only here, and onResume and onDestroy dereference it.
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

	public WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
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
			// Only the path is passed here, so a navigation to the site root arrives as "/" and
			// matches. A link without a path (mail, phone) passes "".
			String szPath = Utility.getSafeString(request.getUrl().getPath());
			Log.i("WebView", szPath);
			onLoginResult(szPath);

			// The super result is returned, so the check never blocks the navigation it inspects.
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.i("WebView", url);
			// This overload receives the full URL, so here only a "home.php" substring can finish
			// the login.
			onLoginResult(url);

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

		mszUrl = "https://m.facebook.com/login.php";

		// 设置头部状态栏样式
		StatusBarUtil.setColor(this, Color.BLACK);


	}
}
