/*
 * Binds the four views of the dialog_in_app_purchase layout and holds a nullable
 * BaseCustomDialog.Listener callback. Instances come only from the static inflate and bind
 * methods. Those methods pass R.layout.dialog_in_app_purchase to ViewDataBinding, with
 * DataBindingUtil's default component unless the caller names one. Subclasses implement
 * setCallback, and getCallback returns the stored listener.
 */
package com.torrodor.carradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrodor.carradio.R;
import com.torrodor.carradio.base.BaseCustomDialog;

public abstract class DialogInAppPurchaseBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBuy;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvSubscription;

  /**
   * Remains null until setCallback runs, so callers of getCallback must allow for null.
   */
  @Bindable
  protected BaseCustomDialog.Listener mCallback;

  /**
   * The two Button arguments come first and are easy to swap by mistake; exchanging btnBuy and
   * btnCancel would still compile.
   */
  protected DialogInAppPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBuy, Button btnCancel, ImageView ivLogo, TextView tvSubscription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBuy = btnBuy;
    this.btnCancel = btnCancel;
    this.ivLogo = ivLogo;
    this.tvSubscription = tvSubscription;
  }

  /**
   * Abstract; the subclass stores the listener, and getCallback returns mCallback.
   */
  public abstract void setCallback(@Nullable BaseCustomDialog.Listener callback);

  @Nullable
  public BaseCustomDialog.Listener getCallback() {
    return mCallback;
  }

  /**
   * Supplies the default component so the call reaches the four-argument overload.
   */
  @NonNull
  public static DialogInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated dialog view is added to root; with false, root only
    // gives layout params.
    return ViewDataBinding.<DialogInAppPurchaseBinding>inflateInternal(inflater, R.layout.dialog_in_app_purchase, root, attachToRoot, component);
  }

  @NonNull
  public static DialogInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false return a detached view, which the caller must add to the dialog.
    return ViewDataBinding.<DialogInAppPurchaseBinding>inflateInternal(inflater, R.layout.dialog_in_app_purchase, null, false, component);
  }

  public static DialogInAppPurchaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Works only on a view already inflated from dialog_in_app_purchase; the cast fails for a
   * binding of another type.
   */
  @Deprecated
  public static DialogInAppPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogInAppPurchaseBinding)bind(component, view, R.layout.dialog_in_app_purchase);
  }
}
