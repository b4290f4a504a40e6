/*
 * Backs the blocked-user RecyclerView without holding data of its own: both the row count and each
 * row's user are read from the presenter. As a result, the fragment only calls
 * notifyDataSetChanged after the presenter's blocked list changes. Each row shows the user's name
 * and an unblock icon that asks the presenter to remove that user by number.
 */
package com.baijiayun.groupclassui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.LPUserModel;

/**
 * 黑名单列表
 */
public class BlockListRecyclerViewAdapter extends RecyclerView.Adapter<BlockListRecyclerViewAdapter.ViewHolder> {

    private OnlineUserPresenter presenter;
    private IUserContract listener;

    BlockListRecyclerViewAdapter(OnlineUserPresenter presenter, IUserContract listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjysc_item_kickout_user, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Looks the user up by position at bind time; the click handler captures that user, so a
        // rebind after the list changes attaches the new user's number.
        LPUserModel lpUserModel = (LPUserModel) presenter.getBlockList(position);
        holder.userNameTv.setText(lpUserModel.getName());

        holder.ivRemoveBlocklist.setOnClickListener(v -> presenter.removeBlockList(lpUserModel.number));
    }

    @Override
    public int getItemCount() {
        return presenter.getBlockedUserListCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView userNameTv;
        ImageView ivRemoveBlocklist;

        ViewHolder(View itemView) {
            super(itemView);
            this.userNameTv = itemView.findViewById(R.id.tv_user_name);
            ivRemoveBlocklist = itemView.findViewById(R.id.iv_remove_blocklist);
            // Forced visible on every row, whatever the item layout's default.
            ivRemoveBlocklist.setVisibility(View.VISIBLE);
        }
    }

}
