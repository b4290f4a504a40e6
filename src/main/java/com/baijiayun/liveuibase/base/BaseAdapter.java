/*
 * Binds a list of items to rows of one layout. getView inflates a row only when no recycled row is
 * offered, keeps a ViewHolder in the row's tag and passes holder, item and position to the
 * subclass's convert. getCount and getItem read the same list, so every position below getCount is
 * valid.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of one row layout: rows are inflated once and reused through their
 * {@link ViewHolder}, and {@link #convert} fills a row for its item.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mData;

    public BaseAdapter(Context context, int layoutId, List<T> data) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        // Null becomes an empty list, so getCount is 0 rather than failing. A given list is kept
        // as is, not copied, so the caller's later edits show after notifyDataSetChanged.
        this.mData = data == null ? new ArrayList<>() : data;
    }

    /**
     * Shows {@code data} in place of the current items; null shows none.
     */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so only a new row is inflated and
        // tagged.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    protected abstract void convert(ViewHolder helper, T item, int position);
}
