package face.downloader.utils;

import face.downloader.App;
import face.downloader.vo.PushExtraParamsModel;

/** Process-wide state of the older screens. */
public class GlobalSetting {
    public static boolean isFromNotifyClick = false;
    public static boolean isCanShowOpenAds = true;
    public static boolean isClipMonServiceRunning = false;
    public static boolean isNeedRecheck = false;
    /** Launches before this one: 0 on the first launch, 1 on the second. */
    public static int appLaunchTimes = countLaunch();
    public static PushExtraParamsModel pushExtraParamsModel = null;
    public static String COOKIE_INS = SpUtils.getInsCookie(App.getContext());
    public static String COOKIE_FACEBOOK = "";

    private static int countLaunch() {
        int times = SpUtils.getAppLuanchTimes(App.getContext());
        SpUtils.setAppLuanchTimes(App.getContext(), times + 1);
        return times;
    }
}
