/*
 * Declares the dial row's single frequency view and its bindable variables with their getters. The
 * setters are abstract so the subclass can also mark a dirty bit and schedule a redraw. The static
 * inflate and bind methods build or attach an instance for R.layout.holder_station through
 * ViewDataBinding.
 */
package com.torrodor.carradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for R.layout.holder_station, one station on the frequency dial. The padding beans at
 * both ends of the dial have no frequency, so their rows stay empty.
 */
public abstract class HolderStationBinding extends ViewDataBinding {
  /**
   * The only view held here; the subclass keeps the root row itself for the tap listener.
   */
  @NonNull
  public final TextView tvFrequency;

  @Bindable
  protected GetStationListBean.DataBean mBean;

  @Bindable
  protected SimpleRecyclerViewAdapter.SimpleCallback<GetStationListBean.DataBean> mCallback;

  /**
   * Boxed so it can be null; it is handed to the tap callback unchanged.
   */
  @Bindable
  protected Integer mPosition;

  /**
   * A primitive, so it reads 0 until set; the subclass applies the same value to every row.
   */
  @Bindable
  protected int mSelectedColor;

  protected HolderStationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvFrequency) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvFrequency = tvFrequency;
  }

  /**
   * Setters are abstract because each must also mark a dirty bit and request a rebind; setting the
   * field alone would not redraw the row.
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

  /**
   * Uses the default binding component; with attachToRoot false, root only supplies layout
   * parameters and is not made the parent.
   */
  @NonNull
  public static HolderStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HolderStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HolderStationBinding>inflateInternal(inflater, R.layout.holder_station, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent view and without attaching.
   */
  @NonNull
  public static HolderStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HolderStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HolderStationBinding>inflateInternal(inflater, R.layout.holder_station, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static HolderStationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HolderStationBinding bind(@NonNull View view, @Nullable Object component) {
    return (HolderStationBinding)bind(component, view, R.layout.holder_station);
  }
}
