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
 * What the data-binding compiler generates for R.layout.dialog_ask_for_station: the binding of the
 * ask-for-station dialog. Submit and cancel are routed to BaseCustomDialog.Listener.onViewClick.
 * The layout carries no data-binding tags, so the views are found by id.
 */
public class DialogAskForStationBindingImpl extends DialogAskForStationBinding
    implements OnClickListener.Listener {
  @Nullable
  private final View.OnClickListener mCallback1;

  @Nullable
  private final View.OnClickListener mCallback2;

  /**
   * 0x1: callback, 0x2: invalidate all.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public DialogAskForStationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.btn_cancel),
        root.findViewById(R.id.btn_submit),
        root.findViewById(R.id.et_station_name),
        root.findViewById(R.id.iv_logo),
        root.findViewById(R.id.ll_ask_for_station_desc),
        root.findViewById(R.id.ll_buttons),
        root.findViewById(R.id.ll_input),
        root.findViewById(R.id.spinner_countries),
        root.findViewById(R.id.tv_ask_for_station_description),
        root.findViewById(R.id.tv_ask_for_station_title),
        root.findViewById(R.id.tv_error_station_name));
    setRootTag(root);
    mCallback1 = new OnClickListener(this, 1);
    mCallback2 = new OnClickListener(this, 2);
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
      this.btnSubmit.setOnClickListener(mCallback1);
      this.btnCancel.setOnClickListener(mCallback2);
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
