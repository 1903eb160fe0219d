/*
 * Reports which of three fixed application IDs the app is running under by comparing
 * App.getContext().getPackageName() with each literal, so at most one check returns true.
 */
package face.downloader.utils;

import face.downloader.App;

public class PackageConfigUtils {

    public static boolean isPackage1(){
        return "com.free.video.downloader.fbdownloader".equals(App.getContext().getPackageName());
    }

    public static boolean isPackage2(){
        return "com.fbdownloader.free.video.downloader".equals(App.getContext().getPackageName());
    }

    public static boolean isPackageMain(){
        return "face.downloader".equals(App.getContext().getPackageName());
    }
}
