package com.baijiayun.videoplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.BJYVideoPlayerMixedImpl;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.ui.databinding.BjyPbActivityPlaybackBinding;

import java.util.List;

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

    private final CompositeDisposable disposables = new CompositeDisposable();
    private BjyPbActivityPlaybackBinding binding;
    private PBRoomImpl room;
    private IBJYVideoPlayer player;
    private PPTView pptView;
    private TextView chatView;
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
        if (!TextUtils.isEmpty(mixedId)) {
            BJYVideoPlayerMixedImpl mixedPlayer = new BJYVideoPlayerMixedImpl(this);
            room = new PBRoomImpl(this, mixedId, token);
            mixedPlayer.addOnSeekSwitchVideoListener((oldTime, newTime) -> room.switchPlayback(null));
            player = mixedPlayer;
        } else {
            player = new BJYVideoPlayerImpl(this);
            room = new PBRoomImpl(this, getIntent().getLongExtra(EXTRA_ROOM_ID, 0),
                    getIntent().getLongExtra(EXTRA_SESSION_ID, 0), token);
        }
        getLifecycle().addObserver(player);
        binding.pbBjyVideoview.initPlayer(player);
        room.bindPlayer(player);
        BJYVideoPlayerImpl cloudPlayer = new BJYVideoPlayerImpl(this);
        binding.pbBjyCloudVideoView.initPlayer(cloudPlayer);
        cloudPlayer.addOnPlayerStatusChangeListener(status -> binding.activityCloudVideoContainer.setVisibility(View.VISIBLE));
        room.bindCloudVideoPlayer(cloudPlayer);

        pptView = new PPTView(this);
        binding.flPbContainerBig.setContent(pptView);
        ScrollView chatScroll = new ScrollView(this);
        chatView = new TextView(this);
        chatScroll.addView(chatView);
        binding.flPbChatContentContainer.addView(chatScroll);
        binding.ivPbChatSwitch.setOnClickListener(v -> binding.flPbChatContentContainer.setVisibility(
                binding.flPbChatContentContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        binding.fragmentLeftMenuAnnouncement.setOnClickListener(v -> room.requestAnnouncement());
        disposables.add(room.getChatVM().getObservableOfNotifyDataChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showChat));
        disposables.add(room.getObservableOfAnnouncementChange()
                .subscribe(notice -> Toast.makeText(this, notice.getContent(), Toast.LENGTH_SHORT).show()));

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

    private void showChat(List<IMessageModel> messages) {
        StringBuilder text = new StringBuilder();
        for (IMessageModel message : messages) {
            String from = message.getFrom() == null ? "" : message.getFrom().getName();
            text.append(from).append(": ").append(message.getContent()).append('\n');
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
        disposables.dispose();
        pptView.destroy();
        room.quitRoom();
        super.onDestroy();
    }
}
