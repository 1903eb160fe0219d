/*
 * Stores app settings and flags in the default SharedPreferences through static getter and setter
 * pairs, each pair tied to one key constant so callers never handle key strings. Most methods
 * reach the store through App.getContext(), so that context must be ready before they run, while a
 * few take a Context from the caller instead. Every write goes through commit(), which saves
 * synchronously on the calling thread, and its boolean result is discarded. The ad-type pair is
 * the exception: it reads and writes system parameters through DbViewModel.sharedInstance() rather
 * than preferences.
 */
package face.downloader.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import face.downloader.App;
import face.downloader.viewmodel.DbViewModel;

public class SpUtils {

    /**
     * Each constant's string is the stored key itself, so changing a value strands any data
     * already saved under the old string.
     */
    public static final String KEY_LUANCH_APP_TIMES = "KEY_LUANCH_APP_TIMES";
    public static final String KEY_IS_FIRST = "KEY_IS_FIRST";
    public static final String KEY_IS_SHOW_HOWTOUSE = "KEY_IS_SHOW_HOWTOUSE";
    public static final String KEY_IS_FIRST_NEW = "KEY_IS_FIRST_NEW";
    public static final String KEY_INS_COOKIE = "KEY_INS_COOKIE";
    public static final String KEY_MERGE_VIDEO_URL = "KEY_MERGE_VIDEO_URL";
    public static final String KEY_TRIGGER_RESOLVE_FAILED = "KEY_TRIGGER_RESOLVE_FAILED";
    public static final String KEY_BROWSE_FB_CLICKED = "KEY_BROWSE_FB_CLICKED";
    public static final String KEY_FACEBOOK_FIRST_LOGIN_SUCCESS = "KEY_FACEBOOK_FIRST_LOGIN_SUCCESS";
    public static final String KEY_FIVE_STAR_CLICKED = "KEY_FIVE_STAR_CLICKED";
    public static final String KEY_IS_SHOWED_RATE = "KEY_IS_SHOWED_RATE";
    public static final String KEY_BADGE_NUM = "KEY_BADGE_NUM";
    public static final String KEY_MON_CLIPBOARD = "KEY_MON_CLIPBOARD";
    public static final String KEY_BANNER_CONFIG_IS_REQUEST_SUCCESS = "KEY_BANNER_CONFIG_IS_REQUEST_SUCCESS";
    public static final String KEY_BANNER_CONFIG = "KEY_BANNER_CONFIG";
    public static final String KEY_DOWNLOAD_NOTIFY_SOUND = "KEY_DOWNLOAD_NOTIFY_SOUND";
    public static final String KEY_DOWNLOAD_TYPE = "KEY_DOWNLOAD_TYPE";
    public static final String KEY_FULL_ADS_SHOW_COUNT = "KEY_FULL_ADS_SHOW_COUNT";
    public static final String KEY_SHOW_FULLSCREEN_ADS = "KEY_SHOW_FULLSCREEN_ADS";
    public static final String KEY_AUTO_SHOW_FULLSCREEN_ADS = "KEY_AUTO_SHOW_FULLSCREEN_ADS";
    public static final String KEY_IS_REWARD_ADS_FINISHED = "KEY_IS_REWARD_ADS_FINISHED";
    public static final String KEY_IS_OLD_USER_210828 = "KEY_IS_OLD_USER_210828";

    /**
     * Values kept under KEY_DOWNLOAD_TYPE. getDownloadType returns DOWNLOAD_TYPE_INS_1 when
     * nothing has been saved.
     */
    public static final int DOWNLOAD_TYPE_INS_1 = 1;
    public static final int DOWNLOAD_TYPE_FACEBOOK = 2;
    public static final int DOWNLOAD_TYPE_TWITTER = 3;

    public static final int RATE_US_UI_1 = 1;
    public static final int RATE_US_UI_2 = 2;

    /**
     * A latch: only true is ever written here, and no method in this class writes false back, so
     * the getter stays true once this runs.
     */
    public static void setAdBannerRequestSuccess() {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putBoolean(KEY_BANNER_CONFIG_IS_REQUEST_SUCCESS, true).commit();
    }

    public static boolean getAdBannerRequestSuccess() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(KEY_BANNER_CONFIG_IS_REQUEST_SUCCESS, false);
    }

    /**
     * The caller supplies the new total. Nothing here increments the count.
     */
    public static void setAppLuanchTimes(Context context, int luanchTimes) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_LUANCH_APP_TIMES, luanchTimes).commit();
    }

    /**
     * Returns 0 until setAppLuanchTimes has stored a value.
     */
    public static int getAppLuanchTimes(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_LUANCH_APP_TIMES, 0);
    }

    public static void setBannerConfig(boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putBoolean(KEY_BANNER_CONFIG, enable).commit();
    }

    /**
     * Defaults to true, so this reads as enabled until a false is saved.
     */
    public static boolean getBannerConfig() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(KEY_BANNER_CONFIG, true);
    }

    public static void setDownloadNotifySound(boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putBoolean(KEY_DOWNLOAD_NOTIFY_SOUND, enable).commit();
    }

    public static boolean getDownloadNotifySound() {
        // Defaults to true when nothing has been saved.
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(KEY_DOWNLOAD_NOTIFY_SOUND, true);
    }

    public static void setDownloadType(int downloadType) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putInt(KEY_DOWNLOAD_TYPE, downloadType).commit();
    }

    /**
     * Falls back to DOWNLOAD_TYPE_INS_1 (1) when unset. Any int the caller saved comes back
     * unchecked, even one outside 1 to 3.
     */
    public static int getDownloadType() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getInt(KEY_DOWNLOAD_TYPE, DOWNLOAD_TYPE_INS_1);
    }

    public static void setIsShowHowToUse(Context context, boolean use) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_IS_SHOW_HOWTOUSE, use).commit();
    }

    /**
     * True until setNotFirstLuanch writes false. KEY_IS_FIRST_NEW is a separate flag, so the two
     * first-launch checks are cleared independently.
     */
    public static boolean isFirstLuanch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_IS_FIRST, true);
    }

    public static void setNotFirstLuanch(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_IS_FIRST, false).commit();
    }

    public static boolean isFirstLuanchNew(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_IS_FIRST_NEW, true);
    }

    public static void setNotFirstLuanchNew(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_IS_FIRST_NEW, false).commit();
    }

    public static void saveInsCookie(Context context, String cookie) {
        // A null context falls back to App.getContext().
        PreferenceManager.getDefaultSharedPreferences(context == null ? App.getContext() : context).edit().putString(KEY_INS_COOKIE, cookie).commit();
    }

    /**
     * Unlike saveInsCookie, the context is passed straight through with no null fallback. Returns
     * an empty string when no cookie has been saved.
     */
    public static String getInsCookie(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_INS_COOKIE, "");
    }

    /**
     * Defaults to false. setTriggerResolveFail can only set it to true and never clears it.
     */
    public static boolean getTriggerResolveFail() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(KEY_TRIGGER_RESOLVE_FAILED, false);
    }

    public static void setTriggerResolveFail() {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putBoolean(KEY_TRIGGER_RESOLVE_FAILED, true).commit();
    }


    /**
     * Returns an empty string, not null, when no URL has been saved.
     */
    public static String getMergeVideoUrl() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(KEY_MERGE_VIDEO_URL, "");
    }

    public static void setMergeVideoUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putString(KEY_MERGE_VIDEO_URL, url).commit();
    }

    /**
     * Another one-way flag: false by default, and only setBrowseFbClicked changes it, always to
     * true.
     */
    public static boolean getBrowseFbClicked() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(KEY_BROWSE_FB_CLICKED, false);
    }

    public static void setBrowseFbClicked() {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putBoolean(KEY_BROWSE_FB_CLICKED, true).commit();
    }

    /**
     * Compares with the value DbViewModel currently holds and skips updateSystemParam when they
     * match, which avoids a redundant write. value must not be null because equals is called on
     * it. A null stored value just compares unequal and triggers the update.
     */
    public static void setUserAdsType(String type, String value) {
        String typeCurUser = DbViewModel.sharedInstance().getParamValue(type);
        if (value.equals(typeCurUser)) {
            return;
        }
        DbViewModel.sharedInstance().updateSystemParam(type, value);
    }

    /**
     * When Utility.isNullOrEmpty accepts the stored value, DbViewModel.PV_ADS_TYPE_USER_RICH is
     * returned instead, so an unset parameter yields that constant rather than null or an empty
     * string.
     */
    public static String getUserAdsType(String type) {
        String typeCurUser = DbViewModel.sharedInstance().getParamValue(type);
        if (Utility.isNullOrEmpty(typeCurUser)) {
            typeCurUser = DbViewModel.PV_ADS_TYPE_USER_RICH;
        }
        return typeCurUser;
    }

    /**
     * Write-once: the value is stored only while getIsOldUser still reports the -1 sentinel.
     * Example: setIsOldUser(1) then setIsOldUser(0) leaves 1 saved, because the second call reads
     * 1, not -1. Passing -1 writes the sentinel itself and leaves the slot open.
     */
    public static void setIsOldUser(int oldUser) {
        if (getIsOldUser() == -1) {
            PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                    putInt(KEY_IS_OLD_USER_210828, oldUser).commit();
        }
    }

    /**
     * Returns -1 when no value has been stored yet. setIsOldUser relies on this sentinel.
     */
    public static int getIsOldUser() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getInt(KEY_IS_OLD_USER_210828, -1);
    }

    /**
     * Inverted flag: it starts true and its setter writes false. So true means
     * setIsFBFirstLoginSuc has not yet been called.
     */
    public static boolean getIsFBFirstLoginSuc() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(KEY_FACEBOOK_FIRST_LOGIN_SUCCESS, true);
    }

    public static void setIsFBFirstLoginSuc() {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putBoolean(KEY_FACEBOOK_FIRST_LOGIN_SUCCESS, false).commit();
    }

    /**
     * Defaults to false. setFiveStarClicked only ever writes true.
     */
    public static boolean isFiveStarClicked() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(KEY_FIVE_STAR_CLICKED, false);
    }

    public static void setFiveStarClicked() {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putBoolean(KEY_FIVE_STAR_CLICKED, true).commit();
    }

    /**
     * False until setHasShowedRate runs, and nothing in this class resets it.
     */
    public static boolean getIsShowedRate() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(KEY_IS_SHOWED_RATE, false);
    }

    public static void setHasShowedRate() {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putBoolean(KEY_IS_SHOWED_RATE, true).commit();
    }

    /**
     * Overwrites the stored count with the given value rather than adding to it. getBadgeCount
     * returns 0 when nothing has been saved.
     */
    public static void setBadgeCount(int count) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putInt(KEY_BADGE_NUM, count).commit();
    }

    public static int getBadgeCount() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getInt(KEY_BADGE_NUM, 0);
    }

    /**
     * Defaults to true, so the setting reads as on until setIsMonClipboardOn(false) is saved.
     */
    public static boolean getIsMonClipboard() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(KEY_MON_CLIPBOARD, true);
    }

    public static void setIsMonClipboardOn(boolean monClipboard) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putBoolean(KEY_MON_CLIPBOARD, monClipboard).commit();
    }

    /**
     * Reads the current count, then writes it back plus one. With nothing saved, the first call
     * reads the default 0 and stores 1, the next stores 2.
     */
    public static void setFullAdsShowTimesAdded() {
        int showTimes = getFullAdsShowTimes();
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putInt(KEY_FULL_ADS_SHOW_COUNT, showTimes + 1).commit();
    }

    public static int getFullAdsShowTimes() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getInt(KEY_FULL_ADS_SHOW_COUNT, 0);
    }

    /**
     * Tracked apart from KEY_AUTO_SHOW_FULLSCREEN_ADS, so setting this flag leaves
     * getHasAutoShowFullScreenAds false.
     */
    public static boolean getHasShowFullScreenAds() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(KEY_SHOW_FULLSCREEN_ADS, false);
    }

    public static void setHasShowFullScreenAds() {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putBoolean(KEY_SHOW_FULLSCREEN_ADS, true).commit();
    }

    /**
     * False until setHasAutoShowFullScreenAds runs, and independent of getHasShowFullScreenAds.
     */
    public static boolean getHasAutoShowFullScreenAds() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(KEY_AUTO_SHOW_FULLSCREEN_ADS, false);
    }

    public static void setHasAutoShowFullScreenAds() {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putBoolean(KEY_AUTO_SHOW_FULLSCREEN_ADS, true).commit();
    }

    /**
     * Defaults to false. setIsRewardAdsFinished only ever writes true, so once set it stays true.
     */
    public static boolean getIsRewardAdsFinished() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(KEY_IS_REWARD_ADS_FINISHED, false);
    }

    public static void setIsRewardAdsFinished() {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
                putBoolean(KEY_IS_REWARD_ADS_FINISHED, true).commit();
    }

}
