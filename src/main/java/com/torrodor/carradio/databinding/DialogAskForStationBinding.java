/*
 * Exposes the views of the dialog_ask_for_station layout as final typed fields, along with a
 * BaseCustomDialog.Listener callback. The static inflate and bind methods create instances. They
 * pass R.layout.dialog_ask_for_station, plus the default component unless one is supplied, to
 * ViewDataBinding. The callback starts null and is changed only through the abstract setCallback.
 */
package com.torrodor.carradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrodor.carradio.R;
import com.torrodor.carradio.base.BaseCustomDialog;

public abstract class DialogAskForStationBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etStationName;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llAskForStationDesc;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llInput;

  @NonNull
  public final Spinner spinnerCountries;

  @NonNull
  public final TextView tvAskForStationDescription;

  @NonNull
  public final TextView tvAskForStationTitle;

  @NonNull
  public final TextView tvErrorStationName;

  /**
   * Uses BaseCustomDialog.Listener rather than the BaseCallback of the activity bindings;
   * getCallback returns it and may return null.
   */
  @Bindable
  protected BaseCustomDialog.Listener mCallback;

  /**
   * Parameter order must match the field list, because three TextViews and three LinearLayouts
   * could be swapped without a compile error.
   */
  protected DialogAskForStationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, Button btnSubmit, EditText etStationName, ImageView ivLogo,
      LinearLayout llAskForStationDesc, LinearLayout llButtons, LinearLayout llInput,
      Spinner spinnerCountries, TextView tvAskForStationDescription,
      TextView tvAskForStationTitle, TextView tvErrorStationName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
    this.etStationName = etStationName;
    this.ivLogo = ivLogo;
    this.llAskForStationDesc = llAskForStationDesc;
    this.llButtons = llButtons;
    this.llInput = llInput;
    this.spinnerCountries = spinnerCountries;
    this.tvAskForStationDescription = tvAskForStationDescription;
    this.tvAskForStationTitle = tvAskForStationTitle;
    this.tvErrorStationName = tvErrorStationName;
  }

  /**
   * Each subclass decides how the listener is stored; this class only reads mCallback back.
   */
  public abstract void setCallback(@Nullable BaseCustomDialog.Listener callback);

  @Nullable
  public BaseCustomDialog.Listener getCallback() {
    return mCallback;
  }

  /**
   * Adds the default component and forwards, so every inflate with a parent goes through the
   * four-argument overload.
   */
  @NonNull
  public static DialogAskForStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAskForStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params, and attachToRoot decides whether the dialog's views are added
    // to root right away.
    return ViewDataBinding.<DialogAskForStationBinding>inflateInternal(inflater, R.layout.dialog_ask_for_station, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAskForStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and does not attach, so the caller must place getRoot() in the dialog
   * window itself.
   */
  @Deprecated
  @NonNull
  public static DialogAskForStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogAskForStationBinding>inflateInternal(inflater, R.layout.dialog_ask_for_station, null, false, component);
  }

  public static DialogAskForStationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Expects the root of an already inflated dialog_ask_for_station view; the cast fails if the
   * view belongs to another binding class.
   */
  @Deprecated
  public static DialogAskForStationBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogAskForStationBinding)bind(component, view, R.layout.dialog_ask_for_station);
  }
}
