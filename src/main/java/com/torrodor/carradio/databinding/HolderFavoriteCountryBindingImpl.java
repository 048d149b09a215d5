/*
 * Keeps one favourite-country row in step with its variables. Each setter stores a value, marks
 * its bit in mDirtyFlags and asks for a rebind; executeBindings later reads and clears those bits
 * and updates only the views they touch. The name text follows the bean, while the row background
 * and text colour follow the bean together with the three style variables. The tap listener is
 * attached once on a full rebind and reads bean, position and callback only when the row is
 * tapped, so changing those needs no view update.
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
import com.torrodor.carradio.beans.response_beans.GetFavCountriesBean;
import com.torrodor.carradio.generated.callback.OnClickListener;

/**
 * What the data-binding compiler generates for R.layout.holder_favorite_country: the country's
 * name, the selected tab on the filled background with light text, the others outlined with text in
 * the selected colour, and a tap to SimpleCallback.onClick(v, bean, position). The layout carries
 * no data-binding tags, so the views are found by id.
 */
public class HolderFavoriteCountryBindingImpl extends HolderFavoriteCountryBinding
    implements OnClickListener.Listener {
  /**
   * Hands taps back to _internalCallbackOnClick with source id 1; it is created once here and
   * attached to llCountry only on a full rebind.
   */
  @Nullable
  private final View.OnClickListener mCallback1;

  /**
   * 0x1: bean, 0x2: callback, 0x4: position, 0x8: selectedColor, 0x10: selectedDrawableBackground,
   * 0x20: selectedDrawableBorder, 0x40: invalidate all.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  /**
   * Passes a local field count of 0 because no observable fields are watched, and finds ll_country
   * and tv_country_name by id; setRootTag lets the binding be found again from root, and
   * invalidateAll narrows the all-ones flags to 0x40 and schedules the first complete bind.
   */
  public HolderFavoriteCountryBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.ll_country),
        root.findViewById(R.id.tv_country_name));
    setRootTag(root);
    mCallback1 = new OnClickListener(this, 1);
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
   * Returns false for an id this layout does not use. A null passed for selectedColor cannot be
   * unboxed to int and throws.
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.bean == variableId) {
      setBean((GetFavCountriesBean.DataBean) variable);
    } else if (BR.callback == variableId) {
      setCallback((SimpleRecyclerViewAdapter.SimpleCallback<GetFavCountriesBean.DataBean>) variable);
    } else if (BR.position == variableId) {
      setPosition((Integer) variable);
    } else if (BR.selectedColor == variableId) {
      setSelectedColor((int) variable);
    } else if (BR.selectedDrawableBackground == variableId) {
      setSelectedDrawableBackground((Drawable) variable);
    } else if (BR.selectedDrawableBorder == variableId) {
      setSelectedDrawableBorder((Drawable) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Every setter follows the same order: store the field, set its dirty bit under the lock, notify
   * listeners, then request a rebind. Several setters called before the next frame therefore end
   * in one executeBindings with all their bits ORed together.
   */
  @Override
  public void setBean(@Nullable GetFavCountriesBean.DataBean bean) {
    this.mBean = bean;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.bean);
    super.requestRebind();
  }

  @Override
  public void setCallback(
      @Nullable SimpleRecyclerViewAdapter.SimpleCallback<GetFavCountriesBean.DataBean> callback) {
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
  public void setSelectedDrawableBackground(@Nullable Drawable selectedDrawableBackground) {
    this.mSelectedDrawableBackground = selectedDrawableBackground;
    synchronized (this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.selectedDrawableBackground);
    super.requestRebind();
  }

  @Override
  public void setSelectedDrawableBorder(@Nullable Drawable selectedDrawableBorder) {
    this.mSelectedDrawableBorder = selectedDrawableBorder;
    synchronized (this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BR.selectedDrawableBorder);
    super.requestRebind();
  }

  /**
   * Always false, since with a local field count of 0 there is no observed field to report.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Copies and clears the flags under the lock, so a setter running during this pass marks its
    // bit for the next pass instead of having it wiped.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    GetFavCountriesBean.DataBean bean = mBean;
    String beanCountriesName = null;
    boolean beanIsSelected = false;

    // 0x41 is bean or full rebind; a null bean sets null, which clears the name text.
    if ((dirtyFlags & 0x41L) != 0) {
      if (bean != null) {
        beanCountriesName = bean.getCountries_name();
      }
      this.tvCountryName.setText(beanCountriesName);
    }
    // 0x79 covers bean, selectedColor, both drawables and full rebind, but not callback or
    // position. For example setSelectedColor alone leaves flags 0x8: 0x41 & 0x8 is 0, so the name
    // stays, and 0x79 & 0x8 is 8, so background and colour are redone.
    if ((dirtyFlags & 0x79L) != 0) {
      // A null bean or a null country_id counts as not selected; otherwise the row is selected
      // when country_id equals selectedId.
      if (bean != null && bean.getCountry_id() != null) {
        beanIsSelected = bean.getCountry_id().equals(bean.getSelectedId());
      }
      this.llCountry.setBackground(copyOf(beanIsSelected ? mSelectedDrawableBorder
          : mSelectedDrawableBackground));
      // Selected rows take the color_text resource and ignore mSelectedColor; all other rows take
      // mSelectedColor.
      this.tvCountryName.setTextColor(beanIsSelected
          ? getColorFromResource(this.tvCountryName, R.color.color_text) : mSelectedColor);
    }
    // Only a full rebind sets the listener; ordinary updates leave it in place.
    if ((dirtyFlags & 0x40L) != 0) {
      this.llCountry.setOnClickListener(mCallback1);
    }
  }

  /**
   * The adapter hands the same drawable to every row. Each row draws its own copy, so rows of
   * different widths do not share one drawable's bounds.
   */
  private static Drawable copyOf(Drawable drawable) {
    // A drawable without a constant state is returned as is and stays shared, and null stays null,
    // leaving the row with no background.
    if (drawable == null || drawable.getConstantState() == null) {
      return drawable;
    }
    return drawable.getConstantState().newDrawable();
  }

  /**
   * Reads the fields at tap time, so the latest bean and position are passed even while a rebind
   * is still pending; with no callback set the tap does nothing. sourceId is not checked because 1
   * is the only listener id here.
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    GetFavCountriesBean.DataBean bean = mBean;
    Integer position = mPosition;
    SimpleRecyclerViewAdapter.SimpleCallback<GetFavCountriesBean.DataBean> callback = mCallback;
    if (callback != null) {
      callback.onClick(callbackArg_0, bean, position);
    }
  }
}
