/*
 * Singleton view model for reports sent to the server. resolveFailUrl and feedback stage the
 * device brand, model and name, the OS version, app version, language, package name and a device
 * id through the inherited addParams, each under its own class name. resolveFailUrl also stores
 * each new failing URL locally through DbViewModel.
 */
package face.downloader.viewmodel;

import android.os.Build;

import face.downloader.App;
import face.downloader.utils.Utility;
import face.downloader.vo.ResolveFailModel;

import java.util.Locale;

public class DataViewModel extends BaseViewModel {
    /**
     * Error type codes passed as nErrType to resolveFailUrl and staged as errType.
     */
    public static final int ERROR_RESOLVE_FAILED = 1;  //解析失败的
    public static final int ERROR_UNRECOGNIZED_URL = 2;  //不可识别的链接
    public static final int ERROR_CRASH_LOG = 3;  //崩溃日志
    public static DataViewModel _this = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static DataViewModel sharedInstance(){
		if(_this == null){
			_this = new DataViewModel();
		}
		return _this;
	} 

    /**
     * Returns true on every path. A URL that is already recorded returns before any parameters are
     * staged. Otherwise a ResolveFailModel with a fresh GUID, the url and the type is saved.
     */
    public boolean resolveFailUrl(String failUrl, int nErrType, String appVersion){
        if (DbViewModel.sharedInstance().isExistResolveFailUrl(failUrl)) return true;  //已经记录过的失败链接，直接返回

        String clsName = "resolveFailUrl";
        initArrayParams(clsName);
        addParams(clsName, "phoneBrand",Build.BRAND);  //手机品牌
        addParams(clsName, "phoneModel",Build.MODEL);  //手机型号
        addParams(clsName, "deviceName",Build.DEVICE);  //deviceName：设备名称
        addParams(clsName, "osPlatform","android");  //osPlatform：设备系统
        addParams(clsName, "systemVersion",Build.VERSION.RELEASE);  //版本
        addParams(clsName, "appVersion", appVersion);  //App版本号
        addParams(clsName, "systemLanguageCode",Locale.getDefault().getLanguage());  //systemLanguageCode：设备语言

        addParams(clsName, "url",failUrl);  //url：解析失败的链接
        addParams(clsName, "errType",nErrType);  //errType：1:解析失败的链接, 2:不可识别的链接
        addParams(clsName, "packageName", App.getContext().getPackageName());  //packageName：包名
        addParams(clsName, "deviceUniqueId", Utility.getDeviceUniqueId());  //deviceUniqueId: 设备唯一标识

        ResolveFailModel resolveFailModel = new ResolveFailModel();
        resolveFailModel.fail_id = Utility.getGUID();
        resolveFailModel.url = failUrl;
        resolveFailModel.type = nErrType;
        DbViewModel.sharedInstance().saveOrUpdate(resolveFailModel);

        return true;
    }

    /**
     * Returns true on every path. The feedback text is staged as content, along with the same
     * device fields that resolveFailUrl uses.
     */
    public boolean feedback(String advice, String appVersion) {

        String clsName = "feedback";
        initArrayParams(clsName);
        addParams(clsName, "content", advice);  //反馈内容
        addParams(clsName, "phoneBrand",Build.BRAND);  //手机品牌
        addParams(clsName, "phoneModel",Build.MODEL);  //手机型号
        addParams(clsName, "deviceName",Build.DEVICE);  //deviceName：设备名称
        addParams(clsName, "osPlatform","android");  //osPlatform：设备系统
        addParams(clsName, "systemVersion",Build.VERSION.RELEASE);  //版本
        addParams(clsName, "appVersion", appVersion);  //App版本号
        addParams(clsName, "systemLanguageCode",Locale.getDefault().getLanguage());  //systemLanguageCode：设备语言
        addParams(clsName, "packageName", App.getContext().getPackageName());  //packageName：包名
        addParams(clsName, "deviceUniqueId", Utility.getDeviceUniqueId());  //deviceUniqueId: 设备唯一标识

        return true;
    }

}
