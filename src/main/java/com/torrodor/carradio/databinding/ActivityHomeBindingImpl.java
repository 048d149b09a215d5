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
 * What the data-binding compiler generates for R.layout.activity_home: the binding of the home
 * screen. Settings, previous, next, the station logo and the channel panel are routed to
 * BaseCallback.onClick; the screen tells them apart by id. The layout carries no data-binding tags,
 * so the views are found by id.
 */
public class ActivityHomeBindingImpl extends ActivityHomeBinding
    implements OnClickListener.Listener {
  @Nullable
  private final View.OnClickListener mCallback1;

  @Nullable
  private final View.OnClickListener mCallback2;

  @Nullable
  private final View.OnClickListener mCallback3;

  @Nullable
  private final View.OnClickListener mCallback4;

  @Nullable
  private final View.OnClickListener mCallback5;

  /**
   * 0x1: callback, 0x2: invalidate all.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityHomeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.cb_play_pause),
        root.findViewById(R.id.exo_player_view),
        root.findViewById(R.id.iv_dot_page1),
        root.findViewById(R.id.iv_dot_page2),
        root.findViewById(R.id.iv_indicator),
        root.findViewById(R.id.iv_next_station),
        root.findViewById(R.id.iv_previous_station),
        root.findViewById(R.id.iv_setting),
        root.findViewById(R.id.iv_station_logo),
        root.findViewById(R.id.iv_volume),
        root.findViewById(R.id.ll_current_channel),
        root.findViewById(R.id.ll_fav_stations),
        root.findViewById(R.id.ll_volume),
        root.findViewById(R.id.loader),
        root.findViewById(R.id.rl_countries),
        root.findViewById(R.id.rl_current_channel),
        root.findViewById(R.id.rl_transparent),
        root.findViewById(R.id.rv_countries),
        root.findViewById(R.id.rv_fav_stations),
        root.findViewById(R.id.rv_frequencies),
        root.findViewById(R.id.tv_artist_name),
        root.findViewById(R.id.tv_fm_type),
        root.findViewById(R.id.tv_mega_h),
        root.findViewById(R.id.tv_mega_h_back),
        root.findViewById(R.id.tv_metadata),
        root.findViewById(R.id.tv_running_frequency),
        root.findViewById(R.id.tv_running_frequency_back),
        root.findViewById(R.id.tv_time),
        root.findViewById(R.id.tv_title),
        root.findViewById(R.id.tv_welcome),
        root.findViewById(R.id.view_transparent));
    setRootTag(root);
    mCallback1 = new OnClickListener(this, 1);
    mCallback2 = new OnClickListener(this, 2);
    mCallback3 = new OnClickListener(this, 3);
    mCallback4 = new OnClickListener(this, 4);
    mCallback5 = new OnClickListener(this, 5);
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
      this.ivSetting.setOnClickListener(mCallback1);
      this.ivPreviousStation.setOnClickListener(mCallback2);
      this.ivNextStation.setOnClickListener(mCallback3);
      this.ivStationLogo.setOnClickListener(mCallback4);
      this.rlCurrentChannel.setOnClickListener(mCallback5);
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
