/*
 * Base for rows that bind themselves: the constructor wraps the bindLayout() layout in a
 * full-width FrameLayout, and the adapter's bind stores the item and adapter before calling
 * bindData. Inner-view clicks go through itemInnerViewClickCallBack to the adapter's listener
 * together with the row's position.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A row that binds its own data: it inflates bindLayout() and gets its item through bindData. Its
 * convert view is a frame around that layout.
 */
public abstract class RecyclerViewHolder<T> extends BaseViewHolder {
    private T clickModel;
    private BaseRecyclerAdapter adapter;

    public RecyclerViewHolder(ViewGroup parent) {
        // The frame is made first so that itemView exists as the parent for the layout inflated
        // below.
        super(new FrameLayout(parent.getContext()));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // bindLayout runs inside the constructor, before the subclass's field initialisers, so the
        // layout id must not depend on subclass fields.
        LayoutInflater.from(parent.getContext()).inflate(bindLayout(), (ViewGroup) itemView, true);
    }

    public abstract int bindLayout();

    public abstract void bindData(T data, int position, BaseRecyclerAdapter adapter);

    /**
     * Called by the adapter: keeps the item and its adapter, then binds.
     */
    void bind(T data, int position, BaseRecyclerAdapter adapter) {
        this.clickModel = data;
        this.adapter = adapter;
        bindData(data, position, adapter);
    }

    public T getClickModel() {
        return clickModel;
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    /**
     * A click on a view inside the row, handed to the adapter's listener.
     */
    public void itemInnerViewClickCallBack(View view) {
        // Does nothing before bind has attached an adapter, or while no listener is set.
        if (adapter != null && adapter.getOnItemInnerViewClickListener() != null) {
            adapter.getOnItemInnerViewClickListener().onItemInnerViewClick(this, view, getAdapterPositionExcludeHeadViewCount());
        }
    }

    public int getAdapterPositionExcludeHeadViewCount() {
        // The plain adapter position, which is NO_POSITION (-1) while the row is not bound to a
        // position.
        return getAdapterPosition();
    }
}
