/*
 * Sets up one player for a video screen, with breakpoint memory and a picture-in-picture helper
 * that receives the resume, stop, activity-result and destroy calls. An offline intent looks up
 * the DownloadManager task for the video id and plays its downloaded file; when there is no task,
 * nothing plays. An online intent plays by id and token and fetches the video's quizzes. On each
 * playing-time tick the first quiz whose second has been reached is removed and shown. showQuiz
 * then walks through its questions in dialogs, pausing playback, submitting each answer and
 * resuming at the end.
 */
package com.baijiayun.videoplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.playback.util.LPDeviceUuidFactory;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.bean.VideoQuizAnswerModel;
import com.baijiayun.videoplayer.bean.VideoQuizListModel;
import com.baijiayun.videoplayer.ui.databinding.BjyPbActivityVideoPlayBinding;
import com.baijiayun.videoplayer.ui.databinding.BjyPbDialogVideoQuizBinding;
import com.baijiayun.videoplayer.ui.databinding.BjyPbDialogVideoQuizOptionsBinding;
import com.baijiayun.videoplayer.ui.utils.PiPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The video-play screen: one video, online by id and token or a downloaded one by its video id
 * (from DownloadManager's tasks), in the player view with its controls. In the background the video
 * goes on in a floating window (picture-in-picture), and comes back when the screen does. An online
 * video's quizzes pop up at their times.
 */
public class VideoPlayActivity extends AppCompatActivity {
    public static final String EXTRA_VIDEO_ID = "video_id";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_DOWNLOADED = "downloaded";

    private BjyPbActivityVideoPlayBinding binding;
    private IBJYVideoPlayer player;
    private PiPHelper pipHelper;
    /**
     * Quizzes still waiting to show. Each is removed when it pops, so it shows at most once, even
     * after a seek back.
     */
    private final List<VideoQuizListModel.VideoQuizModel> quizzes = new ArrayList<>();
    /**
     * The dialog currently or most recently shown; while it is showing, no other quiz pops up.
     */
    private Dialog quizDialog;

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
            // When no task exists for the id, nothing is loaded and the title stays unset.
            DownloadTask task = DownloadManager.getInstance(this).getTaskByVideoId(videoId);
            if (task != null) {
                binding.bjyvideoview.setTitle(task.getVideoDownloadInfo().videoName);
                player.setupLocalVideoWithDownloadModel(task.getVideoDownloadInfo());
            }
        } else {
            String token = getIntent().getStringExtra(EXTRA_TOKEN);
            player.setupOnlineVideoWithId(videoId, token);
            // The viewer is named as the player names one without user info: by the device id.
            String user = LPDeviceUuidFactory.getInstance().getDeviceUuid(this).toString();
            // Quizzes delivered to the callback are appended to the pending list.
            player.getVideoQuizList(user, String.valueOf(videoId), token, quizzes::addAll);
            // Position and timePoint are both in seconds, so a quiz at 30 pops on the first tick
            // at 30 or later. After a seek past several quizzes, they pop one per tick, each only
            // after the previous dialog has closed.
            player.addOnPlayingTimeChangeListener((position, duration) -> {
                for (VideoQuizListModel.VideoQuizModel quiz : quizzes) {
                    if (position >= quiz.timePoint && (quizDialog == null || !quizDialog.isShowing())) {
                        // Returning right after the remove ends the for-each loop, which would
                        // otherwise throw ConcurrentModificationException on its next step.
                        quizzes.remove(quiz);
                        showQuiz(quiz, 0, user, String.valueOf(videoId), token);
                        return;
                    }
                }
            });
        }
    }

    /**
     * Pauses the video for the quiz's questions, one after another; each answer is submitted, and
     * after the last one, or a skip, the video goes on.
     */
    private void showQuiz(VideoQuizListModel.VideoQuizModel quiz, int index, String user, String videoId, String token) {
        // Past the last question, or when there are no questions, playback resumes and the chain
        // ends.
        if (quiz.questions == null || index >= quiz.questions.size()) {
            player.play();
            return;
        }
        // Paused again for each question, so the video stays paused across consecutive dialogs.
        player.pause();
        VideoQuizListModel.Question question = quiz.questions.get(index);
        BjyPbDialogVideoQuizBinding view = BjyPbDialogVideoQuizBinding.inflate(getLayoutInflater());
        view.videoQuizWindowTitle.setText(quiz.title);
        view.videoQuizTitleTv.setText(question.content);
        // One flag per option, shared with the adapter, which toggles them. When there are no
        // options, the array is empty and so is the list.
        boolean[] chosen = new boolean[question.options == null ? 0 : question.options.size()];
        view.videoQuizOptionsRecycler.setLayoutManager(new LinearLayoutManager(this));
        view.videoQuizOptionsRecycler.setAdapter(new OptionsAdapter(question.options, chosen));
        // Not cancelable, so the dialog closes only through skip or a confirmed answer.
        quizDialog = new Dialog(this);
        quizDialog.setCancelable(false);
        quizDialog.setContentView(view.getRoot());
        // Skip drops the rest of this quiz's questions and resumes playback.
        view.videoQuizSkipTv.setOnClickListener(v -> {
            quizDialog.dismiss();
            player.play();
        });
        view.videoQuizConfirmTv.setOnClickListener(v -> {
            // Chosen flags become letters in option order. For example, choosing options 0 and 2
            // gives "AC".
            StringBuilder solution = new StringBuilder();
            for (int i = 0; i < chosen.length; i++) {
                if (chosen[i]) {
                    solution.append((char) ('A' + i));
                }
            }
            // With nothing chosen the tap is ignored and the dialog stays open.
            if (solution.length() == 0) {
                return;
            }
            VideoQuizAnswerModel answer = new VideoQuizAnswerModel();
            answer.token = token;
            answer.userNumber = user;
            answer.userName = user;
            answer.videoId = videoId;
            answer.questionId = question.id;
            answer.solution = solution.toString();
            // The comparison is exact, so both the case and the order of the letters matter.
            answer.isRight = answer.solution.equals(question.answer) ? 1 : 0;
            player.sendVideoQuizAnswer(answer);
            quizDialog.dismiss();
            // The next question opens in a new dialog after this one closes, with the index one
            // higher for each answer.
            showQuiz(quiz, index + 1, user, videoId, token);
        });
        quizDialog.show();
    }

    /**
     * The options of a question, lettered A, B, ...; a tap chooses or unchooses one.
     */
    private static class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> options;
        private final boolean[] chosen;

        OptionsAdapter(List<String> options, boolean[] chosen) {
            this.options = options;
            this.chosen = chosen;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; each
            // row's views are bound again in onBindViewHolder.
            return new RecyclerView.ViewHolder(BjyPbDialogVideoQuizOptionsBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false).getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BjyPbDialogVideoQuizOptionsBinding row = BjyPbDialogVideoQuizOptionsBinding.bind(holder.itemView);
            row.alphabeticOptions.setText(String.valueOf((char) ('A' + position)));
            row.optionsContent.setText(options.get(position));
            row.itemSelectedIv.setVisibility(chosen[position] ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the row is tapped, not when it was bound, so a tap
                // toggles the row it is currently on.
                chosen[holder.getAdapterPosition()] = !chosen[holder.getAdapterPosition()];
                notifyItemChanged(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            // Counted from chosen rather than options, so a null options list gives zero rows and
            // options.get is never called.
            return chosen.length;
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
        // On stop the player view is handed to the helper for the floating window.
        pipHelper.onStop(binding.bjyvideoview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pipHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so that it does not outlive its activity's window.
        if (quizDialog != null) {
            quizDialog.dismiss();
        }
        pipHelper.onDestroy();
        super.onDestroy();
    }

    public IBJYVideoPlayer getPlayer() {
        return player;
    }
}
