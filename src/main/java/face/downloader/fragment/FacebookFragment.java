/*
 * The fragment keeps a target URL in mszUrl until its WebView exists: setInitUrl and navUrl store
 * it, initControl builds and configures the WebView, and initData loads the stored URL. initData
 * reads webview, so it needs initControl to have run first. onDestroyView drops the view, after
 * which navUrl stores again.
 */
package face.downloader.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import face.downloader.App;
import face.downloader.R;
import face.downloader.base.BaseFragment;
import face.downloader.utils.GlobalSetting;
import face.downloader.utils.Utility;

/**
 * The older main screen's BROWSE page: Facebook in a WebView. Once a login is seen while a link
 * waits for one (GlobalSetting.isNeedRecheck), the link page is told to check it again.
 */
public class FacebookFragment extends BaseFragment {
    public static final String HOME_URL = "https://m.facebook.com/";

    public WebView webview;

    private String mszUrl;

    public void setInitUrl(String szUrl) {
        mszUrl = szUrl;
    }

    /** Before the page's view exists the url waits and is loaded first. */
    public void navUrl(String szUrl) {
        if (webview == null) {
            // The stored URL is loaded by the next initData, including after the view is
            // recreated.
            mszUrl = szUrl;
        } else {
            webview.loadUrl(szUrl);
        }
    }

    @Override
    public String getTitle() {
        return App.getContext().getResources().getString(R.string.browse);
    }

    @Override
    public View setView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_browse, null);
    }

    @Override
    public void initControl(View view) {
        webview = view.findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Cookies, third-party ones included for this WebView, are accepted so a login made in the
        // page is kept across loads.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page. Clearing the flag before sending means one
                // broadcast per pending link, even when more pages finish while logged in. The
                // broadcast is limited to this app's package and is skipped without a context.
                if (GlobalSetting.isNeedRecheck && Utility.isFacebookLogined()) {
                    GlobalSetting.isNeedRecheck = false;
                    if (mCtx != null) {
                        mCtx.sendBroadcast(new Intent("ACTION_CHECKING_URL").setPackage(mCtx.getPackageName()));
                    }
                }
            }
        });
    }

    @Override
    public void initData(View view) {
        // A null or empty stored URL, as when neither setter was called, falls back to HOME_URL.
        webview.loadUrl(Utility.isNullOrEmpty(mszUrl) ? HOME_URL : mszUrl);
    }

    @Override
    public void onDestroyView() {
        // Later navUrl calls are then stored instead of being loaded into the released view.
        webview = null;
        super.onDestroyView();
    }
}
