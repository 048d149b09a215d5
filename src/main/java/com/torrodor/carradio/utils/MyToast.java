package com.torrodor.carradio.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {

    /**
     * Shows the message at once.
     */
    public static void error(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the toast for the caller to show, in the middle of the screen when centered.
     */
    public static Toast error(Context context, String message, int duration, boolean centered) {
        Toast toast = Toast.makeText(context, message, duration);
        if (centered) toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
