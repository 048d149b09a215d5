package com.torrodor.carradio.base;

import android.view.View;

/**
 * The click callback a screen hands to its binding. The binding calls it for each view it routes,
 * so the screen tells the views apart by id.
 */
public interface BaseCallback {
    void onClick(View v);
}
