/*
 * Holds a typed reference to each view in the activity_home layout, plus a nullable callback, so
 * screen code can use its views without looking them up by id. Instances come from the static
 * inflate and bind methods. Those methods hand R.layout.activity_home to ViewDataBinding, together
 * with the default component from DataBindingUtil unless the caller passes one. The class is
 * abstract: a subclass passes the views to the protected constructor and implements setCallback.
 * The usual order is inflate or bind first, then set the callback, then use the view fields.
 */
package com.torrodor.carradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.torrodor.carradio.R;
import com.torrodor.carradio.base.BaseCallback;
import com.torrodor.carradio.custom_views.bounce_recyclerview.RecyclerViewBouncy;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class ActivityHomeBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbPlayPause;

  @NonNull
  public final PlayerView exoPlayerView;

  @NonNull
  public final ImageView ivDotPage1;

  @NonNull
  public final ImageView ivDotPage2;

  @NonNull
  public final ImageView ivIndicator;

  @NonNull
  public final ImageView ivNextStation;

  @NonNull
  public final ImageView ivPreviousStation;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivStationLogo;

  @NonNull
  public final ImageView ivVolume;

  @NonNull
  public final LinearLayout llCurrentChannel;

  @NonNull
  public final LinearLayout llFavStations;

  @NonNull
  public final LinearLayout llVolume;

  @NonNull
  public final AVLoadingIndicatorView loader;

  @NonNull
  public final RelativeLayout rlCountries;

  @NonNull
  public final RelativeLayout rlCurrentChannel;

  @NonNull
  public final RelativeLayout rlTransparent;

  /**
   * Typed as the custom RecyclerViewBouncy rather than plain RecyclerView, so callers can reach
   * that class's own methods without a cast.
   */
  @NonNull
  public final RecyclerViewBouncy rvCountries;

  /**
   * Despite the rv prefix this is a leanback HorizontalGridView, which extends RecyclerView, so
   * adapter and layout-manager calls written for RecyclerView still apply.
   */
  @NonNull
  public final HorizontalGridView rvFavStations;

  @NonNull
  public final RecyclerView rvFrequencies;

  @NonNull
  public final TextView tvArtistName;

  @NonNull
  public final TextView tvFmType;

  @NonNull
  public final TextView tvMegaH;

  @NonNull
  public final TextView tvMegaHBack;

  @NonNull
  public final TextView tvMetadata;

  @NonNull
  public final TextView tvRunningFrequency;

  @NonNull
  public final TextView tvRunningFrequencyBack;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWelcome;

  @NonNull
  public final View viewTransparent;

  /**
   * Stays null until setCallback gives it a value, and getCallback returns it unchanged, so
   * readers must handle null.
   */
  @Bindable
  protected BaseCallback mCallback;

  /**
   * Arguments are positional, and many share a type: ten TextViews and eight ImageViews. Swapping
   * two arguments of the same type still compiles but binds the wrong view. _localFieldCount goes
   * unchanged to ViewDataBinding.
   */
  protected ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbPlayPause, PlayerView exoPlayerView, ImageView ivDotPage1, ImageView ivDotPage2,
      ImageView ivIndicator, ImageView ivNextStation, ImageView ivPreviousStation,
      ImageView ivSetting, ImageView ivStationLogo, ImageView ivVolume,
      LinearLayout llCurrentChannel, LinearLayout llFavStations, LinearLayout llVolume,
      AVLoadingIndicatorView loader, RelativeLayout rlCountries, RelativeLayout rlCurrentChannel,
      RelativeLayout rlTransparent, RecyclerViewBouncy rvCountries, HorizontalGridView rvFavStations,
      RecyclerView rvFrequencies, TextView tvArtistName, TextView tvFmType, TextView tvMegaH,
      TextView tvMegaHBack, TextView tvMetadata, TextView tvRunningFrequency,
      TextView tvRunningFrequencyBack, TextView tvTime, TextView tvTitle, TextView tvWelcome,
      View viewTransparent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbPlayPause = cbPlayPause;
    this.exoPlayerView = exoPlayerView;
    this.ivDotPage1 = ivDotPage1;
    this.ivDotPage2 = ivDotPage2;
    this.ivIndicator = ivIndicator;
    this.ivNextStation = ivNextStation;
    this.ivPreviousStation = ivPreviousStation;
    this.ivSetting = ivSetting;
    this.ivStationLogo = ivStationLogo;
    this.ivVolume = ivVolume;
    this.llCurrentChannel = llCurrentChannel;
    this.llFavStations = llFavStations;
    this.llVolume = llVolume;
    this.loader = loader;
    this.rlCountries = rlCountries;
    this.rlCurrentChannel = rlCurrentChannel;
    this.rlTransparent = rlTransparent;
    this.rvCountries = rvCountries;
    this.rvFavStations = rvFavStations;
    this.rvFrequencies = rvFrequencies;
    this.tvArtistName = tvArtistName;
    this.tvFmType = tvFmType;
    this.tvMegaH = tvMegaH;
    this.tvMegaHBack = tvMegaHBack;
    this.tvMetadata = tvMetadata;
    this.tvRunningFrequency = tvRunningFrequency;
    this.tvRunningFrequencyBack = tvRunningFrequencyBack;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvWelcome = tvWelcome;
    this.viewTransparent = viewTransparent;
  }

  /**
   * Only the subclass decides how the value reaches mCallback; this class just reads it back.
   */
  public abstract void setCallback(@Nullable BaseCallback callback);

  @Nullable
  public BaseCallback getCallback() {
    return mCallback;
  }

  /**
   * Resolves the default component and delegates to the four-argument overload, so all inflation
   * with a parent goes through one call.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root parent supplies layout params for the inflated view. With attachToRoot true the
    // view is also added to root, and with false the caller must add it.
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, which suits a caller that passes getRoot() to
    // setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false leave the returned root detached, and layout_ attributes on the
    // layout's outermost element are not applied by a parent.
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, null, false, component);
  }

  /**
   * The view must be the root of an already inflated activity_home layout; no new views are
   * created here.
   */
  public static ActivityHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for the view is this type; a binding of another class
    // would fail with ClassCastException.
    return (ActivityHomeBinding)bind(component, view, R.layout.activity_home);
  }
}
