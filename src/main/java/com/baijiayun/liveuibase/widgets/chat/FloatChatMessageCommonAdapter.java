/*
 * Keeps its own list of messages, fed by the room's receive stream while the adapter is attached
 * to a RecyclerView. Each added message gets its own main-thread timer that removes it later. The
 * list also drops its oldest row when full. Rows are either text or image. Subclasses make the
 * holders and supply the background, limit, timing and line layout, and these are asked again on
 * each use.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The chat messages that float over a screen: the room's newest messages, at most maxChatCount of
 * them, each shown for setDisplayTime milliseconds. It listens to the room while a list shows it.
 * Subclasses give the rows' layouts and looks.
 */
public abstract class FloatChatMessageCommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;

    private final Context context;
    private final LiveRoom liveRoom;
    private final List<IMessageModel> messages = new ArrayList<>();
    /**
     * Timers run on the main thread, the same thread the subscription delivers on, so the list is
     * only ever changed there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Disposable disposableOfMessage;

    public FloatChatMessageCommonAdapter(@NonNull Context context, @NonNull LiveRoom liveRoom) {
        this.context = context;
        this.liveRoom = liveRoom;
    }

    public Context getContext() {
        return context;
    }

    public abstract Drawable setItemBackground();

    public abstract int maxChatCount();

    /**
     * True puts the message on a new line after the sender's name.
     */
    public abstract boolean isLineBreakAfterName();

    /**
     * How long each message stays, in milliseconds.
     */
    public abstract int setDisplayTime();

    @NonNull
    public abstract ImageViewHolder createImageViewHolder(@NonNull ViewGroup parent);

    @NonNull
    public abstract TextViewHolder createTextViewHolder(@NonNull ViewGroup parent);

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Messages are moved to the main thread before addMessage, as RecyclerView notifications
        // must come from it.
        disposableOfMessage = liveRoom.getChatVM().getObservableOfReceiveMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addMessage);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Still null if the adapter was never attached.
        if (disposableOfMessage != null) {
            disposableOfMessage.dispose();
        }
        // Cancels every pending timed removal posted by addMessage.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Private messages stay in the chat panel; the oldest message leaves when the list is full.
     */
    private void addMessage(IMessageModel message) {
        if (message.isPrivateChat()) {
            return;
        }
        // Keeps the list at maxChatCount or fewer. The evicted message's own timer later finds no
        // index and does nothing.
        if (messages.size() >= maxChatCount()) {
            messages.remove(0);
            notifyItemRemoved(0);
        }
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
        // The position is looked up again when the timer fires, since earlier removals shift it.
        // With three rows, once the first is gone the third sits at index 1.
        handler.postDelayed(() -> {
            int index = messages.indexOf(message);
            if (index >= 0) {
                messages.remove(index);
                notifyItemRemoved(index);
            }
        }, setDisplayTime());
    }

    @Override
    public int getItemViewType(int position) {
        // Image messages get the image row; every other message type falls back to the text row.
        return messages.get(position).getMessageType() == LPConstants.MessageType.Image ? TYPE_IMAGE : TYPE_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_IMAGE ? createImageViewHolder(parent) : createTextViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IMessageModel message = messages.get(position);
        // A message with no sender shows no name and no colon; otherwise the name is followed by a
        // colon.
        String name = message.getFrom() == null ? "" : message.getFrom().getName() + ":";
        // setItemBackground is asked again on every bind.
        holder.itemView.setBackground(setItemBackground());
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).getTextView().setText(name);
            // Glide loads the message's URL into the holder's image view.
            Glide.with(context).load(message.getUrl()).into(((ImageViewHolder) holder).getImageView());
        } else if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).getTextView().setText(name + (isLineBreakAfterName() ? "\n" : " ") + message.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Subclasses supply the row layout and its views. The adapter itself calls only getTextView
     * and getImageView.
     */
    public abstract static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @NonNull
        public abstract ImageView getImageView();

        public abstract void setImageView(@NonNull ImageView imageView);

        @NonNull
        public abstract TextView getTextView();

        public abstract void setTextView(@NonNull TextView textView);
    }

    public abstract static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @NonNull
        public abstract TextView getTextView();

        public abstract void setTextView(@NonNull TextView textView);
    }
}
