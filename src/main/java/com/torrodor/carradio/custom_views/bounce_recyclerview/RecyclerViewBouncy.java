/*
 * Subclasses RecyclerView only to pass the three standard view constructors through, and adds no
 * behaviour of its own.
 */
package com.torrodor.carradio.custom_views.bounce_recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The countries row. It behaves as a plain RecyclerView.
 */
public class RecyclerViewBouncy extends RecyclerView {

    public RecyclerViewBouncy(@NonNull Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument form when the view is declared in XML, so it must
     * remain.
     */
    public RecyclerViewBouncy(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewBouncy(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
