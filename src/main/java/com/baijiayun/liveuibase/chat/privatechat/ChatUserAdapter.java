/*
 * Turns the presenter's filtered user list into rows. The presenter owns the data and the loading
 * flag, and the adapter only reads getCount, getUser and isLoading, so the adapter must be
 * notified when they change. A row tap is passed to the listener with the user and the row's
 * position.
 */
package com.baijiayun.liveuibase.chat.privatechat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.databinding.BjyItemChatUserBinding;
import com.baijiayun.liveuibase.databinding.BjyItemChatUserLoadmoreBinding;
import com.bumptech.glide.Glide;

/**
 * The rows of a user list: name, avatar and the teacher or assistant tag of each user the
 * presenter holds, and a loading row while the next page is on its way.
 */
public class ChatUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_USER = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    private final ChatUsersContract.Presenter presenter;
    private OnItemClickListener itemClickListener;

    public ChatUserAdapter(Context context, ChatUsersContract.Presenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the user count are users, and the one after them is the loading row.
        // With 20 users and a page loading, positions 0 to 19 are users and 20 is loading.
        return position < presenter.getCount() ? TYPE_USER : TYPE_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOADING) {
            return new LoadingViewHolder(BjyItemChatUserLoadmoreBinding.inflate(inflater, parent, false));
        }
        return new UserViewHolder(BjyItemChatUserBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loading row has nothing to bind.
        if (!(holder instanceof UserViewHolder)) {
            return;
        }
        IUserModel user = presenter.getUser(position);
        BjyItemChatUserBinding binding = ((UserViewHolder) holder).binding;
        binding.itemChatUserName.setText(user.getName());
        binding.itemChatUserTeacherTag.setVisibility(user.getType() == LPConstants.LPUserType.Teacher ? View.VISIBLE : View.GONE);
        binding.itemChatUserAssistTag.setVisibility(user.getType() == LPConstants.LPUserType.Assistant ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(context).load(user.getAvatar()).into(binding.itemChatUserAvatar);
        }
        // The listener is read at click time, so one set after binding still applies. The position
        // is taken then too, and is NO_POSITION (-1) if the row has left the adapter.
        binding.getRoot().setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, user, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one extra item only while loading, which is what makes the loading row appear.
        return presenter.getCount() + (presenter.isLoading() ? 1 : 0);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, IUserModel user, int position);
    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so a rebind reuses the views found at inflation.
         */
        final BjyItemChatUserBinding binding;

        UserViewHolder(BjyItemChatUserBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Shows the load-more layout and binds nothing.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(BjyItemChatUserLoadmoreBinding binding) {
            super(binding.getRoot());
        }
    }
}
