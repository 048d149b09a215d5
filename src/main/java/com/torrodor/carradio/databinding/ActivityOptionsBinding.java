/*
 * Gives typed access to the views of the activity_options layout and holds a nullable BaseCallback
 * for them. Callers obtain an instance through the static inflate or bind methods, which pass
 * R.layout.activity_options to ViewDataBinding. Unless a component is given, those methods also
 * pass the default component from DataBindingUtil. The view fields are final and set once in the
 * constructor. Only the callback changes later, through the abstract setCallback, and getCallback
 * reads it back.
 */
package com.torrodor.carradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrodor.carradio.R;
import com.torrodor.carradio.base.BaseCallback;

public abstract class ActivityOptionsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAskForStation;

  @NonNull
  public final Button btnBuyPremium;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RadioGroup radioGroupKeyForNextFavorite;

  @NonNull
  public final RadioButton rbKeyFf;

  @NonNull
  public final RadioButton rbKeyNext;

  /**
   * Same name as the field in ActivityHomeBinding, but it comes from a different layout, so the
   * two refer to unrelated views.
   */
  @NonNull
  public final RelativeLayout rlCountries;

  /**
   * Unlike the home binding's rvCountries, this is a plain RecyclerView with no custom subclass.
   */
  @NonNull
  public final RecyclerView rvCountries;

  @NonNull
  public final Spinner spinnerColors;

  @NonNull
  public final ToggleButton toggleAmpm;

  @NonNull
  public final ToggleButton toggleClock;

  @NonNull
  public final ToggleButton toggleLogo;

  @NonNull
  public final TextView tvAskForStation;

  @NonNull
  public final TextView tvChangeColor;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvKeyForFavoriteStation;

  @NonNull
  public final TextView tvNoCountry;

  @NonNull
  public final TextView tvPleaseWaitCountries;

  @NonNull
  public final TextView tvShowAmpm;

  @NonNull
  public final TextView tvShowClock;

  @NonNull
  public final TextView tvShowLogo;

  @NonNull
  public final TextView tvTimeInOptions;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVersionText;

  /**
   * Null until setCallback stores a value; getCallback exposes it unchanged, so callers must check
   * for null.
   */
  @Bindable
  protected BaseCallback mCallback;

  /**
   * Views arrive by position, and twelve of them are TextViews. A subclass that mixes up the order
   * of same-typed arguments still compiles but points fields at the wrong widgets.
   */
  protected ActivityOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAskForStation, Button btnBuyPremium, ImageView ivBack,
      RadioGroup radioGroupKeyForNextFavorite, RadioButton rbKeyFf, RadioButton rbKeyNext,
      RelativeLayout rlCountries, RecyclerView rvCountries, Spinner spinnerColors,
      ToggleButton toggleAmpm, ToggleButton toggleClock, ToggleButton toggleLogo,
      TextView tvAskForStation, TextView tvChangeColor, TextView tvHeading,
      TextView tvKeyForFavoriteStation, TextView tvNoCountry, TextView tvPleaseWaitCountries,
      TextView tvShowAmpm, TextView tvShowClock, TextView tvShowLogo, TextView tvTimeInOptions,
      TextView tvVersion, TextView tvVersionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAskForStation = btnAskForStation;
    this.btnBuyPremium = btnBuyPremium;
    this.ivBack = ivBack;
    this.radioGroupKeyForNextFavorite = radioGroupKeyForNextFavorite;
    this.rbKeyFf = rbKeyFf;
    this.rbKeyNext = rbKeyNext;
    this.rlCountries = rlCountries;
    this.rvCountries = rvCountries;
    this.spinnerColors = spinnerColors;
    this.toggleAmpm = toggleAmpm;
    this.toggleClock = toggleClock;
    this.toggleLogo = toggleLogo;
    this.tvAskForStation = tvAskForStation;
    this.tvChangeColor = tvChangeColor;
    this.tvHeading = tvHeading;
    this.tvKeyForFavoriteStation = tvKeyForFavoriteStation;
    this.tvNoCountry = tvNoCountry;
    this.tvPleaseWaitCountries = tvPleaseWaitCountries;
    this.tvShowAmpm = tvShowAmpm;
    this.tvShowClock = tvShowClock;
    this.tvShowLogo = tvShowLogo;
    this.tvTimeInOptions = tvTimeInOptions;
    this.tvVersion = tvVersion;
    this.tvVersionText = tvVersionText;
  }

  /**
   * Abstract, so each subclass chooses how the callback is stored; getCallback only returns
   * mCallback.
   */
  public abstract void setCallback(@Nullable BaseCallback callback);

  @Nullable
  public BaseCallback getCallback() {
    return mCallback;
  }

  /**
   * Fills in DataBindingUtil's default component and forwards to the four-argument overload.
   */
  @NonNull
  public static ActivityOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_options under root when attachToRoot is true; with false, root
    // only supplies layout params.
    return ViewDataBinding.<ActivityOptionsBinding>inflateInternal(inflater, R.layout.activity_options, root, attachToRoot, component);
  }

  /**
   * Parentless variant: forwards with the default component to the overload that inflates with no
   * root.
   */
  @NonNull
  public static ActivityOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false returns a detached tree, so the caller must add getRoot() to a window
    // or container.
    return ViewDataBinding.<ActivityOptionsBinding>inflateInternal(inflater, R.layout.activity_options, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_options instead of inflating a new one.
   */
  public static ActivityOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast to ActivityOptionsBinding holds only when the binding found for the view belongs to
    // this layout.
    return (ActivityOptionsBinding)bind(component, view, R.layout.activity_options);
  }
}
