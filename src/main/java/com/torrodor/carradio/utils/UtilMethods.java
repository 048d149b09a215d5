package com.torrodor.carradio.utils;

import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class UtilMethods {

    /**
     * True when the device runs in car mode, as on a head unit.
     */
    public static boolean isCarUiMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    /**
     * android.resource://package/type/name of a resource, as media browsers take icons.
     */
    public static Uri resourceToUri(Resources resources, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(resId) + '/'
                + resources.getResourceTypeName(resId) + '/'
                + resources.getResourceEntryName(resId));
    }

    /**
     * "HH:mm:ss" to "hh:mm AM/PM", for example "17:05:09" to "05:05 PM". Text that does not
     * parse is returned as it is.
     */
    public static String getTimeinAmPm(String time) {
        try {
            return new SimpleDateFormat("hh:mm a", Locale.US).format(new SimpleDateFormat("HH:mm:ss", Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
