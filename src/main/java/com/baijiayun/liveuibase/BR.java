/*
 * Holds only constants, each a key of `DataBinderMapperImpl`'s `InnerBrLookup`; a new variable
 * needs an entry in both.
 */
package com.baijiayun.liveuibase;

/**
 * The data-binding variable ids of this module's layouts; the values are the app's (the same as
 * com.baijiayun.live.ui.BR), so one id means one variable in every binding.
 */
public class BR {
  public static final int _all = 0;
  public static final int checkUnique = 2;
  public static final int errorFragment = 3;
  public static final int errorModel = 4;
}
