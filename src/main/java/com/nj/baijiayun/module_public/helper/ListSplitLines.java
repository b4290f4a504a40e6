/*
 * Shows or hides a holder's split-line view based on whether the item above it in the adapter has
 * the same runtime class. Each method returns early when the row layout has no split-line view.
 */
package com.nj.baijiayun.module_public.helper;

import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.refresh.recycleview.RecyclerViewHolder;

public class ListSplitLines {
    public static void updateSplitLine(RecyclerViewHolder holder, int position) {
        if (holder.getView(R.id.view_list_split_line) == null) return;
        // The line shows only when the previous item has exactly the same class; the first row
        // never shows it. For the items [Header, Course, Course], only position 2 shows the line.
        holder.setVisible(R.id.view_list_split_line,
                position > 0 && holder.getAdapter().getItem(position - 1).getClass().equals(holder.getAdapter().getItem(position).getClass()));
    }

    public static void updateSplitLineWithHeader(RecyclerViewHolder holder, int position) {
        if (holder.getView(R.id.view_list_split_line) == null) return;
        // Because && binds tighter than ||, this reads as (same class as the previous item) or
        // (position is 0), so the first row always shows the line.
        holder.setVisible(R.id.view_list_split_line,
                position > 0 && holder.getAdapter().getItem(position - 1).getClass().equals(holder.getAdapter().getItem(position).getClass())
                        || position == 0);
    }
}
