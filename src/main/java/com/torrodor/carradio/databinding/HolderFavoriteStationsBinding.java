/*
 * Declares the favourite slot's three views and its bindable variables with their getters, leaving
 * every setter abstract so the subclass can also mark a dirty bit and schedule a redraw. The
 * static inflate and bind methods build or attach an instance for
 * R.layout.holder_favorite_stations through ViewDataBinding.
 */
package com.torrodor.carradio.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrodor.carradio.R;
import com.torrodor.carradio.base.SimpleRecyclerViewAdapter;
import com.torrodor.carradio.beans.response_beans.GetStationListBean;

/**
 * Binding for R.layout.holder_favorite_stations, one of the 16 favourite slots. An empty slot has
 * a number but no station name. The slot of the playing station is marked through isSelected.
 */
public abstract class HolderFavoriteStationsBinding extends ViewDataBinding {
  /**
   * The slot's root container; in the subclass it takes the background and both the tap and
   * long-press listeners.
   */
  @NonNull
  public final RelativeLayout rlFavStation;

  /**
   * Shows the slot number, whose colour changes with selection in the subclass.
   */
  @NonNull
  public final TextView tvFavNo;

  @NonNull
  public final TextView tvFavStationName;

  @Bindable
  protected GetStationListBean.DataBean mBean;

  @Bindable
  protected SimpleRecyclerViewAdapter.SimpleCallback<GetStationListBean.DataBean> mCallback;

  /**
   * Boxed so it can be null; it is handed to the callbacks unchanged.
   */
  @Bindable
  protected Integer mPosition;

  /**
   * A primitive, so it reads 0 until setSelectedColor runs.
   */
  @Bindable
  protected int mSelectedColor;

  /**
   * The background of the selected slot.
   */
  @Bindable
  protected Drawable mSelectedDrawableBorder;

  /**
   * The background of a slot that is not selected.
   */
  @Bindable
  protected Drawable mSelectedDrawableBorderGradient;

  /**
   * The views arrive already found; the final fields are set once here.
   */
  protected HolderFavoriteStationsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout rlFavStation, TextView tvFavNo,
      TextView tvFavStationName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlFavStation = rlFavStation;
    this.tvFavNo = tvFavNo;
    this.tvFavStationName = tvFavStationName;
  }

  /**
   * Setters are abstract because each must also mark a dirty bit and schedule a rebind; writing
   * the field directly would change nothing on screen.
   */
  public abstract void setBean(@Nullable GetStationListBean.DataBean bean);

  @Nullable
  public GetStationListBean.DataBean getBean() {
    return mBean;
  }

  public abstract void setCallback(
      @Nullable SimpleRecyclerViewAdapter.SimpleCallback<GetStationListBean.DataBean> callback);

  @Nullable
  public SimpleRecyclerViewAdapter.SimpleCallback<GetStationListBean.DataBean> getCallback() {
    return mCallback;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  public abstract void setSelectedColor(int selectedColor);

  public int getSelectedColor() {
    return mSelectedColor;
  }

  public abstract void setSelectedDrawableBorder(@Nullable Drawable selectedDrawableBorder);

  @Nullable
  public Drawable getSelectedDrawableBorder() {
    return mSelectedDrawableBorder;
  }

  public abstract void setSelectedDrawableBorderGradient(
      @Nullable Drawable selectedDrawableBorderGradient);

  @Nullable
  public Drawable getSelectedDrawableBorderGradient() {
    return mSelectedDrawableBorderGradient;
  }

  /**
   * Uses the default binding component; with attachToRoot false, root is not made the parent and
   * only supplies layout parameters.
   */
  @NonNull
  public static HolderFavoriteStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HolderFavoriteStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HolderFavoriteStationsBinding>inflateInternal(inflater, R.layout.holder_favorite_stations, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent view and without attaching.
   */
  @NonNull
  public static HolderFavoriteStationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HolderFavoriteStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HolderFavoriteStationsBinding>inflateInternal(inflater, R.layout.holder_favorite_stations, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static HolderFavoriteStationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HolderFavoriteStationsBinding bind(@NonNull View view, @Nullable Object component) {
    return (HolderFavoriteStationsBinding)bind(component, view, R.layout.holder_favorite_stations);
  }
}
