/*
 * Reads an installed package's version name through the application's PackageManager.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import vn.ralrivo.vinabox.MyApplication;

public final class PackageUtils {

    private static PackageInfo getPackageInfo2(String str) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = MyApplication.getInstance().getPackageManager().getPackageInfo(str,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return packageInfo;
    }

    public static String getVersionName(String str) {
        String versionName = null;
        PackageInfo packageInfo = getPackageInfo2(str);
        if (packageInfo != null) {
            // versionName can itself be null when the package declares none.
            versionName = packageInfo.versionName;
        }
        return versionName;
    }
}
