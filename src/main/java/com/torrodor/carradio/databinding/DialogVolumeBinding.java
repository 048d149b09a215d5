/*
 * Gives typed access to the volume dialog's logo, seek bar and two text views, and holds a
 * nullable BaseCustomDialog.Listener. Instances are made only through the static inflate and bind
 * methods, which pass R.layout.dialog_volume to ViewDataBinding. Unless a component is supplied,
 * those methods also pass DataBindingUtil's default component. The callback is changed through the
 * abstract setCallback and read back through getCallback.
 */
package com.torrodor.carradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrodor.carradio.R;
import com.torrodor.carradio.base.BaseCustomDialog;

public abstract class DialogVolumeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final SeekBar seekBarVolume;

  @NonNull
  public final TextView tvAdjustVolumeDescription;

  @NonNull
  public final TextView tvVolume;

  /**
   * Null until a listener is set; getCallback hands it back as is.
   */
  @Bindable
  protected BaseCustomDialog.Listener mCallback;

  /**
   * tvAdjustVolumeDescription and tvVolume are both TextViews, so swapping those two arguments
   * would compile yet bind the wrong views.
   */
  protected DialogVolumeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLogo, SeekBar seekBarVolume, TextView tvAdjustVolumeDescription,
      TextView tvVolume) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLogo = ivLogo;
    this.seekBarVolume = seekBarVolume;
    this.tvAdjustVolumeDescription = tvAdjustVolumeDescription;
    this.tvVolume = tvVolume;
  }

  /**
   * Implemented by a subclass, which stores the listener that getCallback returns.
   */
  public abstract void setCallback(@Nullable BaseCustomDialog.Listener callback);

  @Nullable
  public BaseCustomDialog.Listener getCallback() {
    return mCallback;
  }

  /**
   * Adds the default component and forwards to the four-argument overload.
   */
  @NonNull
  public static DialogVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root gives layout params to the inflated view, and attachToRoot decides whether it is added
    // to root immediately.
    return ViewDataBinding.<DialogVolumeBinding>inflateInternal(inflater, R.layout.dialog_volume, root, attachToRoot, component);
  }

  @NonNull
  public static DialogVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must put the returned root into the dialog.
    return ViewDataBinding.<DialogVolumeBinding>inflateInternal(inflater, R.layout.dialog_volume, null, false, component);
  }

  public static DialogVolumeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogVolumeBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects an already inflated dialog_volume view; the cast fails if the binding for the view
    // is of another type.
    return (DialogVolumeBinding)bind(component, view, R.layout.dialog_volume);
  }
}
