/*
 * Keeps one favourite slot in step with its variables through dirty bits. Each setter stores its
 * value, marks a bit and requests a rebind, and executeBindings updates only the views those bits
 * touch. Number and name follow the bean, while the background and number colour follow the bean's
 * isSelected and the three style variables. Tap and long-press listeners are attached once on a
 * full rebind and read bean, position and callback only when pressed, so changing those needs no
 * redraw.
 */
package com.torrodor.carradio.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.torrodor.carradio.BR;
import com.torrodor.carradio.R;
import com.torrodor.carradio.base.SimpleRecyclerViewAdapter;
import com.torrodor.carradio.beans.response_beans.GetStationListBean;
import com.torrodor.carradio.generated.callback.OnClickListener;
import com.torrodor.carradio.generated.callback.OnLongClickListener;

/**
 * What the data-binding compiler generates for R.layout.holder_favorite_stations: the slot's number
 * and station name, the selected slot on the filled background with light text, the others framed
 * with the number in the selected colour; a tap goes to SimpleCallback.onClick(v, bean, position)
 * and a long press to SimpleCallback.onLongClick(v, bean, position). The layout carries no
 * data-binding tags, so the views are found by id.
 */
public class HolderFavoriteStationsBindingImpl extends HolderFavoriteStationsBinding
    implements OnClickListener.Listener, OnLongClickListener.Listener {
  /**
   * Created with id 1, which comes back as sourceId to _internalCallbackOnClick.
   */
  @Nullable
  private final View.OnClickListener mCallback1;

  /**
   * Created with id 2, which comes back as sourceId to _internalCallbackOnLongClick.
   */
  @Nullable
  private final View.OnLongClickListener mCallback2;

  /**
   * 0x1: bean, 0x2: callback, 0x4: position, 0x8: selectedColor, 0x10: selectedDrawableBorder,
   * 0x20: selectedDrawableBorderGradient, 0x40: invalidate all.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  /**
   * Finds the three views by id with a local field count of 0; setRootTag ties the binding to
   * root, and invalidateAll replaces the all-ones flags with 0x40 and schedules the first complete
   * bind.
   */
  public HolderFavoriteStationsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.rl_fav_station),
        root.findViewById(R.id.tv_fav_no),
        root.findViewById(R.id.tv_fav_station_name));
    setRootTag(root);
    mCallback1 = new OnClickListener(this, 1);
    mCallback2 = new OnLongClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x40L;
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
   * Returns false for an unknown id. A null passed for selectedColor cannot be unboxed to int and
   * throws.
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
    } else if (BR.selectedDrawableBorder == variableId) {
      setSelectedDrawableBorder((Drawable) variable);
    } else if (BR.selectedDrawableBorderGradient == variableId) {
      setSelectedDrawableBorderGradient((Drawable) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Each setter stores the field, ORs in its bit under the lock, notifies listeners, then requests
   * a rebind, so calls made before the next frame are drawn together in one pass.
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

  @Override
  public void setSelectedDrawableBorder(@Nullable Drawable selectedDrawableBorder) {
    this.mSelectedDrawableBorder = selectedDrawableBorder;
    synchronized (this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.selectedDrawableBorder);
    super.requestRebind();
  }

  @Override
  public void setSelectedDrawableBorderGradient(
      @Nullable Drawable selectedDrawableBorderGradient) {
    this.mSelectedDrawableBorderGradient = selectedDrawableBorderGradient;
    synchronized (this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BR.selectedDrawableBorderGradient);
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
    // Copying and clearing under one lock means a setter called mid-pass lands in the next pass
    // rather than being cleared.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    GetStationListBean.DataBean bean = mBean;
    String beanNo = null;
    String beanName = null;
    boolean beanIsSelected = false;

    // 0x41 is bean or full rebind. A null bean, or a bean whose getters return null, leaves both
    // texts empty.
    if ((dirtyFlags & 0x41L) != 0) {
      if (bean != null) {
        beanNo = bean.getNo();
        beanName = bean.getName();
      }
      this.tvFavNo.setText(beanNo);
      this.tvFavStationName.setText(beanName);
    }
    // 0x79 covers bean, selectedColor, both drawables and full rebind, but not callback or
    // position. For example setSelectedDrawableBorderGradient alone gives 0x20: 0x41 & 0x20 is 0,
    // so the texts stay, and 0x79 & 0x20 is 0x20, so background and colour are redone.
    if ((dirtyFlags & 0x79L) != 0) {
      // A null bean counts as not selected and gets the gradient background.
      if (bean != null) {
        beanIsSelected = bean.isSelected();
      }
      this.rlFavStation.setBackground(copyOf(beanIsSelected ? mSelectedDrawableBorder
          : mSelectedDrawableBorderGradient));
      // Only the number's colour changes here; the name's colour is never set by this binding.
      this.tvFavNo.setTextColor(beanIsSelected
          ? getColorFromResource(this.tvFavNo, R.color.color_text) : mSelectedColor);
    }
    // Both listeners are set only on a full rebind and stay in place afterwards.
    if ((dirtyFlags & 0x40L) != 0) {
      this.rlFavStation.setOnClickListener(mCallback1);
      this.rlFavStation.setOnLongClickListener(mCallback2);
    }
  }

  /**
   * The adapter hands the same drawable to every slot. Each slot draws its own copy, so the slots
   * do not share one drawable's bounds.
   */
  private static Drawable copyOf(Drawable drawable) {
    // A drawable without a constant state is returned as is and stays shared between slots, and
    // null stays null, removing the background.
    if (drawable == null || drawable.getConstantState() == null) {
      return drawable;
    }
    return drawable.getConstantState().newDrawable();
  }

  /**
   * Reads the fields at tap time, so a pending rebind does not delay the newest bean or position.
   * sourceId is not checked, and nothing happens when no callback is set.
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

  /**
   * Returns the callback's answer on whether the long press is consumed; with no callback it
   * returns false, leaving the press unconsumed.
   */
  @Override
  public final boolean _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
    GetStationListBean.DataBean bean = mBean;
    Integer position = mPosition;
    SimpleRecyclerViewAdapter.SimpleCallback<GetStationListBean.DataBean> callback = mCallback;
    if (callback != null) {
      return callback.onLongClick(callbackArg_0, bean, position);
    }
    return false;
  }
}
