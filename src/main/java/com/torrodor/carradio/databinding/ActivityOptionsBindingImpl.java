package com.torrodor.carradio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.torrodor.carradio.BR;
import com.torrodor.carradio.R;
import com.torrodor.carradio.base.BaseCallback;
import com.torrodor.carradio.generated.callback.OnClickListener;

/**
 * What the data-binding compiler generates for R.layout.activity_options: the binding of the
 * options screen. Back, ask for a station and buy premium are routed to BaseCallback.onClick. The
 * layout carries no data-binding tags, so the views are found by id.
 */
public class ActivityOptionsBindingImpl extends ActivityOptionsBinding
    implements OnClickListener.Listener {
  @Nullable
  private final View.OnClickListener mCallback1;

  @Nullable
  private final View.OnClickListener mCallback2;

  @Nullable
  private final View.OnClickListener mCallback3;

  /**
   * 0x1: callback, 0x2: invalidate all.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityOptionsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.btn_ask_for_station),
        root.findViewById(R.id.btn_buy_premium),
        root.findViewById(R.id.iv_back),
        root.findViewById(R.id.radio_group_key_for_next_favorite),
        root.findViewById(R.id.rb_key_ff),
        root.findViewById(R.id.rb_key_next),
        root.findViewById(R.id.rl_countries),
        root.findViewById(R.id.rv_countries),
        root.findViewById(R.id.spinner_colors),
        root.findViewById(R.id.toggle_ampm),
        root.findViewById(R.id.toggle_clock),
        root.findViewById(R.id.toggle_logo),
        root.findViewById(R.id.tv_ask_for_station),
        root.findViewById(R.id.tv_change_color),
        root.findViewById(R.id.tv_heading),
        root.findViewById(R.id.tv_key_for_favorite_station),
        root.findViewById(R.id.tv_no_country),
        root.findViewById(R.id.tv_please_wait_countries),
        root.findViewById(R.id.tv_show_ampm),
        root.findViewById(R.id.tv_show_clock),
        root.findViewById(R.id.tv_show_logo),
        root.findViewById(R.id.tv_time_in_options),
        root.findViewById(R.id.tv_version),
        root.findViewById(R.id.tv_version_text));
    setRootTag(root);
    mCallback1 = new OnClickListener(this, 1);
    mCallback2 = new OnClickListener(this, 2);
    mCallback3 = new OnClickListener(this, 3);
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
      setCallback((BaseCallback) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setCallback(@Nullable BaseCallback callback) {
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
      this.ivBack.setOnClickListener(mCallback1);
      this.btnAskForStation.setOnClickListener(mCallback2);
      this.btnBuyPremium.setOnClickListener(mCallback3);
    }
  }

  /**
   * Every routed view makes the same call, so sourceId is not needed to tell them apart.
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    BaseCallback callback = mCallback;
    if (callback != null) {
      callback.onClick(callbackArg_0);
    }
  }
}
