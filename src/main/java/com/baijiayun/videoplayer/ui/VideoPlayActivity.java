package com.baijiayun.videoplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.ui.databinding.BjyPbActivityVideoPlayBinding;
import com.baijiayun.videoplayer.ui.utils.PiPHelper;

/**
 * The video-play screen: one video, online by id and token or a downloaded one by its video id
 * (from DownloadManager's tasks), in the player view with its controls. In the background the video
 * goes on in a floating window (picture-in-picture), and comes back when the screen does.
 */
public class VideoPlayActivity extends AppCompatActivity {
    public static final String EXTRA_VIDEO_ID = "video_id";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_DOWNLOADED = "downloaded";

    private BjyPbActivityVideoPlayBinding binding;
    private IBJYVideoPlayer player;
    private PiPHelper pipHelper;

    public static Intent newIntent(Context context, long videoId, String token) {
        return new Intent(context, VideoPlayActivity.class)
                .putExtra(EXTRA_VIDEO_ID, videoId)
                .putExtra(EXTRA_TOKEN, token);
    }

    public static Intent newOfflineIntent(Context context, long videoId) {
        return new Intent(context, VideoPlayActivity.class)
                .putExtra(EXTRA_VIDEO_ID, videoId)
                .putExtra(EXTRA_DOWNLOADED, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BjyPbActivityVideoPlayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        player = new BJYVideoPlayerImpl(this);
        getLifecycle().addObserver(player);
        binding.bjyvideoview.initPlayer(player);
        player.enableBreakPointMemory(this);
        pipHelper = new PiPHelper(this, player);

        long videoId = getIntent().getLongExtra(EXTRA_VIDEO_ID, 0);
        if (getIntent().getBooleanExtra(EXTRA_DOWNLOADED, false)) {
            DownloadTask task = DownloadManager.getInstance(this).getTaskByVideoId(videoId);
            if (task != null) {
                binding.bjyvideoview.setTitle(task.getVideoDownloadInfo().videoName);
                player.setupLocalVideoWithDownloadModel(task.getVideoDownloadInfo());
            }
        } else {
            player.setupOnlineVideoWithId(videoId, getIntent().getStringExtra(EXTRA_TOKEN));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pipHelper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pipHelper.onStop(binding.bjyvideoview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pipHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        pipHelper.onDestroy();
        super.onDestroy();
    }

    public IBJYVideoPlayer getPlayer() {
        return player;
    }
}
