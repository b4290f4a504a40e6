/*
 * Subclasses map each item to the ViewHolder class its row uses; the answer depends only on the
 * item, as no position is passed.
 */
package com.nj.baijiayun.refresh.recycleview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Picks the row class for an item of a list with several row types.
 */
public abstract class HolderTypeResolver<T> {

    public abstract Class<? extends RecyclerView.ViewHolder> getHolderClass(T item);
}
