/*
 * Declares the binding for one country tab: the two views from the layout, and six bindable
 * variables (the country bean, a click callback, the position, and the colour and drawables the
 * tab is drawn with). Subclasses implement every setter and the view updates; this class only
 * stores the values and returns them through getters. The static inflate and bind methods create a
 * binding for R.layout.holder_favorite_country, or attach one to an existing view. When no
 * component is given, they pass the default binding component.
 */
package com.torrodor.carradio.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrodor.carradio.R;
import com.torrodor.carradio.base.SimpleRecyclerViewAdapter;
import com.torrodor.carradio.beans.response_beans.GetFavCountriesBean;

/**
 * Binding for R.layout.holder_favorite_country, one country tab. The tab is marked when the
 * bean's country_id equals its selectedId.
 */
public abstract class HolderFavoriteCountryBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llCountry;

  @NonNull
  public final TextView tvCountryName;

  /**
   * The bean carries both its own country_id and the shared selectedId, so this one variable is
   * enough to decide how the tab is drawn.
   */
  @Bindable
  protected GetFavCountriesBean.DataBean mBean;

  @Bindable
  protected SimpleRecyclerViewAdapter.SimpleCallback<GetFavCountriesBean.DataBean> mCallback;

  /**
   * This is a boxed Integer, so it can be null until it is set, and unboxing it then would throw.
   */
  @Bindable
  protected Integer mPosition;

  /**
   * This is a primitive, so it reads 0 until setSelectedColor is called.
   */
  @Bindable
  protected int mSelectedColor;

  /**
   * The background of a tab that is not selected.
   */
  @Bindable
  protected Drawable mSelectedDrawableBackground;

  /**
   * The background of the selected tab.
   */
  @Bindable
  protected Drawable mSelectedDrawableBorder;

  /**
   * The constructor only stores the two views. Every bindable variable keeps its default until its
   * setter runs.
   */
  protected HolderFavoriteCountryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llCountry, TextView tvCountryName) {
    // ViewDataBinding uses _localFieldCount to size the observer slots for observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.llCountry = llCountry;
    this.tvCountryName = tvCountryName;
  }

  public abstract void setBean(@Nullable GetFavCountriesBean.DataBean bean);

  @Nullable
  public GetFavCountriesBean.DataBean getBean() {
    return mBean;
  }

  public abstract void setCallback(
      @Nullable SimpleRecyclerViewAdapter.SimpleCallback<GetFavCountriesBean.DataBean> callback);

  @Nullable
  public SimpleRecyclerViewAdapter.SimpleCallback<GetFavCountriesBean.DataBean> getCallback() {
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

  public abstract void setSelectedDrawableBackground(@Nullable Drawable selectedDrawableBackground);

  @Nullable
  public Drawable getSelectedDrawableBackground() {
    return mSelectedDrawableBackground;
  }

  public abstract void setSelectedDrawableBorder(@Nullable Drawable selectedDrawableBorder);

  @Nullable
  public Drawable getSelectedDrawableBorder() {
    return mSelectedDrawableBorder;
  }

  @NonNull
  public static HolderFavoriteCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component comes from DataBindingUtil and is null when none was ever set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HolderFavoriteCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout is added to root only when attachToRoot is true. Either way the binding for the
    // inflated view is returned.
    return ViewDataBinding.<HolderFavoriteCountryBinding>inflateInternal(inflater, R.layout.holder_favorite_country, root, attachToRoot, component);
  }

  @NonNull
  public static HolderFavoriteCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HolderFavoriteCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false mean no parent layout params are applied, and the
    // caller must add the view itself.
    return ViewDataBinding.<HolderFavoriteCountryBinding>inflateInternal(inflater, R.layout.holder_favorite_country, null, false, component);
  }

  public static HolderFavoriteCountryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HolderFavoriteCountryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from holder_favorite_country, so that data
    // binding creates this type for it.
    return (HolderFavoriteCountryBinding)bind(component, view, R.layout.holder_favorite_country);
  }
}
