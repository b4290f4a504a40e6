/*
 * Wraps one row view and caches child lookups by id, so rebinding the row avoids repeated
 * searches.
 */
package com.baijiayun.liveuibase.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * One row of a {@link BaseAdapter}: its view, and the views under it looked up once by id.
 */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A null result is stored too, but SparseArray.get gives null for it as well, so a
            // missing id is searched again next time.
            views.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // The id must name a TextView in the row; otherwise the cast or setText throws.
        TextView textView = (TextView) getView(viewId);
        textView.setText(text);
        return this;
    }
}
