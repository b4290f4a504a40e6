/*
 * Checks ListSplitLines on a small list: listOf builds an adapter whose every holder carries a
 * divider view and, when bound, calls updateSplitLine, or updateSplitLineWithHeader when
 * withHeader is set, with its position. dividers binds one fresh holder per position and spells
 * the result as text, '|' for a shown divider and ' ' otherwise, so each test compares one string.
 */
package com.nj.baijiayun.module_public.helper;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;
import com.nj.baijiayun.refresh.recycleview.RecyclerViewHolder;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android framework, so views and holders can be built on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ListSplitLinesTest {

    /**
     * A list of rows of two kinds, each row with its divider.
     */
    private static BaseRecyclerAdapter<Object> listOf(boolean withHeader, Object... items) {
        BaseRecyclerAdapter<Object> adapter = new BaseRecyclerAdapter<Object>(RuntimeEnvironment.getApplication()) {
            @Override
            protected void bindViewAndData(BaseViewHolder holder, Object item, int position) {
            }

            @Override
            protected int attachLayoutRes() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public BaseViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
                RecyclerViewHolder<Object> holder = new RecyclerViewHolder<Object>(parent) {
                    @Override
                    public int bindLayout() {
                        return android.R.layout.simple_list_item_1;
                    }

                    @Override
                    public void bindData(Object data, int position, BaseRecyclerAdapter adapter) {
                        if (withHeader) {
                            ListSplitLines.updateSplitLineWithHeader(this, position);
                        } else {
                            ListSplitLines.updateSplitLine(this, position);
                        }
                    }
                };
                // Each holder gets one view under the id that dividers looks up afterwards.
                View line = new View(parent.getContext());
                line.setId(R.id.view_list_split_line);
                ((ViewGroup) holder.getConvertView()).addView(line);
                return holder;
            }
        };
        adapter.addAll(Arrays.asList(items));
        return adapter;
    }

    private static String dividers(BaseRecyclerAdapter<Object> adapter) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        StringBuilder shown = new StringBuilder();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // A new holder for every position, so no visibility set while binding an earlier row
            // carries over.
            BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, position);
            shown.append(holder.getView(R.id.view_list_split_line).getVisibility() == View.VISIBLE ? '|' : ' ');
        }
        return shown.toString();
    }

    @Test
    public void dividesRowsOfTheSameKindOnly() {
        // Expected for a, b, 1, 2: rows 0 and 2 each start a run of their kind and show no
        // divider; rows 1 and 3 follow a row of their kind and show one.
        assertEquals(" | |", dividers(listOf(false, "a", "b", 1, 2)));
    }

    @Test
    public void withAHeaderTheFirstRowIsDividedToo() {
        // Same rows; the header is expected to change only row 0, which now shows a divider.
        assertEquals("|| |", dividers(listOf(true, "a", "b", 1, 2)));
    }
}
