/*
 * Runs the home screen's link check: a pasted, typed, shared or broadcast link is validated in
 * checkUrl, then resolved through FetchVideoUtils, either directly or, for story links, through an
 * extra JSON lookup made with the stored Instagram cookie. Results go to showDownloadDialog, which
 * opens the download screen on the hosting MainActivity, while each failure code picks its own
 * message and may be reported in the background. szChkingUrl is shared by every path: it is set
 * when a check starts and blocks a second check of the same link. It is cleared on success, on the
 * listed failures and when the progress dialog is dismissed. Alongside this, the fragment shows at
 * most one recent history item, a native ad or a how-to panel in the same area.
 */
package face.downloader.fragment;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.androidnetworking.internal.ANRequestQueue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import okhttp3.Response;

import face.downloader.MainActivity;
import face.downloader.App;
import face.downloader.R;
import face.downloader.activity.HowDownloadActivity;
import face.downloader.activity.WebActivity;
import face.downloader.base.BaseFragment;
import face.downloader.nativetemplates.NativeTemplateStyle;
import face.downloader.nativetemplates.TemplateView;
import face.downloader.utils.FetchVideoUtils;
import face.downloader.utils.FirebaseUtils;
import face.downloader.utils.GlobalSetting;
import face.downloader.utils.GoogleAdsUtils;
import face.downloader.utils.PackageConfigUtils;
import face.downloader.utils.SpUtils;
import face.downloader.utils.StringUtils;
import face.downloader.utils.Utility;
import face.downloader.view.DialogDownload;
import face.downloader.view.DialogFbTip;
import face.downloader.view.DialogLoginInsTip;
import face.downloader.view.DialogWhyLoginIns;
import face.downloader.view.ViewUtils;
import face.downloader.viewmodel.DataViewModel;
import face.downloader.viewmodel.DbViewModel;
import face.downloader.vo.VideoHistoryModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@ContentView(R.layout.fragment_url)
public class UrlFragment extends BaseFragment {

    public final String TAG = "UrlFragment";

    @ViewInject(R.id.btn_paste)
    public Button btn_paste;

    @ViewInject(R.id.btn_download)
    public Button btn_download;

    @ViewInject(R.id.tv_how_to_download)
    public TextView tv_how_to_download;

    @ViewInject(R.id.ll_how_to_use)
    public LinearLayout ll_how_to_use;

    @ViewInject(R.id.et_url)
    public EditText et_url;

    @ViewInject(R.id.rv_lastest)
    public RecyclerView rv_lastest;

    @ViewInject(R.id.ll_web_container)
    public LinearLayout ll_web_container;

    @ViewInject(R.id.my_template)
    public TemplateView template;

    public DownloadFragment.VideoHistoryAdapter mAdapterVideoHistory;
    public ArrayList<VideoHistoryModel> mArrayDatas;

    /**
     * Link whose check is in progress; empty means none, which also lets urlFromShared start a new
     * check.
     */
    public String szChkingUrl = "";

    /**
     * Reset to false at the start of each story lookup.
     */
    public boolean bFind;
    public boolean bIsRetrying;

    public DownloadFragment mDownloadFragment;
    @ViewInject(R.id.btn_open_ins)
    public Button btn_open_ins;

    @ViewInject(R.id.ll_item_container)
    public LinearLayout ll_item_container;

    @ViewInject(R.id.ll_download_container)
    public LinearLayout ll_download_container;

    @ViewInject(R.id.tv_paste)
    public TextView tv_paste;

    @ViewInject(R.id.tv_saved_path)
    public TextView tv_saved_path;

    public DialogDownload mDialogDownload;
    public DialogFbTip mDialogFbTip;

    /**
     * Link handed in from a share, kept until urlFromShared starts a check with it, so
     * toAnalysisUrl can retry it later.
     */
    public String propertySharedUrl;

    @Override
    public View setView(LayoutInflater inflater) {
        // Inflates the layout named by @ContentView and fills the @ViewInject fields, so those
        // fields are null until this has run.
        return x.view().inject(this, inflater, null);
    }

    @Override
    public void initControl(View view) {
        // The open button, paste text, download area and how-to text may be missing from the
        // layout, so each is null-checked before use.
        if (btn_open_ins != null) {
            btn_open_ins.setOnClickListener((v) -> {
                ViewUtils.openFacebook(mCtx);
            });
        }

        // Despite its name, this button does not read the clipboard: it stores the how-to flag and
        // shows the how-to panel with animation.
        btn_paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.setIsShowHowToUse(mCtx, true);
                showHowToUse(true);
            }
        });

        btn_download.setOnClickListener((v) -> {
            // The field must be non-empty; the typed link is the one checked.
            if (TextUtils.isEmpty(et_url.getText().toString())) {
                Utility.toastMakeError(mCtx, StringUtils.getRsString(mCtx, "url_is_empty"));
                return;
            }

            checkUrl();
        });

        if (tv_paste != null) {
            tv_paste.setOnClickListener((v) -> {
                this.btn_past_onClicked(false);
            });
        }

        if (ll_download_container != null) {
            ll_download_container.setOnClickListener((v) -> {
                this.btn_past_onClicked(true);
            });
        }

        if (tv_how_to_download != null) {
            tv_how_to_download.setOnClickListener((v) -> {
                HowDownloadActivity.navThis(mCtx, false);
            });
        }
        // Other components can close the progress dialog or start a check through these
        // broadcasts; the receiver is not exported and is unregistered in onDestroy, so
        // registration and removal must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CLOSE_INDICATOR");
        filter.addAction("ACTION_CHECKING_URL");
        ContextCompat.registerReceiver(mCtx, mBroadcastRecv, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Logs the first event on every call but the second only when an interstitial is loaded; the
     * progress dialog shows for 300 ms before the full-screen ad opens.
     */
    private void showAdsForResolveFailed() {
        FirebaseUtils.logEvent(mCtx, "SHOWADSFORRESOLVEFAILED");
        final GoogleAdsUtils adsUtils = GoogleAdsUtils.getInstance();
        if(!adsUtils.isInterstitialAdLoaded()) {
            return;
        }

        FirebaseUtils.logEvent(mCtx, "SHOWADSFORRESOLVEFAILED_REAL");

        if(mProgressDlg != null) {
            mProgressDlg.showDialog("");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mProgressDlg != null) {
                    mProgressDlg.closeProgressDlg();
                }
                adsUtils.showFullAds();
            }
        }, 300);
    }

    /**
     * An empty list shows the how-to panel and text; one item shows the item container instead.
     */
    private void setItemVisibile() {
        if (mArrayDatas.size() == 0) {
            ll_how_to_use.setVisibility(View.VISIBLE);
            ll_item_container.setVisibility(View.GONE);
            if (tv_how_to_download != null) {
                tv_how_to_download.setVisibility(View.VISIBLE);
            }
        } else {
            ll_how_to_use.setVisibility(View.GONE);

            if (tv_how_to_download != null) {
                tv_how_to_download.setVisibility(View.GONE);
            }
            ll_item_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData(View view) {
        // The last checked link is restored before urlFromShared runs, so a shared link equal to
        // it is not checked a second time.
        String url = DbViewModel.sharedInstance().getParamValue(DbViewModel.PN_AUTO_CHECKED_LAST_URL);
        et_url.setText(url);
        urlFromShared(propertySharedUrl);
        initLastestItemView();
    }

    /**
     * The list holds at most one item: the latest history row, and only if its create_time parses
     * with the given pattern; a parse failure leaves the list empty.
     */
    private void initLastestItemView() {
        mArrayDatas = new ArrayList<>();
        VideoHistoryModel model = DbViewModel.sharedInstance().queryLastestVideoHistory();
        if(model != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date time = simpleDateFormat.parse(model.create_time);
                long curTime = new Date().getTime();
                // Only show the latest item if it was created within the last 30 minutes
                if (curTime - time.getTime() < 1800000) {
                    mArrayDatas.add(model);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // mDownloadFragment is read here, so setDownloadFragment must be called before initData
        // for the adapter to receive it.
        mAdapterVideoHistory = new DownloadFragment.VideoHistoryAdapter(mCtx, mArrayDatas, view, true, mDownloadFragment);
        rv_lastest.setLayoutManager(new LinearLayoutManager(mCtx));
        rv_lastest.setAdapter(mAdapterVideoHistory);

        setItemVisibile();
    }

    /**
     * An api/v1 link is fetched as is and also serves as its own origin; with no cookie, the
     * progress dialog closes after 1.5 s and the login tip is shown.
     */
    private void apiStoriesUrl(String szUrl) {
        if(Utility.isNullOrEmpty(GlobalSetting.COOKIE_INS)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressDlg.closeProgressDlg();
                    new DialogLoginInsTip(mCtx).showDialogView(((Activity) mCtx).getWindow().getDecorView());
                }
            }, 1500);
        } else {
            fetchVideo(szUrl, szUrl);
        }
    }

    private void instagramStories(String szUrl) {
        bFind = false;

        if(Utility.isNullOrEmpty(GlobalSetting.COOKIE_INS)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressDlg.closeProgressDlg();
                    new DialogLoginInsTip(mCtx).showDialogView(((Activity) mCtx).getWindow().getDecorView());
                }
            }, 1500);
            return;
        }

        Uri uri = Uri.parse(szUrl);
        String szEmptyQueryUrl = Utility.getSafeString(uri.getQuery());
        String szRequestUrl = szUrl.replace(szEmptyQueryUrl, "");
        // Strip the query and request the JSON form of the page
        szRequestUrl = szRequestUrl.replace("?", "") + "?__a=1";

        ANRequest.GetRequestBuilder requestBuilder =
                new ANRequest.GetRequestBuilder<>(szRequestUrl);

        // The request carries a mobile browser user agent and the stored cookie, as the page
        // expects from a logged-in browser.
        requestBuilder.addHeaders("User-agent",
                "Mozilla/5.0 (Linux; Android 6.0; Nexus" +
                        " 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0" +
                        ".4183.121 Mobile Safari/537.36");

        String szCookieIns = GlobalSetting.COOKIE_INS;
        requestBuilder.addHeaders("Cookie", szCookieIns);

        ANRequest request =
                new ANRequest<>(requestBuilder);

        OkHttpResponseListener callback = new OkHttpResponseListener() {
            @Override
            public void onResponse(Response response) {
                try {
                    String strResponse = response.body().string();

                    JSONObject object = new JSONObject(strResponse);

                    // The user id from the JSON fills the reels feed URL; the original story link
                    // is passed as the origin so fetchVideo can keep only the matching story item.
                    JSONObject jsUserInfo = object.optJSONObject("user");
                    if(jsUserInfo != null) {
                        String szUserId = jsUserInfo.optString("id");
                        String szBaseUrl = "https://i.instagram.com/api/v1/feed/reels_media/?reel_ids=%s";
                        String szReelsUrl = String.format(szBaseUrl, szUserId);
                        fetchVideo(szReelsUrl, szUrl);
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Not JSON, or no user: the check ends as a failed resolve, and the link can be
                // checked again.
                mProgressDlg.closeProgressDlg();
                Toast.makeText(mCtx, StringUtils.getRsString(mCtx, "analysis_fail"), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(ANError error) {}
        };

        // The request is queued by hand with a raw OkHttp response type, so onResponse reads the
        // body string itself.
        request.mResponseType = ResponseType.OK_HTTP_RESPONSE;
        request.mOkHttpResponseListener = callback;
        ANRequestQueue.getInstance().addRequest(request);
    }

    /**
     * Any "embed/" is removed first so it is not added twice. Example without a cookie:
     * ".../p/ABC" becomes ".../p/ABC?" and then ".../p/ABC/embed/?", while ".../p/ABC/" becomes
     * ".../p/ABC/embed/?". Facebook links only log whether they contain "groups". The empty origin
     * makes results take the rewritten URL as their origin_url.
     */
    private void fetchVideo(String szUrl) {
        String szFixedUrl = szUrl.replace("embed/", "");
        if (Utility.isInsUrl(szFixedUrl) && Utility.isNullOrEmpty(GlobalSetting.COOKIE_INS)) {
            // Without an Instagram cookie, fall back to the embed page; a link without a query
            // gets an empty one first.
            if (!szFixedUrl.contains("?")) szFixedUrl += "?";
            if (szFixedUrl.contains("/?")) {
                szFixedUrl = szFixedUrl.replace("?", "embed/?");
            } else {
                szFixedUrl = szFixedUrl.replace("?", "/embed/?");
            }
        } else if (Utility.isFacebookUrl(szFixedUrl) && !Utility.isFacebookLogined()) {
            if (szFixedUrl.contains("groups")) {
                FirebaseUtils.logEvent(mCtx, "FB_URL_WITH_GROUPS");
            } else {
                FirebaseUtils.logEvent(mCtx, "FB_URL_WITHOUT_GROUPS");
            }
        }
        fetchVideo(szFixedUrl, "");
    }

    /**
     * Each result gets an origin_url: szOriginUrl when it is non-empty, else the fetched URL,
     * which is the value showDownloadDialog later checks against download history.
     */
    private void fetchVideo(String szUrl, String szOriginUrl) {
        FetchVideoUtils.sharedInstance(mCtx).fetchVideo(szUrl, FetchVideoUtils.SOURCE_INPUT_URL, new FetchVideoUtils.IDownloadFinishedCallback() {
            @Override
            public void onDownloadFinished(List<VideoHistoryModel> arrayModels) {
                mProgressDlg.closeProgressDlg();
                for (VideoHistoryModel m : arrayModels) {
                    if(!Utility.isNullOrEmpty(szOriginUrl)) {
                        m.origin_url = szOriginUrl;
                    } else {
                        m.origin_url = szUrl;
                    }
                }
                ArrayList<VideoHistoryModel> arrayModelsFilter = new ArrayList<>();
                // For a story origin, only the models whose stories_item_pk appears in the origin
                // link are kept; if none match, all of them are kept, so a result is never dropped
                // entirely.
                if(Utility.isStoriesUrl(szOriginUrl)) {
                    for (VideoHistoryModel m : arrayModels) {
                        if (Utility.getSafeString(szOriginUrl).contains(m.stories_item_pk)) {
                            arrayModelsFilter.add(m);
                        }
                    }

                    if (arrayModelsFilter.size() == 0) {
                        arrayModelsFilter.addAll(arrayModels);
                    }
                } else {
                    arrayModelsFilter.addAll(arrayModels);
                }
                showDownloadDialog(arrayModelsFilter);

                // Cleared only after the dialog step, so the same link can be checked again later.
                szChkingUrl = "";
            }

            @Override
            public void onDownloadFailed(int errCode) {
                mProgressDlg.closeProgressDlg();
                // These four codes share the same follow-up: each shows its own message, then
                // clears szChkingUrl and reports the link on a background thread so the UI thread
                // does not wait.
                if (errCode == 0 || errCode == 405 || errCode == 406 || errCode==408) {
                    Bundle bd = new Bundle();
                    bd.putString("url", szUrl);
                    if(errCode == 0) {
                        FirebaseUtils.logEvent(mCtx, "ERROR_RESOLVE_FAILED", bd);
                        Toast.makeText(mCtx,  StringUtils.getRsString(mCtx, "analysis_fail"), Toast.LENGTH_LONG).show();
                    } else if(errCode == 405) {
                        FirebaseUtils.logEvent(mCtx, "ERROR_TOPIC_NOT_EXIST");
                        Toast.makeText(mCtx, StringUtils.getRsString(mCtx, "topic_not_exist"), Toast.LENGTH_LONG).show();
                    } else if (errCode == 406) {
                        FirebaseUtils.logEvent(mCtx, "ERROR_PRIVATE_ACCOUNT", bd);
                        FirebaseUtils.logEvent(mCtx, "PRIVATEPOST_DLG_DISPLAY");

                        String strOk = getResources().getString(R.string.ok_1);
                        strOk = strOk.replace("!", "");

                        // The positive button opens the link in WebActivity, and the label drops
                        // any "!" from the ok text.
                        AlertDialog.Builder builder=new AlertDialog.Builder(mCtx);
                        AlertDialog dlg = builder.setMessage(R.string.private_account_tips)
                                .setPositiveButton(strOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FirebaseUtils.logEvent(mCtx, "PRIVATEPOST_DLG_CLICK");
                                        WebActivity.navThis(mCtx, szUrl, "instagram");
                                    }
                                }).create();

                        dlg.show();
                    } else if (errCode==408) {
                        FirebaseUtils.logEvent(mCtx, "ERROR_PRIVATE_PROFILE", bd);
                        Utility.toastMakeError(mCtx, StringUtils.getRsString(mCtx, "profile_link"));
                    }

                    szChkingUrl = "";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DataViewModel.sharedInstance().resolveFailUrl(szUrl, DataViewModel.ERROR_RESOLVE_FAILED, Utility.getAppVersion(mCtx));
                        }
                    }).start();
                } else if (errCode == 404) {
                    FirebaseUtils.logEvent(mCtx, "ERROR_NETWORK_ERROR");
                    Toast.makeText(mCtx,  StringUtils.getRsString(mCtx, "network_err"), Toast.LENGTH_LONG).show();
                } else if (errCode == -1) {
                    return;
                } else if (errCode == 407) {
                    if(Utility.isFacebookUrl(szUrl) && !Utility.isFacebookLogined()) {
                        GlobalSetting.isNeedRecheck = true;
                    }

                     MainActivity mainActivity = (MainActivity) mCtx;
                    mainActivity.switchBrowseAndGo(szUrl);
                }
            }
        }) ;
    }

    /**
     * Returns the field text without line breaks, or an empty string when the view is not yet
     * injected.
     */
    public String getTextUrl() {
        if(et_url == null) return "";
        return et_url.getText().toString().replace("\n", "");
    }

    public void setTextUrl(String szText) {
        if(et_url != null) {
            et_url.setText(szText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // With RESULT_OK and request code 256, returned data supplies a cookie that is kept in
        // GlobalSetting and SpUtils, and the pending link is checked again; no data shows the
        // dialog explaining the login.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 256) {
                if(data != null) {
                    FirebaseUtils.logEvent(mCtx, "HOME_BINDINSTAGRAM_SUCCESS");
                    GlobalSetting.COOKIE_INS = data.getStringExtra("cookie");
                    SpUtils.saveInsCookie(mCtx, GlobalSetting.COOKIE_INS);
                    checkUrl();
                } else {
                    DialogWhyLoginIns dialogWhyLoginIns = new DialogWhyLoginIns(mCtx);
                    dialogWhyLoginIns.showDialogView();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public final class IJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            Log.i(TAG, html);
        }
    }

    /**
     * Uses only the text of the first clip item; a clip whose first item has no text changes
     * nothing, and an empty clipboard gives a toast. With bNow true the check starts right away.
     */
    public void btn_past_onClicked(boolean bNow) {
        ClipboardManager cm = (ClipboardManager) mCtx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm.hasPrimaryClip()) {
            ClipData cdText = cm.getPrimaryClip();

            if (cdText.getItemCount() > 0 && cdText.getItemAt(0).getText() != null) {
                String szClipUrl = cdText.getItemAt(0).getText().toString();

                et_url.setText(szClipUrl);

                if (bNow) {
                    checkUrl();
                }
            }
        } else {
            Toast.makeText(mCtx,
                    StringUtils.getRsString(mCtx, "clipboard_no_data"),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public String getTitle() {
        // The title resource depends on the package variant: home for package 2, download
        // otherwise.
        String szFragmentTitle;
        if(PackageConfigUtils.isPackage2()) {
            szFragmentTitle = App.getContext().getResources().getString(R.string.home);
        } else {
            szFragmentTitle = App.getContext().getResources().getString(R.string.download);
        }
        return szFragmentTitle;
    }

    public void onFragmentClicked() {
        ViewUtils.showRateUs(mCtx);
    }

    /**
     * The flag reaches urlFromShared as isClear, so true re-checks the shared link even when the
     * field already shows it.
     */
    public void toAnalysisUrl(boolean ignoreResumeState) {
        if(propertySharedUrl != null) {
            urlFromShared(propertySharedUrl, ignoreResumeState);
        }
    }

    public void checkUrl() {

        // Hides the keyboard before anything else, so it closes even when the link is rejected.
        Utility.hiddenInput(mCtx, et_url);

        FirebaseUtils.logEvent(mCtx, "HOME_CHECKING_URL");

        if(et_url == null) {
            return;
        }

        String szUrl = et_url.getText().toString();
        if(Utility.isSupportUrl(szUrl)) {
            // A user whose old-user value is 0, on a model matched by isBlockModel, sees the
            // checking dialog for 6 s and then the analysis failure, and no request is made.
            boolean isNeedTrialView = SpUtils.getIsOldUser()==0? true: false;
            if(isNeedTrialView && Utility.isBlockModel()) {
                mProgressDlg.showDialog(StringUtils.getRsString(mCtx, "checking_url"));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDlg.closeProgressDlg();
                        Utility.toastMakeError(mCtx, getResources().getString(R.string.analysis_fail));
                    }
                } , 6000);
                return;
            }

            // Links already in download history stop here, before szChkingUrl is set, so they
            // never block a later check.
            if(DbViewModel.sharedInstance().hasBeenDownloaded(szUrl, true)) {
                Utility.toastMakeError(mCtx, StringUtils.getRsString(mCtx, "video_has_downloaded"));
                return;
            }

            // Stops a second tap or broadcast from starting a duplicate check of the link in
            // progress.
            if(szUrl.equals(szChkingUrl)) {
                return;
            }

            szChkingUrl = szUrl;
            // Saving the link lets initData put it back in the field on the next launch.
            DbViewModel.sharedInstance().updateSystemParam(DbViewModel.PN_AUTO_CHECKED_LAST_URL, szChkingUrl);

            // Dismissing the progress dialog clears szChkingUrl, so a check that ends without
            // success can be retried.
            mProgressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog_interface) {
                    szChkingUrl = "";
                    dialog_interface.dismiss();
                }
            });
            mProgressDlg.showDialog(StringUtils.getRsString(mCtx, "checking_url"));

            // Routing is by substring: story pages need the JSON lookup, api/v1 links go straight
            // to the fetch with a cookie, and everything else goes through fetchVideo's link
            // rewrite.
            if(szUrl.contains("instagram.com/stories")) {
                instagramStories(szUrl);
            } else if(szUrl.contains("instagram.com/api/v1")) {
                apiStoriesUrl(szUrl);
            } else {
                fetchVideo(szUrl);
            }
        } else {
            FirebaseUtils.logEvent(mCtx, "ERROR_UNRECOGNIZED_URL");
            Toast.makeText(mCtx, StringUtils.getRsString(mCtx, "cant_regonized_urladdr"), Toast.LENGTH_LONG).show();
            // Unrecognised links are reported on a background thread after the toast.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataViewModel.sharedInstance().resolveFailUrl(szUrl, DataViewModel.ERROR_UNRECOGNIZED_URL, Utility.getAppVersion(mCtx));
                }
            }).start();
        }
    }

    @Override
    public void onResume() {

        // Refreshes the native ad each time the fragment returns to the front.
        showAds();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCtx.unregisterReceiver(mBroadcastRecv);
    }

    /**
     * Handles the two actions registered in initControl: one closes the progress dialog and the
     * other runs checkUrl on the current field text.
     */
    public BroadcastReceiver mBroadcastRecv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("ACTION_CLOSE_INDICATOR".equals(intent.getAction())) {
                mProgressDlg.closeProgressDlg();
            } else if("ACTION_CHECKING_URL".equals(intent.getAction())) {
                checkUrl();
            }
        }
    };

    /**
     * A loaded native ad takes the place of the how-to panel, and the next ad is requested right
     * after this one is used; with no ad, the template is hidden.
     */
    private void showAds() {
        GoogleAdsUtils googleAds = GoogleAdsUtils.getInstance();
        if (googleAds.hasUnifiedNativeAds()) {
            FirebaseUtils.logEvent(mCtx, "ADS_NATIVE_HOME_DISPLAY");
            template.setVisibility(View.VISIBLE);
            ll_how_to_use.setVisibility(View.GONE);
            UnifiedNativeAd nativeAd = googleAds.getUnifiedNativeAd(true);

            NativeTemplateStyle styles =
                    new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();

            template.setStyles(styles);
            template.setNativeAd(nativeAd);
            googleAds.loadNextNativeAds(mCtx, true);
        } else {
            template.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses at most one open dialog, checking the download dialog first, and returns true only
     * when one was closed.
     */
    public boolean isShowingDownloadDialog() {
        if(mDialogDownload != null && mDialogDownload.getDlg().isShowing()) {
            mDialogDownload.dismiss();
            return true;
        } else if(mDialogFbTip != null && mDialogFbTip.getDlg().isShowing()) {
            mDialogFbTip.dismiss();
            return true;
        }
        return false;
    }

    private void showDownloadDialog(ArrayList<VideoHistoryModel> arrayModels) {
        // Logged before the empty check, so the event fires even when no models came back.
        FirebaseUtils.logEvent(mCtx, "HOME_DOWNLOAD_GETINFO_SUCCESS");

        if(arrayModels.size() == 0) {
            return;
        }

        // The first model decides the path: its origin_url is checked against history, and its
        // multi-media flag chooses between the list and single views.
        VideoHistoryModel model = arrayModels.get(0);
        if(DbViewModel.sharedInstance().hasBeenDownloaded(model.origin_url)) {
            Utility.toastMakeError(mCtx, StringUtils.getRsString(mCtx, "video_has_downloaded"));
            return;
        }

        if(model.is_multiply_media) {
            ((MainActivity)mCtx).navDownload(arrayModels);
        } else {
            FirebaseUtils.logEvent(mCtx, "HOME_MEDIAINFO_VIDEO_ONE");

            // An open single-item dialog is closed first so two never stack.
            if(mDialogDownload != null && mDialogDownload.getDlg().isShowing()) {
                mDialogDownload.dismiss();
            }

            if(VideoHistoryModel.MEDIA_TYPE_IMAGE.equals(model.media_type)) {
                FirebaseUtils.logEvent(mCtx, "HOME_MEDIAINFO_PHOTO_ONE");
            }

            // A Facebook result with several models goes to the Facebook picker instead of the
            // single download view.
            if(model.isFbUrl()) {
                if(arrayModels.size() > 1) {
                    ViewUtils.showFbDownload(mCtx, getView(), arrayModels);
                    return;
                }
            }

            ((MainActivity)mCtx).navDownload(arrayModels.get(0));
        }
    }

    /**
     * Does nothing while a check is running or when the field already holds the link, without its
     * line breaks; propertySharedUrl is cleared only after a check starts, so a skipped link stays
     * pending.
     */
    private void urlFromShared(String shareUrl) {
        if (!TextUtils.isEmpty(szChkingUrl)) return;
        if (et_url != null && !TextUtils.isEmpty(shareUrl)) {
            String text = et_url.getText().toString();
            if (text.replace("\n", "").equals(shareUrl)) return;
            et_url.setText(shareUrl);
            checkUrl();
            propertySharedUrl = null;
        }
    }

    /**
     * Same as the one-argument form, except isClear true skips the equal-text test and forces the
     * check.
     */
    private void urlFromShared(String shareUrl, boolean isClear) {
        if (!TextUtils.isEmpty(szChkingUrl)) return;
        if (et_url != null && !TextUtils.isEmpty(shareUrl)) {
            String text = et_url.getText().toString();
            if (!isClear && text.replace("\n", "").equals(shareUrl)) return;
            et_url.setText(shareUrl);
            checkUrl();
            propertySharedUrl = null;
        }
    }

    public UrlFragment() {super();}


    public void setDownloadFragment(DownloadFragment downloadFragment) {
        mDownloadFragment = downloadFragment;
    }

    /**
     * The list is cleared only when its single item has the same history_id as the removed model;
     * visibility is then recomputed either way.
     */
    public void removeLastestItemView(VideoHistoryModel model) {
        if(mArrayDatas.size() > 0 && mArrayDatas.get(0).history_id.equals(model.history_id)) {
            mArrayDatas.clear();
            mAdapterVideoHistory.notifyItemRemoved(0);
            ll_item_container.setVisibility(View.GONE);
        }

        setItemVisibile();
    }

    /**
     * Returns when the list is null, before initLastestItemView has run. The same id updates in
     * place with the "progress" payload for a partial rebind, a different id replaces the item,
     * and an empty list gets an insert.
     */
    public void refreshLastestItemView(VideoHistoryModel model) {
        if(mArrayDatas == null) {
            return;
        }
        if(mArrayDatas.size() > 0) {
            if(mArrayDatas.get(0).history_id.equals(model.history_id)) {
                mArrayDatas.set(0, model);
                mAdapterVideoHistory.notifyItemChanged(0, "progress");
            } else {
                mArrayDatas.clear();
                mArrayDatas.add(model);
                mAdapterVideoHistory.notifyItemChanged(0);
            }
        } else {
            mArrayDatas.clear();
            mArrayDatas.add(model);
            mAdapterVideoHistory.notifyItemInserted(0);
        }

        setItemVisibile();
    }

    /**
     * Hides the ad and the recent item so the how-to panel is the only content; it returns when
     * the fragment has no context.
     */
    public void showHowToUse(boolean isAnimation) {
        if(mCtx == null) {
            return;
        }
        template.setVisibility(View.GONE);
        ll_item_container.setVisibility(View.GONE);
        ll_how_to_use.setVisibility(View.VISIBLE);

        if(isAnimation) {
            Animation animation = AnimationUtils.loadAnimation(mCtx, R.anim.unzoom_in);
            ll_how_to_use.startAnimation(animation);
        }
    }

}
