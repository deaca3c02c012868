/*
 * Shows toasts centred on the screen.
 */
package com.telratec.my121peisong.peisong121project.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ViewUtils {

    /**
     * 居中显示的Toast
     */
    public static void showCenterToast(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // Zero x and y offsets place the toast exactly at the centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCenterToast(Context context, int resId) {
        // Short-duration form that resolves the string resource and then delegates to the
        // three-argument version.
        showCenterToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }
}
