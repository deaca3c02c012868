/*
 * Looks up this app's versionName through the PackageManager.
 */
package com.telratec.my121peisong.peisong121project.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * 当前版本名称(versionName)
     */
    public static String getPackageVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail, so the checked exception
            // is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
