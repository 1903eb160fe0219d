/*
 * Hosts the app's main screen. It is a ViewPager holding a link page, a browse page and a download
 * page, shown with a bottom tab bar for package 1 and a top indicator for the other packages, plus
 * a side drawer menu and toolbar icons. initData creates mArrayFragments and reInitFragment fills
 * it. MainAdapter, the navigator and the tab bar all read that one list, so page, tab and title
 * positions stay aligned. Links from the clipboard check that runs after each resume and from text
 * shared into the activity both end in navUrlDownloadPageByUrl, while notification extras open the
 * download page or a preview. Interstitial ads are shown around page switches, and
 * mIsFromTitleClicked tells the page listeners whether a click handler has already shown one.
 */
package face.downloader;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import face.downloader.activity.HistoryActivity;
import face.downloader.activity.MultiplyPreviewActivity;
import face.downloader.activity.SettingActivity;
import face.downloader.activity.WebActivity;
import face.downloader.base.BaseFragment;
import face.downloader.base.BaseFragmentActivity;
import face.downloader.base.ProgressDlg;
import face.downloader.fragment.DownloadFragment;
import face.downloader.fragment.FacebookFragment;
import face.downloader.fragment.UrlFragment;
import face.downloader.service.ClipboardMonService;
import face.downloader.thirdpackage.customview.TabLinearLayout;
import face.downloader.thirdpackage.drawerarrowdrawable.DrawerArrowDrawable;
import com.mxn.soul.flowingdrawer_core.ElasticDrawer;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import face.downloader.utils.FirebaseUtils;
import face.downloader.utils.GlobalSetting;
import face.downloader.utils.GoogleAdsUtils;
import face.downloader.utils.PackageConfigUtils;
import face.downloader.utils.SpUtils;
import face.downloader.utils.StringUtils;
import face.downloader.utils.Utility;
import face.downloader.view.DialogExit;
import face.downloader.view.DialogHowDownload;
import face.downloader.view.MenuView;
import face.downloader.view.ViewUtils;
import face.downloader.viewmodel.DataViewModel;
import face.downloader.viewmodel.DbViewModel;
import face.downloader.vo.NotificationModel;
import face.downloader.vo.PushExtraParamsModel;
import face.downloader.vo.VideoHistoryModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

@ContentView(R.layout.activity_main_old)
public class MainActivity extends BaseFragmentActivity {

    /**
     * Request code for the storage permission request, matched again in
     * onRequestPermissionsResult. Activity results come through a separate callback, so the
     * literal 256 in onActivityResult does not collide with it.
     */
    public final int PERMISSION_CODE_STORAGE = 256;


    @ViewInject(R.id.img_remove_ads)
    public ImageView img_remove_ads;

    @ViewInject(R.id.img_delete)
    public ImageView img_delete;

    @ViewInject(R.id.tv_cancel)
    public TextView tv_cancel;

    @ViewInject(R.id.img_set)
    public ImageView img_set;

    @ViewInject(R.id.img_nav_ins)
    public ImageView img_nav_ins;

    /**
     * Overlay shown only while the drawer is open; refreshMenuStatus toggles it from mIsFlip.
     */
    @ViewInject(R.id.ll_container_alpha)
    public View ll_container_alpha;
    @ViewInject(R.id.img_menu)
    public ImageView img_menu;

    /**
     * Icon of the menu button, switched between its closed and open look by refreshMenuStatus.
     */
    public DrawerArrowDrawable mDrawerArrowDrawable;


    @ViewInject(R.id.img_history)
    public ImageView img_history;

    /**
     * The tag of this view holds the integer badge count that setBadge reads back and adds to; the
     * text only displays it.
     */
    @ViewInject(R.id.tv_badge)
    public TextView tv_badge;

    /**
     * Read by getTitleView to decide whether the last page title gets a red dot. It is changed by
     * showRedDot/hiddenRedDot and navDownload, and cleared when the last page is selected in the
     * indicator layout.
     */
    public boolean mIsShowRedDot = false;

    /**
     * notifyDataSetChanged makes the navigator build its title views again, so getTitleView reads
     * the new flag. This relies on mCommonNavigator, which only initNavBar creates.
     */
    public void showRedDot() {
        mIsShowRedDot = true;
        mCommonNavigator.notifyDataSetChanged();
    }

    public void hiddenRedDot() {
        mIsShowRedDot = false;
        mCommonNavigator.notifyDataSetChanged();
    }


    @ViewInject(R.id.drawerlayout)
    public FlowingDrawer drawerlayout;
    @ViewInject(R.id.ll_menu)
    public LinearLayout ll_menu;

    public MenuView mMenuView;


    @ViewInject(R.id.tabBar)
    public TabLinearLayout tabBar;
    @ViewInject(R.id.vp_pager)
    public ViewPager vp_pager;

    /**
     * Mirrors whether the drawer is open. Clicks, menu items and the drawer state listener set it,
     * and refreshMenuStatus then redraws from it.
     */
    public boolean mIsFlip = false;


    public DialogExit mDialogExit;


    /**
     * The three page fragments are replaced with new instances by every reInitFragment call, so
     * handlers must read these fields at call time rather than keep old references.
     */
    public UrlFragment mFragmentUrl;
    public FacebookFragment mFragmentFacebook;
    public DownloadFragment mFragmentDownload;


    /**
     * Last clipboard link that was acted on. It is saved through DbViewModel and reloaded in
     * initData, so a link copied before a restart is not handled a second time.
     */
    public String mszClipboardUrl = "";
    /**
     * True while the first-launch guide dialog is open; onResume skips the clipboard check during
     * that time and the dismiss callback runs it instead.
     */
    public boolean mHasShowedGuider = false;


    public ProgressDlg mProgShowAds = null;

    /**
     * Set by a tab or title click that has already dealt with the ad. The next onPageSelected
     * skips its own ad when it sees it set, then always clears it.
     */
    public boolean mIsFromTitleClicked = false;

    public long mMilSec = 0L;


    private void test() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);
    }

    /**
     * Logs the device language once and then clears the first-launch flag, so later calls do
     * nothing. It is only called after a permission result arrives.
     */
    private void firstLaunch() {
        if (SpUtils.isFirstLuanch(mCtx)) {
            Locale l = Locale.getDefault();
            String strLanguage = l.getLanguage();
            FirebaseUtils.logEvent(mCtx, "APP_LANGUAGE_" + strLanguage);

            SpUtils.setNotFirstLuanch(mCtx);
        }
    }


    /**
     * Acts on the first clipboard item only. Newlines are removed, and the text must be a web URL
     * that Utility.isSupportUrl accepts and that differs from mszClipboardUrl. isReach ends true
     * only when such a new link has not been downloaded yet and was routed to the link page,
     * because navUrlDownloadPageByUrl always returns true. Every other path, including a clip with
     * zero items, leaves it false.
     */
    private void clipboardMonitor() {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        boolean isReach = false;
        if (manager.hasPrimaryClip()) {
            ClipData cd = manager.getPrimaryClip();
            if (cd != null) {
                if (cd.getItemCount() > 0) {
                    isReach = true;
                    ClipData.Item itemAt = cd.getItemAt(0);
                    String szUrl = Utility.getSafeString(itemAt.getText());
                    szUrl = szUrl.replace("\n", "");
                    if (Patterns.WEB_URL.matcher(szUrl).matches()) {
                        if (Utility.isSupportUrl(szUrl)) {
                            if (!szUrl.equals(mszClipboardUrl)) {
                                mszClipboardUrl = szUrl;
                                // Saved before any routing, so the same link is skipped on later
                                // resumes even if it was already downloaded.
                                DbViewModel.sharedInstance().updateSystemParam(DbViewModel.PN_CLIPBOARD_URL, mszClipboardUrl);

                                // When the check follows a notification click, the link field is
                                // emptied first so the new link replaces whatever was typed.
                                if (GlobalSetting.isFromNotifyClick) {
                                    if (mFragmentUrl != null) {
                                        mFragmentUrl.setTextUrl("");
                                    }
                                }

                                if (DbViewModel.sharedInstance().hasBeenDownloaded(szUrl) == false) {
                                    isReach = navUrlDownloadPageByUrl(szUrl);
                                } else {

                                    isReach = false;

                                    // The already-downloaded toast appears only for a
                                    // notification-triggered check; an ordinary resume with an old
                                    // link stays silent.
                                    if (GlobalSetting.isFromNotifyClick) {
                                        Utility.toastMakeError(mCtx, getResources().getString(R.string.video_has_downloaded));
                                    }
                                }
                            } else {
                                isReach = false;
                            }
                            // The notification flag is cleared after any supported link, whether
                            // it was new or a repeat.
                            GlobalSetting.isFromNotifyClick = false;
                        } else {
                            isReach = false;
                        }
                    } else {
                        isReach = false;
                    }
                }
            }
        }
        // An app-open ad is tried only when no link was routed, so it does not cover the download
        // flow. The global flag is cleared after the attempt, so at most one attempt is made until
        // something sets it again.
        if (isReach == false) {
            if (SpUtils.getIsShowedRate()) {

                if (GlobalSetting.isCanShowOpenAds) {
                    GoogleAdsUtils.getInstance().showOpenAdIfAvailable(this);
                    GlobalSetting.isCanShowOpenAds = false;
                }
            }
        }
    }

    /**
     * Posts the clipboard check to the main thread 50 ms later instead of reading the clipboard
     * inside the calling lifecycle callback.
     */
    private void delayCheckClipboardMonitor() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                clipboardMonitor();
            }
        }, 50);
    }


    /**
     * Ordered page list shared by MainAdapter, the navigator and the tab bar. Positions found with
     * indexOf here are the pager positions.
     */
    public ArrayList<BaseFragment> mArrayFragments;


    private void initInstagramDownload() {
        if ("com.instagram.video.downloader.story.saver.photo.downloader.videodownload.photodownload".equals(getPackageName())) {
            mArrayFragments.add(mFragmentUrl);
            mArrayFragments.add(mFragmentDownload);
        }
    }

    /**
     * Rebuilt by initBottomTabbar or initNavBar each time the layout is built.
     */
    public MainAdapter mAdapterMain;

    @ViewInject(R.id.magic_indicator)
    public MagicIndicator magic_indicator;

    /**
     * Created only in initNavBar, so it stays null in the bottom-tab layout; reInitFragment and
     * navDownload() check it for null.
     */
    public CommonNavigator mCommonNavigator;

    /**
     * Builds the package 1 layout. The tabs link, browse and history are added in the same order
     * as the fragments 0, 1 and 2, and that order must be kept because the click callback uses the
     * tab's index as the pager position.
     */
    private void initBottomTabbar() {
        // Both the page list and the tabs are emptied first, so a rebuild after a downloader
        // change does not double them.
        mArrayFragments.clear();
        tabBar.clearAllTab();

        TabLinearLayout.TabItem tabItemUrl = new TabLinearLayout.TabItem(mCtx);
        tabItemUrl.szTextDesc = getResources().getString(R.string.link);
        tabItemUrl.nRsidNormal = R.mipmap.tab_bar_1_n;
        tabItemUrl.nRsidPressed = R.mipmap.tab_bar_1_p;
        tabBar.addTab(tabItemUrl);
        mArrayFragments.add(mFragmentUrl);


        TabLinearLayout.TabItem tabItemBrowse = new TabLinearLayout.TabItem(mCtx);
        tabItemBrowse.szTextDesc = getResources().getString(R.string.browse);
        tabItemBrowse.nRsidNormal = R.mipmap.tab_bar_2_n;
        tabItemBrowse.nRsidPressed = R.mipmap.tab_bar_2_p;
        tabBar.addTab(tabItemBrowse);
        mArrayFragments.add(mFragmentFacebook);


        TabLinearLayout.TabItem tabItemHistory = new TabLinearLayout.TabItem(mCtx);
        tabItemHistory.szTextDesc = getResources().getString(R.string.history);
        tabItemHistory.nRsidNormal = R.mipmap.tab_bar_3_n;
        tabItemHistory.nRsidPressed = R.mipmap.tab_bar_3_p;
        tabBar.addTab(tabItemHistory);

        mArrayFragments.add(mFragmentDownload);



        // The tab bar gets its fragment manager and container before fragments 1 and 2 are handed
        // to it.
        tabBar.setInitData(getSupportFragmentManager(), R.id.fl_content);

        tabBar.addFragment(1);
        tabBar.addFragment(2);


        tabBar.setSelectIndex(0);


        tabBar.setTabBarCallback(new TabLinearLayout.ITabBarCallback() {
            @Override
            public void onItemClickedCustom(TabLinearLayout.TabItem tabItem) {
                // The flag is set before any page change so that onPageSelected does not show a
                // second ad. Clicking the tab that is already current does nothing.
                if (tabItem == tabBar.getCurrentTabItem()) {
                    return;
                }
                mIsFromTitleClicked = true;
                // After the ad step, onAdsAfter selects the tab first and then moves the pager to
                // the matching position; the flag set above keeps onPageSelected from showing
                // another ad.
                ViewUtils.showFullAdsAndNav(mCtx, true, new ViewUtils.IOnAdsBeforeCallback() {
                    @Override
                    public void onAdsBefore() {
                    }

                    @Override
                    public void onAdsAfter() {
                        tabBar.setBottomSelected(tabItem);
                        vp_pager.setCurrentItem(tabBar.getSelectIndex(tabItem));
                    }
                });
            }

            @Override
            public void onItemClicked(TabLinearLayout.TabItem tabItem) {
            }
        });

        // Only the current page is resumed, and the offscreen limit of 3 covers every other page
        // of this three-page list, so swiping does not destroy any of them.
        mAdapterMain = new MainAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        vp_pager.setAdapter(mAdapterMain);
        vp_pager.setOffscreenPageLimit(3);

        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // A swipe with a loaded interstitial hides the target fragment, shows the ad, and
                // shows the fragment again after 300 ms.
                Fragment item = mAdapterMain.getItem(position);
                if (!mIsFromTitleClicked) {
                    if (GoogleAdsUtils.getInstance().isInterstitialAdLoaded()) {
                        getSupportFragmentManager().beginTransaction().hide(item).commitAllowingStateLoss();
                        GoogleAdsUtils.getInstance().showFullAds();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getSupportFragmentManager().beginTransaction().show(item).commitAllowingStateLoss();
                            }
                        }, 300);
                    }
                }
                mIsFromTitleClicked = false;
                // Keeps the bottom tab and the toolbar icons in step with the page that was swiped
                // to.
                setBarIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds the top-indicator layout. The main package gets two pages (link and browse), package
     * 2 gets three, and any other configuration leaves the list empty.
     */
    private void initNavBar() {
        if (PackageConfigUtils.isPackageMain()) {
            mArrayFragments.add(mFragmentUrl);
            mArrayFragments.add(mFragmentFacebook);
        } else if (PackageConfigUtils.isPackage2()) {
            mArrayFragments.add(mFragmentUrl);
            mArrayFragments.add(mFragmentFacebook);
            mArrayFragments.add(mFragmentDownload);
        }

        mCommonNavigator = new CommonNavigator(mCtx);
        // Adjust mode makes the titles share the indicator width instead of scrolling.
        mCommonNavigator.setAdjustMode(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mArrayFragments.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Package 2 uses a fixed 26 dp line with 4 dp rounded ends; the others stretch the
                // line to the title's edges.
                if (PackageConfigUtils.isPackage2()) {
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineWidth(Utility.dip2px(mCtx, 26));
                    indicator.setRoundRadius(Utility.dip2px(mCtx, 4));
                } else {
                    indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                }

                // one white line color shared by every page
                int nCount = mArrayFragments.size();
                Integer[] nArray = {Color.WHITE};
                indicator.l = false;
                indicator.m = nCount;
                indicator.setColors(nArray);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Titles that are not selected use white with alpha 0x99, about 60 percent
                // opacity, and fade to solid white when selected.
                simplePagerTitleView.setNormalColor(Color.parseColor("#99ffffff"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#ffffff"));
                final BaseFragment baseFragment = mArrayFragments.get(index);
                String szTitle = baseFragment.getTitle();

                if (PackageConfigUtils.isPackageMain()) {
                    szTitle = szTitle.toUpperCase();
                }

                simplePagerTitleView.setText(szTitle);

                // The dot goes only on the last title. " ●" adds two characters and the spans
                // cover just the final one: a seven-letter title becomes length 9, so the spans
                // run from 8 to 9.
                if (mIsShowRedDot) {

                    if (index == (mArrayFragments.size() - 1)) {
                        String szNewTitle = szTitle + " ●";
                        int nStart = szNewTitle.length() - 1;
                        int nEnd = szNewTitle.length();
                        SpannableString spannableString = new SpannableString(szNewTitle);
                        spannableString.setSpan(new ForegroundColorSpan(Color.RED), nStart, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(Utility.dip2px(mCtx, 8)), nStart, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new SuperscriptSpan(), nStart, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        simplePagerTitleView.setText(spannableString);
                    }
                }


                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is raised before the ad is handled, so the page change that
                        // follows skips its own ad.
                        mIsFromTitleClicked = true;
                        showAdsAndDelayVp(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magic_indicator.setNavigator(mCommonNavigator);
        // keeps the indicator in sync with the pager
        ViewPagerHelper.bind(magic_indicator, vp_pager);

        // Same adapter setup as the bottom-tab layout; the offscreen limit of 3 keeps up to three
        // pages alive.
        mAdapterMain = new MainAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        vp_pager.setAdapter(mAdapterMain);
        vp_pager.setOffscreenPageLimit(3);

        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Fragment item = mAdapterMain.getItem(position);
                if (!mIsFromTitleClicked) {
                    if (GoogleAdsUtils.getInstance().isInterstitialAdLoaded()) {
                        getSupportFragmentManager().beginTransaction().hide(item).commitAllowingStateLoss();
                        GoogleAdsUtils.getInstance().showFullAds();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getSupportFragmentManager().beginTransaction().show(item).commitAllowingStateLoss();
                            }
                        }, 300);
                    }
                }
                mIsFromTitleClicked = false;
                // Reaching the last page counts as seeing the new item, so the red dot is cleared
                // and the titles are rebuilt.
                if (position == (mArrayFragments.size() - 1)) {
                    mIsShowRedDot = false;
                    mCommonNavigator.notifyDataSetChanged();
                }

                // Only package 2 syncs the toolbar icons and tab selection on a page change.
                if (PackageConfigUtils.isPackage2()) {
                    setBarIcon(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        vp_pager.setCurrentItem(0);
    }


    /**
     * With no interstitial loaded, it switches pages at once. Otherwise it shows the ad and
     * switches after 500 ms. The caller has already set mIsFromTitleClicked, so onPageSelected
     * does not show a second ad.
     */
    private void showAdsAndDelayVp(int nPosition) {
        if (!GoogleAdsUtils.getInstance().isInterstitialAdLoaded()) {
            vp_pager.setCurrentItem(nPosition);
            return;
        }

        if (mProgShowAds == null) {
            mProgShowAds = new ProgressDlg(mCtx);
        }
        if (GoogleAdsUtils.getInstance().isInterstitialAdLoaded()) {
            FirebaseUtils.logEvent(mCtx, "ADS_FULLSCREEN_DISPLAY_POST");
            GoogleAdsUtils.getInstance().showFullAds();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    vp_pager.setCurrentItem(nPosition);
                }
            }, 500);
        } else {
            vp_pager.setCurrentItem(nPosition);
        }
    }


    /**
     * Reads mArrayFragments on every call, so the count and items follow the list after
     * notifyDataSetChanged. getItem returns the existing list entry, which is why other methods in
     * this class use it to look up the fragment at a position.
     */
    public class MainAdapter extends FragmentStatePagerAdapter {
        public MainAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return mArrayFragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mArrayFragments.get(position);
        }
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mArrayFragments.get(position).getTitle();
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged;
            // reInitFragment needs this because it replaces the fragment instances.
            return POSITION_NONE;
        }
    }

    /**
     * Makes the selected fragment visible, selects the matching tab, and sets the toolbar icons
     * for that page type. On the download page, the icons depend on whether its bottom selection
     * bar is showing: cancel shows while it is, settings and delete show when it is not.
     */
    private void setBarIcon(int nIndex) {
        Fragment mFragmentShow = mAdapterMain.getItem(nIndex);
        getSupportFragmentManager().beginTransaction().show(mFragmentShow).commitAllowingStateLoss();

        tabBar.setSelectIndex(nIndex);


        if (mFragmentShow instanceof UrlFragment) {
            img_nav_ins.setVisibility(View.VISIBLE);
            img_set.setVisibility(View.VISIBLE);
            img_delete.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
        } else if (mFragmentShow instanceof FacebookFragment) {
            img_nav_ins.setVisibility(View.VISIBLE);
            img_set.setVisibility(View.VISIBLE);
            img_delete.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
        } else if (mFragmentShow instanceof DownloadFragment) {
            img_nav_ins.setVisibility(View.GONE);
            boolean isBottomShow = mFragmentDownload.isShowBottom();
            if (isBottomShow) {
                img_set.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.VISIBLE);
            } else {
                img_set.setVisibility(View.VISIBLE);
                img_delete.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Handles three in-app actions: the start-download action passes its serialized model to
     * navDownload, the badge action adds 1 to the badge, and the remove action drops an item from
     * the link page's recent list. A missing model extra is ignored.
     */
    public BroadcastReceiver mBroadcastRecv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String szIntent = intent.getAction();
            if ("ACTION_START_DOWNLOAD_FB".equals(szIntent)) {
                VideoHistoryModel model = (VideoHistoryModel) intent.getSerializableExtra("videoInfo");
                if (model != null) {
                    navDownload(model);
                }
            } else if ("ACTION_REFRESH_BADGE".equals(szIntent)) {
                setBadge(1);
            } else if ("ACTION_REMOVE_HISTORY_ITEM".equals(szIntent)) {
                VideoHistoryModel model = (VideoHistoryModel) intent.getSerializableExtra("videoHistory");
                if (model != null) {
                    mFragmentUrl.removeLastestItemView(model);
                }
            }
        }
    };

    /**
     * The clipboard service starts only below Android 10 and only when the user setting is on. A
     * failure to start is printed and otherwise ignored.
     */
    private void startClipboardService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // 屏蔽android 10 剪切板监控
            return;
        }
        if (SpUtils.getIsMonClipboard()) {
            GlobalSetting.isClipMonServiceRunning = true;
            Intent it = new Intent(mCtx, ClipboardMonService.class);
            try {
                startService(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public ServiceConnection mServiceConnect = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }
    };

    /**
     * Runs on each resume. If a push left parameters, it opens their page once, blocks the
     * app-open ad, and clears the parameters so later resumes do not open it again.
     */
    private void handleFCMNotify() {
        PushExtraParamsModel model = GlobalSetting.pushExtraParamsModel;
        if (model != null) {
            WebActivity.navThis(mCtx, model.url, model.title);
            GlobalSetting.isCanShowOpenAds = false;
            GlobalSetting.pushExtraParamsModel = null;
        }
    }

    /**
     * Only fetches the messaging token and logs whether that worked; the token is not stored here.
     */
    private void firebaseMsg() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        Log.i("MainActivity", "FCM registration token fetched");
                    }
                });
    }


    @Override
    public void onCreateBefore() {
        setTheme(R.style.AppTheme);
    }

    @Override
    public void onBaseCreate() {
        // view injection
        x.view().inject(this);
    }

    /**
     * Interstitial loading is skipped for Chinese-language locales, and the stored ad level picks
     * between the two ad units. The rest wires the drawer, toolbar buttons, pager listener and
     * broadcast receiver, then restores the badge.
     */
    @Override
    public void initControl() {
        FirebaseUtils.logEvent(mCtx, "HOME_DISPLAY");
        Locale l = Locale.getDefault();
        String szLanguage = l.getLanguage();
        if (!szLanguage.startsWith("zh")) {
            String szUserType = SpUtils.getUserAdsType(DbViewModel.PN_ADS_LEVEL_FULLAD);
            if (DbViewModel.PV_ADS_TYPE_USER_RICH.equals(szUserType)) {
                GoogleAdsUtils.getInstance().loadInterstitialAds(this, GoogleAdsUtils.mPackageConfigModel.FULL_TOP_ADS);
                FirebaseUtils.logEvent(mCtx, "FULLADS_GET_USER_RICH");
            } else {
                GoogleAdsUtils.getInstance().loadInterstitialAds(this, GoogleAdsUtils.mPackageConfigModel.FULL_ADS_HIGH);
                FirebaseUtils.logEvent(mCtx, "FULLADS_GET_USER_POOR");
            }
        }

        startClipboardService();
        checkPermission(false);


        mMenuView = new MenuView(mCtx, getWindow().getDecorView());
        // A downloader change rebuilds every page. A menu item click resets the icon and toggles
        // the drawer before acting, so the drawer closes first.
        mMenuView.init(new MenuView.IMenuItemOnClickedCallback() {
            @Override
            public void onChangedDownloader() {
                reInitFragment(true);
            }

            @Override
            public void onItemClicked(MenuView.MENU_TYPE menu) {
                mIsFlip = false;
                refreshMenuStatus();
                drawerlayout.toggleMenu();

                if (menu == MenuView.MENU_TYPE.MT_HOW_TO_USE) {
                    vp_pager.setCurrentItem(0);
                    mFragmentUrl.showHowToUse(true);
                } else if (menu == MenuView.MENU_TYPE.MT_TYPE_SELECT_DIR) {
                    checkPermission(true);
                }
            }
        });


        mDrawerArrowDrawable = new DrawerArrowDrawable(getResources());
        mDrawerArrowDrawable.setStrokeColor(Color.WHITE);
        img_menu.setImageDrawable(mDrawerArrowDrawable);

        // The drawer is the screen width minus Utility.dip2px(100); if that gives 300 on a
        // 1080-pixel-wide screen, the menu is 780 pixels wide.
        int menuSizeOpen = getResources().getDisplayMetrics().widthPixels - Utility.dip2px(mCtx, 100);
        drawerlayout.setMenuSize(menuSizeOpen);
        // Only the main package can drag the drawer open from the edge; other packages open it
        // through the menu button.
        if (PackageConfigUtils.isPackageMain()) {
            drawerlayout.setTouchMode(ElasticDrawer.TOUCH_MODE_BEZEL);
        } else {
            drawerlayout.setTouchMode(ElasticDrawer.TOUCH_MODE_NONE);
        }

        ll_menu.setOnClickListener(view -> {
            mIsFlip = !mIsFlip;
            refreshMenuStatus();
            drawerlayout.toggleMenu();
        });


        // Keeps mIsFlip in step when the drawer is dragged open or shut, not only when the button
        // toggles it.
        drawerlayout.setOnDrawerStateChangeListener(new ElasticDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {
                if (newState == ElasticDrawer.STATE_OPEN || newState == ElasticDrawer.STATE_OPENING) {
                    mIsFlip = true;
                    refreshMenuStatus();
                } else if (newState == ElasticDrawer.STATE_CLOSED || newState == ElasticDrawer.STATE_CLOSING) {
                    mIsFlip = false;
                    refreshMenuStatus();
                }
            }

            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
            }
        });


        // The pager does not save or restore its own state, so after the activity is recreated it
        // starts from the freshly built pages.
        vp_pager.setSaveEnabled(false);

        // This listener is added in both layouts and tells the link page when it becomes the
        // selected page. It reads mAdapterMain when it is called, so it always uses the latest
        // adapter.
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Fragment item = mAdapterMain.getItem(position);
                if (item instanceof UrlFragment) {
                    final UrlFragment urlFragment = (UrlFragment) item;
                    urlFragment.onFragmentClicked();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        img_remove_ads.setOnClickListener(view -> {
        });

        // Opening history resets the badge to zero and detaches the download page before the
        // history screen starts; onResume attaches it again.
        img_history.setOnClickListener(view -> {
            setBadge(0);


            ViewUtils.showFullAdsAndNav(mCtx, true, new ViewUtils.IOnAdsBeforeCallback() {
                @Override
                public void onAdsBefore() {

                    getSupportFragmentManager().beginTransaction().detach(mFragmentDownload).commitAllowingStateLoss();
                    HistoryActivity.navThis(mCtx, null);
                }

                @Override
                public void onAdsAfter() {

                }
            });
        });

        if (img_delete != null) {
            // Delete enters selection mode and cancel leaves it. These icon states match the
            // download-page branch of setBarIcon, so both paths agree.
            img_delete.setOnClickListener(view -> {
                if (mFragmentDownload != null) {
                    img_nav_ins.setVisibility(View.GONE);
                    img_set.setVisibility(View.GONE);
                    img_delete.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);

                    mFragmentDownload.showOrHiddenBottom(true);
                }
            });
        }
        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(view -> {
                if (mFragmentDownload != null) {
                    img_nav_ins.setVisibility(View.GONE);
                    img_set.setVisibility(View.VISIBLE);
                    img_delete.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.GONE);

                    mFragmentDownload.showOrHiddenBottom(false);
                }
            });
        }

        if (img_set != null) {
            img_set.setOnClickListener(view -> {
                SettingActivity.navThis(mCtx);
            });
        }

        IntentFilter itt = new IntentFilter();
        itt.addAction("ACTION_START_DOWNLOAD_FB");
        itt.addAction("ACTION_REFRESH_BADGE");
        itt.addAction("ACTION_REMOVE_HISTORY_ITEM");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app. It is paired with
        // the unregisterReceiver call in onDestroy.
        ContextCompat.registerReceiver(this, mBroadcastRecv, itt, ContextCompat.RECEIVER_NOT_EXPORTED);

        img_nav_ins.setOnClickListener(view -> {
            ViewUtils.openFacebook(mCtx);
        });
        // The saved count goes through setBadge, so it is added to the view's tag count; a saved 0
        // hides the badge and writes 0 back.
        int nBadge = SpUtils.getBadgeCount();
        setBadge(nBadge);

        // When the launch counter is 1, a loaded interstitial is shown once, unless the stored
        // flag says one was already shown automatically.
        if (GlobalSetting.appLaunchTimes == 1) {
            if (!SpUtils.getHasAutoShowFullScreenAds()) {
                FirebaseUtils.logEvent(mCtx, "NO_FULLADS_SECONDLAUNCH");
                if (GoogleAdsUtils.getInstance().isInterstitialAdLoaded()) {
                    GoogleAdsUtils.getInstance().showFullAds();
                    FirebaseUtils.logEvent(mCtx, "NO_FULLADS_SECONDLAUNCH_DISPLAYAD");
                }
            } else {
                FirebaseUtils.logEvent(mCtx, "NO_FULLADS_SECONDLAUNCH_ELSE");
            }
        }
    }

    /**
     * Creates the page list before reInitFragment fills it, then handles the launch intent,
     * reports any stored crash link, starts the token fetch, and reloads the last clipboard link.
     * On package 1 with a launch counter of 0, it shows the guide dialog.
     */
    @Override
    public void initData() {
        mArrayFragments = new ArrayList<>();
        reInitFragment(false);

        navPreviewByNotify(mIntent);

        String szMergeUrl = SpUtils.getMergeVideoUrl();
        if (!TextUtils.isEmpty(szMergeUrl)) {
            // The stored link is cleared before it is reported, so the report is sent only once
            // even if a later step fails.
            SpUtils.setMergeVideoUrl("");
            {
                Bundle crashBundle = new Bundle();
                crashBundle.putString("url", szMergeUrl);
                FirebaseUtils.logEvent(mCtx, "ERROR_CRASH_LOG", crashBundle);
            }
            // The failed link is sent to DataViewModel on a plain background thread so the call
            // does not run on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataViewModel.sharedInstance().resolveFailUrl(szMergeUrl, DataViewModel.ERROR_CRASH_LOG, Utility.getAppVersion(mCtx));
                }
            }).start();
        }


        firebaseMsg();

        mszClipboardUrl = DbViewModel.sharedInstance().getParamValue(DbViewModel.PN_CLIPBOARD_URL);

        if (PackageConfigUtils.isPackage1()) {
            if (GlobalSetting.appLaunchTimes == 0) {
                if (!mHasShowedGuider) {
                    mHasShowedGuider = true;
                    // While the guide is showing, mHasShowedGuider keeps onResume from reading the
                    // clipboard; dismissing it runs the check and clears the flag.
                    ViewUtils.showHowToDownload(true, getSupportFragmentManager(), new DialogHowDownload.IOnDismissCallback() {
                        @Override
                        public void dismiss() {
                            delayCheckClipboardMonitor();
                            mHasShowedGuider = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * An intent with no params extra is treated as a share, and its text is read. Otherwise the
     * notification action either moves to the download page's position or opens a preview.
     */
    private void navPreviewByNotify(Intent itt) {
        NotificationModel model = (NotificationModel) itt.getSerializableExtra("params");
        if (model == null) {
            String szShareUrl = itt.getStringExtra(Intent.EXTRA_TEXT);
            urlFromShared(szShareUrl);
        } else {
            if (NotificationModel.ACTION_NAV_DOWNLOAD.equals(model.action)) {
                int idx = mArrayFragments.indexOf(mFragmentDownload);
                vp_pager.setCurrentItem(idx);
            } else if (NotificationModel.ACTION_PLAY_VIDEO.equals(model.action)) {
                VideoHistoryModel history = (VideoHistoryModel) model.objParam;
                // The local file path is looked up in the database by history_id and overwrites
                // the path carried in the notification model.
                history.local_file_path = DbViewModel.sharedInstance().queryLocalVideoPath(history.history_id);
                MultiplyPreviewActivity.navThis(mCtx, history);
            }
        }
    }

    /**
     * Empty text is ignored, a supported link is routed to the link page, and anything else shows
     * an error toast.
     */
    private void urlFromShared(String strSharedUrl) {
        if (TextUtils.isEmpty(strSharedUrl)) {
            return;
        }
        if (Utility.isSupportUrl(strSharedUrl)) {
            FirebaseUtils.logEvent(mCtx, "HOME_DISPLAY_SHAREINTENT");
            navUrlDownloadPageByUrl(strSharedUrl);
        } else {
            Utility.toastMakeError(mCtx, StringUtils.getRsString(mCtx, "cant_regonized_urladdr"));
        }
    }

    /**
     * Stores the link on the link page and starts its analysis. It switches to that page only when
     * the download list is empty, so a user watching downloads stays on them. It always returns
     * true.
     */
    private boolean navUrlDownloadPageByUrl(String szUrl) {
        mFragmentUrl.propertySharedUrl = szUrl;
        int idxUrl = mArrayFragments.indexOf(mFragmentUrl);

        if (mFragmentDownload.isDownloadListIsEmpty()) {
            vp_pager.setCurrentItem(idxUrl);
        }

        mFragmentUrl.toAnalysisUrl(true);
        return true;
    }

    /**
     * Empties the page list, creates three new fragments, and builds the layout for the current
     * package. It then links the link and download pages to each other. With isNeedRefresh, the
     * adapter and navigator are told so that old pages are replaced.
     */
    private void reInitFragment(boolean isNeedRefresh) {
        mArrayFragments.clear();

        mFragmentUrl = new UrlFragment();
        mFragmentFacebook = new FacebookFragment();
        mFragmentDownload = new DownloadFragment();

        if (PackageConfigUtils.isPackageMain()) {
            // In the main package the download page is not one of the pager pages, so it is added
            // to the fragment manager by tag, without a container.
            getSupportFragmentManager().beginTransaction().add(mFragmentDownload, "DOWNLOAD_ADDED").commitAllowingStateLoss();
        }

        if (PackageConfigUtils.isPackage1()) {
            initBottomTabbar();
        } else {
            initNavBar();
        }


        // The cross-links are made after the new instances exist, so each page points to its
        // current partner and not to one from before the rebuild.
        mFragmentDownload.setUrlFragment(mFragmentUrl);
        mFragmentUrl.setDownloadFragment(mFragmentDownload);

        if (isNeedRefresh) {
            mAdapterMain.notifyDataSetChanged();
            if (mCommonNavigator != null) {
                mCommonNavigator.notifyDataSetChanged();
            }
        }
    }


    /**
     * Parameter 1 draws the icon's open state and 0 its closed state; the overlay is shown only
     * while the drawer is open.
     */
    private void refreshMenuStatus() {
        mDrawerArrowDrawable.setFlip(mIsFlip);
        mDrawerArrowDrawable.setParameter(mIsFlip ? 1 : 0);

        if (mIsFlip) {
            ll_container_alpha.setVisibility(View.VISIBLE);
        } else {
            ll_container_alpha.setVisibility(View.GONE);
        }
    }

    /**
     * A missing write permission leads to a request. With the permission granted, directory
     * selection opens only when the menu asked for it, and the startup call passes false.
     */
    private void checkPermission(boolean isNavToSetting) {
        if (ContextCompat.checkSelfPermission(mCtx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestWriteStorePermission();
        } else {
            if (isNavToSetting) {
                openDirSelected();
            }
        }
    }



    private void requestWriteStorePermission() {
        // Write and read permissions are requested together under PERMISSION_CODE_STORAGE.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CODE_STORAGE);
    }

    private boolean isWriteStorePermission() {
        return ContextCompat.checkSelfPermission(mCtx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The toast is shown only when the first result, the write permission, was denied.
        // firstLaunch runs for any request code.
        if (requestCode == PERMISSION_CODE_STORAGE && grantResults.length > 0 && PackageManager.PERMISSION_DENIED == grantResults[0]) {
            Utility.toastMakeError(mCtx, StringUtils.getRsString(mCtx, "store_grant_fail"));
        }
        firstLaunch();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openDirSelected() {
    }

    public DownloadFragment getDownloadFragment() {
        return mFragmentDownload;
    }

    /**
     * Zero resets the count, hides the badge and saves 0. Any other value, negative ones included,
     * is added to the tag count with no clamping: a tag of 2 with nAdd 1 shows and saves 3.
     */
    public void setBadge(int nAdd) {
        if (nAdd == 0) {
            tv_badge.setTag(0);
            tv_badge.setText("0");
            tv_badge.setVisibility(View.INVISIBLE);
            SpUtils.setBadgeCount(0);
        } else {
            int nBadge = Utility.getSafeInt32(tv_badge.getTag());
            nBadge += nAdd;
            tv_badge.setText(Utility.getSafeString(nBadge));
            tv_badge.setTag(nBadge);
            tv_badge.setVisibility(View.VISIBLE);
            SpUtils.setBadgeCount(nBadge);
        }
    }

    /**
     * Checks the type of the fragment at the pager's current position, so it follows whatever
     * layout is active.
     */
    public boolean isUrlFragmentVisibile() {
        int nIndex = vp_pager.getCurrentItem();
        if (mAdapterMain.getItem(nIndex) instanceof UrlFragment) {
            return true;
        }
        return false;
    }

    public boolean isDownloadFragmentVisibile() {
        int nIndex = vp_pager.getCurrentItem();
        if (mAdapterMain.getItem(nIndex) instanceof DownloadFragment) {
            return true;
        }
        return false;
    }

    /**
     * Only rebuilds the navigator titles so the red-dot flag shows; the bottom-tab layout has no
     * navigator and nothing happens.
     */
    private void navDownload() {
        if (mCommonNavigator != null) {
            mCommonNavigator.notifyDataSetChanged();
        }
    }

    public void navDownload(VideoHistoryModel his) {
        navDownload(his, false);
    }

    /**
     * Without the write permission, it only requests it and this list is not kept for later.
     */
    public void navDownload(List<VideoHistoryModel> arrayHistory) {
        boolean isGranted = isWriteStorePermission();
        if (isGranted) {
            mFragmentDownload.insertAndDownloadJpg(arrayHistory);
            navDownload();
        } else {
            requestWriteStorePermission();
        }
    }

    /**
     * The red-dot flag is set before the download starts, and navDownload() then redraws the
     * titles with it.
     */
    public void navDownload(VideoHistoryModel his, boolean isShowRedDot) {
        boolean isGranted = isWriteStorePermission();
        if (isGranted) {
            mIsShowRedDot = isShowRedDot;

            mFragmentDownload.insertAndDownload(his);
            navDownload();
        } else {
            requestWriteStorePermission();
        }
    }

    /**
     * Starts this activity from any context with a plain intent and no extras.
     */
    public static void navThis(Context ctx) {
        ctx.startActivity(new Intent(ctx, MainActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastRecv);
    }

    /**
     * setIntent keeps later intent reads current, and the new intent is handled like the launch
     * one: a share text or a notification action.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        navPreviewByNotify(intent);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Reattaches the download page if opening history detached it. The clipboard check is deferred
     * here unless the guide dialog is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        handleFCMNotify();
        // Back from history: the download page that opening it detached comes back.
        if (mFragmentDownload.isDetached()) {
            getSupportFragmentManager().beginTransaction().attach(mFragmentDownload).commitAllowingStateLoss();
        }

        if (!mHasShowedGuider) {
            delayCheckClipboardMonitor();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by an open dialog on the link or download page, then by leaving any
        // page other than the first. Only on the first page, with a native ad ready, does the exit
        // dialog appear; a second back while it shows goes to the home screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFragmentUrl.isShowingDownloadDialog()) {
                return true;
            }
            if (mFragmentDownload.isShowingMenuMoreDialog()) {
                return true;
            }
            if (vp_pager.getCurrentItem() != 0) {
                vp_pager.setCurrentItem(0);
                return true;
            }
            if (GoogleAdsUtils.getInstance().hasUnifiedNativeAds()) {

                FirebaseUtils.logEvent(mCtx, "ADS_NATIVE_EXITAPP_DISPLAY");
                if (mDialogExit == null || !mDialogExit.isShowing()) {
                    mDialogExit = new DialogExit(mCtx);
                    mDialogExit.showDialogView(getWindow().getDecorView());
                    return true;
                } else if (mDialogExit.isShowing()) {
                    mDialogExit.dismiss();
                    navHome();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the task to the home screen, so the activity keeps running in the back stack. If no
     * home activity can be started, it finishes instead.
     */
    private void navHome() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        } catch (Exception ex) {
            finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK results are handled. 256 is forwarded to the link page, and 4096 opens
        // the link page's current text in the browse page. super is always called.
        if (resultCode == RESULT_OK) {

            if (requestCode == 256) {
                mFragmentUrl.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 263) {

            } else if (requestCode == 4096) {
                String szUrl = mFragmentUrl.getTextUrl();
                switchBrowseAndGo(szUrl);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forces the browse download type, rebuilding the pages only when the type actually changes.
     * It then finds the browse page by its current instance and loads the link there. The lookup
     * must come after the rebuild, which replaces mFragmentFacebook.
     */
    public void switchBrowseAndGo(String szUrl) {
        int nCurrType = SpUtils.getDownloadType();
        if (nCurrType != SpUtils.DOWNLOAD_TYPE_FACEBOOK) {
            SpUtils.setDownloadType(SpUtils.DOWNLOAD_TYPE_FACEBOOK);
            reInitFragment(true);
        }
        int idx = mArrayFragments.indexOf(mFragmentFacebook);
        vp_pager.setCurrentItem(idx);
        mFragmentFacebook.navUrl(szUrl);
    }


}
