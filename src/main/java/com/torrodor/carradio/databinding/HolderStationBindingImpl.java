/*
 * Keeps one dial row in step with its variables. Setters store a value, mark a dirty bit and
 * request a rebind; executeBindings then sets the frequency text when the bean changes and the
 * text colour when selectedColor changes, with no per-row selection state. A single tap listener
 * on the root is attached on a full rebind and reads bean, position and callback only when tapped.
 */
package com.torrodor.carradio.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.torrodor.carradio.BR;
import com.torrodor.carradio.R;
import com.torrodor.carradio.base.SimpleRecyclerViewAdapter;
import com.torrodor.carradio.beans.response_beans.GetStationListBean;
import com.torrodor.carradio.generated.callback.OnClickListener;

/**
 * What the data-binding compiler generates for R.layout.holder_station: the station's frequency in
 * the selected colour, and a tap on the row to SimpleCallback.onClick(v, bean, position). The
 * layout carries no data-binding tags, so the views are found by id.
 */
public class HolderStationBindingImpl extends HolderStationBinding
    implements OnClickListener.Listener {
  /**
   * The root row, which takes the tap listener.
   */
  @NonNull
  private final LinearLayout mboundView0;

  @Nullable
  private final View.OnClickListener mCallback1;

  /**
   * 0x1: bean, 0x2: callback, 0x4: position, 0x8: selectedColor, 0x10: invalidate all.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  /**
   * Casts root to LinearLayout, so this layout's root must be one, or construction throws
   * ClassCastException. invalidateAll then sets flag 0x10 and schedules the first complete bind.
   */
  public HolderStationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.tv_frequency));
    this.mboundView0 = (LinearLayout) root;
    setRootTag(root);
    mCallback1 = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  /**
   * Returns false for an id this layout does not use; a null for selectedColor cannot be unboxed
   * and throws.
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.bean == variableId) {
      setBean((GetStationListBean.DataBean) variable);
    } else if (BR.callback == variableId) {
      setCallback((SimpleRecyclerViewAdapter.SimpleCallback<GetStationListBean.DataBean>) variable);
    } else if (BR.position == variableId) {
      setPosition((Integer) variable);
    } else if (BR.selectedColor == variableId) {
      setSelectedColor((int) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Each setter stores, marks its bit under the lock, notifies and requests a rebind, so calls
   * made close together are drawn in one pass.
   */
  @Override
  public void setBean(@Nullable GetStationListBean.DataBean bean) {
    this.mBean = bean;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.bean);
    super.requestRebind();
  }

  @Override
  public void setCallback(
      @Nullable SimpleRecyclerViewAdapter.SimpleCallback<GetStationListBean.DataBean> callback) {
    this.mCallback = callback;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.callback);
    super.requestRebind();
  }

  @Override
  public void setPosition(@Nullable Integer position) {
    this.mPosition = position;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.position);
    super.requestRebind();
  }

  @Override
  public void setSelectedColor(int selectedColor) {
    this.mSelectedColor = selectedColor;
    synchronized (this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.selectedColor);
    super.requestRebind();
  }

  /**
   * Always false, since no observable field is watched.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Clearing under the same lock keeps a bit set by a concurrent setter for the next pass.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    GetStationListBean.DataBean bean = mBean;
    int selectedColor = mSelectedColor;
    String beanFreq = null;

    // 0x11 is bean or full rebind; a null bean or a null frequency clears the text, which is how
    // padding rows stay blank.
    if ((dirtyFlags & 0x11L) != 0) {
      if (bean != null) {
        beanFreq = bean.getFreq();
      }
      this.tvFrequency.setText(beanFreq);
    }
    // 0x18 is selectedColor or full rebind, so a new bean leaves the colour alone: setBean alone
    // gives flags 0x1, and 0x18 & 0x1 is 0.
    if ((dirtyFlags & 0x18L) != 0) {
      this.tvFrequency.setTextColor(selectedColor);
    }
    // The listener is set only on a full rebind and stays in place afterwards.
    if ((dirtyFlags & 0x10L) != 0) {
      this.mboundView0.setOnClickListener(mCallback1);
    }
  }

  /**
   * Reads the fields at tap time, so the latest bean and position are passed; sourceId is not
   * checked, and nothing happens without a callback.
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    GetStationListBean.DataBean bean = mBean;
    Integer position = mPosition;
    SimpleRecyclerViewAdapter.SimpleCallback<GetStationListBean.DataBean> callback = mCallback;
    if (callback != null) {
      callback.onClick(callbackArg_0, bean, position);
    }
  }
}
