/*
 * A RecyclerView adapter backed by its own list. Subclasses give one layout through
 * attachLayoutRes, which onCreateDefaultViewHolder inflates into a plain BaseViewHolder, and fill
 * each row in bindViewAndData. A subclass that overrides onCreateDefaultViewHolder to return
 * RecyclerViewHolder rows also gets each row's own bind run first. The inner-view click listener
 * is held here and read by RecyclerViewHolder.itemInnerViewClickCallBack.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its items. Rows made as RecyclerViewHolder get their item through bindData;
 * every row goes through bindViewAndData.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    /**
     * Handed out live by getAllItems; changing it directly needs a notify call before the list on
     * screen follows.
     */
    private final List<T> items = new ArrayList<>();
    private OnItemInnerViewClickListener onItemInnerViewClickListener;

    public interface OnItemInnerViewClickListener {
        void onItemInnerViewClick(RecyclerViewHolder holder, View view, int position);
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    protected abstract void bindViewAndData(BaseViewHolder holder, T item, int position);

    protected abstract int attachLayoutRes();

    public BaseViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context and attachToRoot false, since RecyclerView adds the
        // row itself.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(attachLayoutRes(), parent, false));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        T item = getItem(position);
        // The row binds itself before the subclass hook, so bindViewAndData sees a row whose item
        // and adapter are already set.
        if (holder instanceof RecyclerViewHolder) {
            ((RecyclerViewHolder<T>) holder).bind(item, position, this);
        }
        bindViewAndData(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getAllItems() {
        return items;
    }

    public void addAll(List<T> data) {
        items.addAll(data);
        // Appends and then redraws every row; passing null makes ArrayList.addAll throw.
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    public OnItemInnerViewClickListener getOnItemInnerViewClickListener() {
        return onItemInnerViewClickListener;
    }

    public void setOnItemInnerViewClickListener(OnItemInnerViewClickListener listener) {
        this.onItemInnerViewClickListener = listener;
    }
}
