/*
 * Wraps the three views of the dialog_streams_failed layout and a nullable
 * BaseCustomDialog.Listener. Callers obtain an instance through the static inflate or bind
 * methods. Those methods pass R.layout.dialog_streams_failed to ViewDataBinding, with the default
 * component from DataBindingUtil unless they give one. The view fields never change after
 * construction; only the callback is set later, through the abstract setCallback.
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

public abstract class DialogStreamsFailedBinding extends ViewDataBinding {
  @NonNull
  public final Button btnStreamsFailedOK;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvError;

  /**
   * Starts as null and is returned unchanged by getCallback, so readers must handle the case where
   * no listener was set.
   */
  @Bindable
  protected BaseCustomDialog.Listener mCallback;

  /**
   * Each argument has a different type here, so a wrong order fails to compile.
   */
  protected DialogStreamsFailedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnStreamsFailedOK, ImageView ivLogo, TextView tvError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStreamsFailedOK = btnStreamsFailedOK;
    this.ivLogo = ivLogo;
    this.tvError = tvError;
  }

  /**
   * A subclass implements this and decides how the listener reaches mCallback.
   */
  public abstract void setCallback(@Nullable BaseCustomDialog.Listener callback);

  @Nullable
  public BaseCustomDialog.Listener getCallback() {
    return mCallback;
  }

  /**
   * Resolves the default component and defers to the four-argument overload.
   */
  @NonNull
  public static DialogStreamsFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogStreamsFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true the view is added to root; if false, root only supplies layout
    // params.
    return ViewDataBinding.<DialogStreamsFailedBinding>inflateInternal(inflater, R.layout.dialog_streams_failed, root, attachToRoot, component);
  }

  @NonNull
  public static DialogStreamsFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogStreamsFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root view comes back detached for the caller to place.
    return ViewDataBinding.<DialogStreamsFailedBinding>inflateInternal(inflater, R.layout.dialog_streams_failed, null, false, component);
  }

  public static DialogStreamsFailedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must come from dialog_streams_failed; the cast fails when the binding belongs to
   * another layout.
   */
  @Deprecated
  public static DialogStreamsFailedBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogStreamsFailedBinding)bind(component, view, R.layout.dialog_streams_failed);
  }
}
