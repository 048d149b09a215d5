package com.torrodor.carradio;

/**
 * Ids of the binding variables, in alphabetical order after _all, as the data-binding compiler
 * numbers them. bean is 1 because SimpleRecyclerViewAdapter is built with variable id 1 for its
 * item.
 */
public class BR {
  public static final int _all = 0;

  public static final int bean = 1;

  public static final int callback = 2;

  public static final int position = 3;

  public static final int selectedColor = 4;

  public static final int selectedDrawableBackground = 5;

  public static final int selectedDrawableBackgroundGradient = 6;

  public static final int selectedDrawableBorder = 7;

  public static final int selectedDrawableBorderGradient = 8;
}
