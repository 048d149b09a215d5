/*
 * Turns a layout resource id into the generated binding for that layout in two steps. The static
 * table maps each of the nine R.layout ids to a small local number, and getDataBinder switches on
 * that number to build the matching BindingImpl around the given root view. An id missing from the
 * table reads as 0 from the SparseIntArray, matches no case and yields null. convertBrIdToString
 * turns a BR constant back into its variable name through a holder class whose table is built on
 * first use.
 */
package com.torrodor.carradio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrodor.carradio.databinding.ActivityHomeBindingImpl;
import com.torrodor.carradio.databinding.ActivityOptionsBindingImpl;
import com.torrodor.carradio.databinding.DialogAskForStationBindingImpl;
import com.torrodor.carradio.databinding.DialogInAppPurchaseBindingImpl;
import com.torrodor.carradio.databinding.DialogStreamsFailedBindingImpl;
import com.torrodor.carradio.databinding.DialogVolumeBindingImpl;
import com.torrodor.carradio.databinding.HolderFavoriteCountryBindingImpl;
import com.torrodor.carradio.databinding.HolderFavoriteStationsBindingImpl;
import com.torrodor.carradio.databinding.HolderStationBindingImpl;

/**
 * Maps each layout id to its binding. The layouts are plain layouts without data-binding tags, so
 * the binding is chosen by layout id alone and finds its views by id. Tags are never looked up,
 * so getLayoutId knows none.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local numbers run from 1 to 9, so 0, which SparseIntArray.get returns for a missing key,
   * never names a layout.
   */
  private static final int LAYOUT_ACTIVITYHOME = 1;

  private static final int LAYOUT_ACTIVITYOPTIONS = 2;

  private static final int LAYOUT_DIALOGASKFORSTATION = 3;

  private static final int LAYOUT_DIALOGINAPPPURCHASE = 4;

  private static final int LAYOUT_DIALOGSTREAMSFAILED = 5;

  private static final int LAYOUT_DIALOGVOLUME = 6;

  private static final int LAYOUT_HOLDERFAVORITECOUNTRY = 7;

  private static final int LAYOUT_HOLDERFAVORITESTATIONS = 8;

  private static final int LAYOUT_HOLDERSTATION = 9;

  /**
   * Sized for the nine layouts below and filled once when the class loads, so it is complete
   * before any lookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_options, LAYOUT_ACTIVITYOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_ask_for_station, LAYOUT_DIALOGASKFORSTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_in_app_purchase, LAYOUT_DIALOGINAPPPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_streams_failed, LAYOUT_DIALOGSTREAMSFAILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_volume, LAYOUT_DIALOGVOLUME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.holder_favorite_country, LAYOUT_HOLDERFAVORITECOUNTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.holder_favorite_stations, LAYOUT_HOLDERFAVORITESTATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.holder_station, LAYOUT_HOLDERSTATION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.dialog_volume looks up to 6 and builds DialogVolumeBindingImpl, while a
    // layout id not put in the table looks up to 0 and falls through to the null below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    switch (localizedLayoutId) {
      case LAYOUT_ACTIVITYHOME:
        return new ActivityHomeBindingImpl(component, view);
      case LAYOUT_ACTIVITYOPTIONS:
        return new ActivityOptionsBindingImpl(component, view);
      case LAYOUT_DIALOGASKFORSTATION:
        return new DialogAskForStationBindingImpl(component, view);
      case LAYOUT_DIALOGINAPPPURCHASE:
        return new DialogInAppPurchaseBindingImpl(component, view);
      case LAYOUT_DIALOGSTREAMSFAILED:
        return new DialogStreamsFailedBindingImpl(component, view);
      case LAYOUT_DIALOGVOLUME:
        return new DialogVolumeBindingImpl(component, view);
      case LAYOUT_HOLDERFAVORITECOUNTRY:
        return new HolderFavoriteCountryBindingImpl(component, view);
      case LAYOUT_HOLDERFAVORITESTATIONS:
        return new HolderFavoriteStationsBindingImpl(component, view);
      case LAYOUT_HOLDERSTATION:
        return new HolderStationBindingImpl(component, view);
    }
    // Null means this mapper knows no binding for the given layout id.
    return null;
  }

  /**
   * No layout here is a merge layout, so a binding always has a single root view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than the BR values 0 to 8, so an unknown id
    // has no name.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Holder class: its static block runs only when convertBrIdToString first touches sKeys, so the
   * name table is not built until a name is asked for.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      // Each name is stored under the BR value the bindings use for it, so the lookup is the exact
      // reverse of BR.
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.bean, "bean");
      sKeys.put(BR.callback, "callback");
      sKeys.put(BR.position, "position");
      sKeys.put(BR.selectedColor, "selectedColor");
      sKeys.put(BR.selectedDrawableBackground, "selectedDrawableBackground");
      sKeys.put(BR.selectedDrawableBackgroundGradient, "selectedDrawableBackgroundGradient");
      sKeys.put(BR.selectedDrawableBorder, "selectedDrawableBorder");
      sKeys.put(BR.selectedDrawableBorderGradient, "selectedDrawableBorderGradient");
    }
  }
}
