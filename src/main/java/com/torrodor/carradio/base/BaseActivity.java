package com.torrodor.carradio.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrodor.carradio.BR;
import com.torrodor.carradio.utils.MyToast;

import retrofit2.Call;

/**
 * Sets the content view from getContentView() through data binding, so binding is ready when
 * onViewReady runs. onViewReady runs inside onCreate, before the rest of a subclass's onCreate.
 */
public abstract class BaseActivity<B extends ViewDataBinding> extends AppCompatActivity {
    protected B binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, getContentView());
        onViewReady(savedInstanceState, getIntent());
    }

    @LayoutRes
    protected abstract int getContentView();

    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
    }

    /**
     * The binding routes clicks of its views to this callback.
     */
    protected void setBaseCallback(BaseCallback baseCallback) {
        binding.setVariable(BR.callback, baseCallback);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showErrorToast(String message) {
        MyToast.error(this, message, Toast.LENGTH_LONG, true).show();
    }

    /**
     * Ends a request. A throwable means the request failed, and it is shown.
     */
    public void onCallComplete(Call<?> call, Throwable t) {
        if (t != null) {
            showErrorToast(t.getMessage());
        }
    }

    /**
     * Gets the HTTP code of a successful answer. No code needs handling in this app.
     */
    public void handleCodes(int code) {
    }

    public void onPermissionsGranted(int requestCode) {
    }
}
