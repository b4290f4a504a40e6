/*
 * Loads SRT cues off the main thread and matches them against the player's position in whole
 * seconds. loadSubtitle reads and parses the file on the io scheduler, then swaps the cue list on
 * the main thread. Each time change from the player picks the first cue whose range holds the
 * position, and the listener hears only when the text differs from what was last shown.
 */
package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows a video's subtitles: loads an SRT file (online or local) and, as the player's time
 * passes, tells the listener the line of that second ("" when there is none).
 */
public class SubtitleEngine {
    /**
     * Matches a timing line such as 00:01:02,500 --> 00:01:05,000, with a comma or a dot before
     * the fraction; groups 1 to 4 are the start and 5 to 8 the end.
     */
    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private final List<Cue> cues = new ArrayList<>();
    private OnCubChangeListener listener;
    private boolean enabled = true;
    private Disposable loading;
    /**
     * The last text sent to the listener. It starts empty, so an empty line is not reported before
     * any text was shown.
     */
    private String shown = "";

    static final class Cue {
        final int start;
        final int end;
        final String text;

        Cue(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    public SubtitleEngine(IBJYVideoPlayer player) {
        player.addOnPlayingTimeChangeListener((position, duration) -> show(position));
    }

    public void setOnCubChangeListener(OnCubChangeListener listener) {
        this.listener = listener;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
        // Disabling blanks the line at once; re-enabling shows text again at the next time update.
        if (!enable) {
            notifyText("");
        }
    }

    public void loadSubtitle(String url) {
        // Cancels an earlier load so its result cannot replace the cues of this one. On failure
        // the old cues stay and the failure is only logged.
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.fromCallable(() -> read(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    cues.clear();
                    cues.addAll(list);
                }, e -> LogReporter.getInstance().logInfo("字幕加载失败 " + url + ": " + e.getMessage()));
    }

    private static List<Cue> read(String url) throws Exception {
        String text;
        if (url.startsWith("http")) {
            BJResponse response = RequestManagerProvider.getRequestManager().newGetCall(url).executeSync(SubtitleEngine.class);
            text = response.getResponseString();
        } else {
            text = new String(Files.readAllBytes(new File(url.replace("file://", "")).toPath()), StandardCharsets.UTF_8);
        }
        return parse(text == null ? "" : text);
    }

    static List<Cue> parse(String srt) {
        List<Cue> list = new ArrayList<>();
        // Blocks are split on blank lines once carriage returns are removed. In each block the
        // first timing line counts, lines before it such as the index are skipped, and lines after
        // it are joined with newlines as the text. A block without a timing line gives no cue.
        for (String block : srt.replace("\r", "").split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher matcher = TIME.matcher(lines[i]);
                if (matcher.find()) {
                    StringBuilder text = new StringBuilder();
                    for (int j = i + 1; j < lines.length; j++) {
                        text.append(j > i + 1 ? "\n" : "").append(lines[j]);
                    }
                    list.add(new Cue(seconds(matcher, 1), seconds(matcher, 5), text.toString()));
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Milliseconds are dropped: 00:01:02,500 gives 62 and 00:01:05,000 gives 65.
     */
    private static int seconds(Matcher matcher, int group) {
        return Integer.parseInt(matcher.group(group)) * 3600 + Integer.parseInt(matcher.group(group + 1)) * 60
                + Integer.parseInt(matcher.group(group + 2));
    }

    private void show(int position) {
        if (!enabled) {
            return;
        }
        String text = "";
        for (Cue cue : cues) {
            // Both ends count, so the cue 62 to 65 shows for positions 62 through 65. Where cues
            // overlap, the one earlier in the file wins.
            if (position >= cue.start && position <= cue.end) {
                text = cue.text;
                break;
            }
        }
        notifyText(text);
    }

    private void notifyText(String text) {
        if (!text.equals(shown)) {
            shown = text;
            if (listener != null) {
                listener.onCubChange(text);
            }
        }
    }

    public void release() {
        if (loading != null) {
            loading.dispose();
        }
        cues.clear();
        listener = null;
    }
}
