package com.torrodor.carradio.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrodor.carradio.BR;

/**
 * A dialog whose layout is inflated through data binding. The binding routes its buttons to
 * Listener.onViewClick. onDismissed is called only when the user sends the dialog away (back or a
 * tap outside), not when the code calls dismiss().
 */
public class BaseCustomDialog<B extends ViewDataBinding> extends Dialog {
    private final B binding;

    public BaseCustomDialog(@NonNull Context context, @LayoutRes int layoutId, Listener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, null, false);
        binding.setVariable(BR.callback, listener);
        setContentView(binding.getRoot());
        setOnCancelListener(dialog -> listener.onDismissed());
    }

    /**
     * The dialog's views, for screens that read its input.
     */
    public B getBinding() {
        return binding;
    }

    public interface Listener {
        void onViewClick(View view);

        void onDismissed();
    }
}
