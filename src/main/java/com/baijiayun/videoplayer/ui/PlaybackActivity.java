/*
 * Builds the class playback screen and wires a room to its players. onCreate picks a mixed player
 * and room when a mixed id is present, and otherwise a plain player and a room built from the room
 * and session ids. It then binds the main player and a second player for cloud video to the room
 * before entering it. Chat and announcements arrive as Rx streams held in one CompositeDisposable,
 * and the chat is redrawn in full on every change. onDestroy releases the subscriptions, the
 * courseware view, the image parser and the room, in that order.
 */
package com.baijiayun.videoplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.liveuibase.widgets.chat.URLImageParser;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.BJYVideoPlayerMixedImpl;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.databinding.BjyPbActivityPlaybackBinding;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The class playback screen: the courseware (with the recorded shapes) in the big area, the
 * teacher's video in the small window, the chat under it, the cloud video the teacher played and
 * the announcement. It enters a room by id, session and token, or a mixed playback by its id and
 * token.
 */
public class PlaybackActivity extends AppCompatActivity {
    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_SESSION_ID = "session_id";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MIXED_ID = "mixed_id";

    /**
     * Holds every Rx subscription so that onDestroy can end them all with one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private BjyPbActivityPlaybackBinding binding;
    private PBRoomImpl room;
    private IBJYVideoPlayer player;
    private PPTView pptView;
    private TextView chatView;
    private URLImageParser expressionParser;
    /**
     * Caches each expression image by its URL, so rebuilding the chat never parses the same image
     * twice.
     */
    private final Map<String, Drawable> expressionImages = new HashMap<>();
    /**
     * Empty until enterRoom reports its first step.
     */
    private String launchState = "";

    public static Intent newIntent(Context context, long roomId, long sessionId, String token) {
        return new Intent(context, PlaybackActivity.class)
                .putExtra(EXTRA_ROOM_ID, roomId)
                .putExtra(EXTRA_SESSION_ID, sessionId)
                .putExtra(EXTRA_TOKEN, token);
    }

    public static Intent newMixedIntent(Context context, String mixedId, String token) {
        return new Intent(context, PlaybackActivity.class)
                .putExtra(EXTRA_MIXED_ID, mixedId)
                .putExtra(EXTRA_TOKEN, token);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BjyPbActivityPlaybackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String token = getIntent().getStringExtra(EXTRA_TOKEN);
        String mixedId = getIntent().getStringExtra(EXTRA_MIXED_ID);
        // A non-empty mixed id wins, and the room and session ids are then ignored. When those
        // extras are absent, both ids fall back to 0.
        if (!TextUtils.isEmpty(mixedId)) {
            player = new BJYVideoPlayerMixedImpl(this);
            room = new PBRoomImpl(this, mixedId, token);
        } else {
            player = new BJYVideoPlayerImpl(this);
            room = new PBRoomImpl(this, getIntent().getLongExtra(EXTRA_ROOM_ID, 0),
                    getIntent().getLongExtra(EXTRA_SESSION_ID, 0), token);
        }
        // Registered as a lifecycle observer, so the player follows the activity's lifecycle
        // events.
        getLifecycle().addObserver(player);
        binding.pbBjyVideoview.initPlayer(player);
        room.bindPlayer(player);
        // After bindPlayer: the room's own seek listener picks the target room before the switch.
        player.addOnSeekSwitchVideoListener((oldTime, newTime) -> room.switchPlayback(null));
        // A separate player for the cloud video the teacher played. Its container is hidden while
        // the player is stopped or finished and shown in every other status.
        BJYVideoPlayerImpl cloudPlayer = new BJYVideoPlayerImpl(this);
        binding.pbBjyCloudVideoView.initPlayer(cloudPlayer);
        cloudPlayer.addOnPlayerStatusChangeListener(status -> binding.activityCloudVideoContainer.setVisibility(
                status == PlayerStatus.STATE_STOPPED || status == PlayerStatus.STATE_PLAYBACK_COMPLETED ? View.GONE : View.VISIBLE));
        room.bindCloudVideoPlayer(cloudPlayer);

        pptView = new PPTView(this);
        binding.flPbContainerBig.setContent(pptView);
        ScrollView chatScroll = new ScrollView(this);
        chatView = new TextView(this);
        // Built from the chat view and its text size, and released in onDestroy.
        expressionParser = new URLImageParser(chatView, chatView.getTextSize());
        chatScroll.addView(chatView);
        binding.flPbChatContentContainer.addView(chatScroll);
        binding.ivPbChatSwitch.setOnClickListener(v -> binding.flPbChatContentContainer.setVisibility(
                binding.flPbChatContentContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        binding.fragmentLeftMenuAnnouncement.setOnClickListener(v -> room.requestAnnouncement());
        // Chat updates are moved to the main thread because showChat writes to the TextView.
        disposables.add(room.getChatVM().getObservableOfNotifyDataChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showChat));
        disposables.add(room.getObservableOfAnnouncementChange()
                .subscribe(notice -> Toast.makeText(this, notice.getContent(), Toast.LENGTH_SHORT).show()));

        // Entering starts loading. launchState records the progress, and the courseware view is
        // attached to the room only on success.
        room.enterRoom(new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
                launchState = step + "/" + totalStep;
            }

            @Override
            public void onLaunchError(LPError error) {
                launchState = "error";
                Toast.makeText(PlaybackActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLaunchSuccess(PBRoom room) {
                launchState = "entered";
                pptView.attachRoom(room);
            }
        });
    }

    /**
     * Rebuilds the whole chat text from the full message list on every change, one line per
     * message as "name: content". A message with no sender gets an empty name, giving a line like
     * ": hello".
     */
    private void showChat(List<IMessageModel> messages) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (IMessageModel message : messages) {
            String from = message.getFrom() == null ? "" : message.getFrom().getName();
            text.append(from).append(": ");
            // start marks where the content begins, so an image span covers only the content and
            // not the name prefix.
            int start = text.length();
            text.append(message.getContent());
            // An expression shows its image in place of its text.
            if ((message.getMessageType() == PBConstants.MessageType.Emoji
                    || message.getMessageType() == PBConstants.MessageType.EmojiWithName) && !TextUtils.isEmpty(message.getUrl())) {
                // An image is parsed the first time its URL is seen; later rebuilds reuse the same
                // Drawable.
                Drawable image = expressionImages.computeIfAbsent(message.getUrl(), expressionParser::getDrawable);
                text.setSpan(new ImageSpan(image), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The newline is appended after the span is set, so it stays outside the image range.
            text.append('\n');
        }
        chatView.setText(text);
    }

    public PBRoom getRoom() {
        return room;
    }

    public IBJYVideoPlayer getPlayer() {
        return player;
    }

    /**
     * The step of entering the room reached ("3/4"), "entered" or "error".
     */
    public String getLaunchState() {
        return launchState;
    }

    public TextView getChatView() {
        return chatView;
    }

    public PPTView getPPTView() {
        return pptView;
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed first so that no chat or announcement callback reaches views
        // being torn down; the room is quit last, before the superclass call.
        disposables.dispose();
        pptView.destroy();
        expressionParser.onDestroy();
        room.quitRoom();
        super.onDestroy();
    }
}
