package com.torrodor.carradio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.torrodor.carradio.BR;
import com.torrodor.carradio.R;
import com.torrodor.carradio.base.BaseCustomDialog;
import com.torrodor.carradio.generated.callback.OnClickListener;

/**
 * What the data-binding compiler generates for R.layout.dialog_streams_failed: the binding of the
 * streams-failed dialog. OK is routed to BaseCustomDialog.Listener.onViewClick. The layout carries
 * no data-binding tags, so the views are found by id.
 */
public class DialogStreamsFailedBindingImpl extends DialogStreamsFailedBinding
    implements OnClickListener.Listener {
  @Nullable
  private final View.OnClickListener mCallback1;

  /**
   * 0x1: callback, 0x2: invalidate all.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public DialogStreamsFailedBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.btn_streams_failed_OK),
        root.findViewById(R.id.iv_logo),
        root.findViewById(R.id.tv_error));
    setRootTag(root);
    mCallback1 = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.callback == variableId) {
      setCallback((BaseCustomDialog.Listener) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setCallback(@Nullable BaseCustomDialog.Listener callback) {
    this.mCallback = callback;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.callback);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * The listeners read the callback only when a click arrives, so they are attached once and
   * a later setCallback needs no rebinding of the views.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {
      this.btnStreamsFailedOK.setOnClickListener(mCallback1);
    }
  }

  /**
   * Every routed view makes the same call, so sourceId is not needed to tell them apart.
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    BaseCustomDialog.Listener callback = mCallback;
    if (callback != null) {
      callback.onViewClick(callbackArg_0);
    }
  }
}
