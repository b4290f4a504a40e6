/*
 * Replays recorded classes from a local VodServer through PBRoomImpl under Robolectric. setUp
 * serves the sample class 5001 and turns on playback user signals. Each test binds a player to a
 * room, enters it and then moves the main looper's clock on. It then waits for chat, document
 * page, shape, user or video state to match. The launch listener writes progress and errors into
 * steps and hands the room to entered, which the tests poll. The cases cover seeking, a chat
 * segment that cannot be read, a two-room mixed playback and offline play of a download.
 */
package com.baijiayun.playback.mocklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.VodTestSupport;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.viewmodel.ChatVM;
import com.baijiayun.playback.viewmodel.OnlineUserVM;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.standin.vod.VodServer;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.BJYVideoPlayerMixedImpl;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.nj.baijiayun.TestSupport;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Replaying a recorded class against the stand-in playback server.
 */
@RunWith(RobolectricTestRunner.class)
public class PBRoomImplTest {
    private VodServer server;
    private Activity activity;
    /**
     * Launch progress as "step/total" strings, with any launch error added to the same list so it
     * shows up in the step assertions.
     */
    private final List<String> steps = new ArrayList<>();
    private PBRoom entered;

    @Before
    public void setUp() throws Exception {
        server = VodTestSupport.startServer(60);
        server.addSampleClass(5001, 0, "room-token");
        // The flag is static, so tearDown turns it back off to keep it out of other tests.
        BJYPlayerSDK.enablePlaybackUserSignal = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        BJYPlayerSDK.enablePlaybackUserSignal = false;
        server.stop();
    }

    private LPLaunchListener launchListener() {
        return new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
                steps.add(step + "/" + totalStep);
            }

            @Override
            public void onLaunchError(LPError error) {
                steps.add("error " + error.getCode() + " " + error.getMessage());
            }

            @Override
            public void onLaunchSuccess(PBRoom room) {
                entered = room;
            }
        };
    }

    /**
     * The shapes a whiteboard showing the page holds, as the room's shape view model tells it.
     */
    private static final class PageShapes implements ShapeVM.LPShapeReceiverListener {
        final Map<String, LPShapeModel> shapes = new LinkedHashMap<>();

        @Override
        public void onShapeAdd(String docId, int page, List<LPShapeModel> list) {
            if ("d1".equals(docId) && page == 1) {
                for (LPShapeModel shape : list) {
                    shapes.put(shape.id, shape);
                }
            }
        }

        @Override
        public void onShapeAppend(String docId, int page, List<LPShapeModel> chunks) {
        }

        @Override
        public void onShapeUpdate(String docId, int page, List<LPShapeModel> list) {
            // An update re-puts the shape by id; re-inserting a key does not change its place in
            // the LinkedHashMap.
            onShapeAdd(docId, page, list);
        }

        @Override
        public void onShapeDelete(String docId, int page, List<String> shapeIds) {
            if ("d1".equals(docId) && page == 1) {
                for (String id : shapeIds) {
                    shapes.remove(id);
                }
            }
        }

        @Override
        public void onShapeClear(String docId, int page) {
            // A clear with a null doc id empties the map whatever the page.
            if (docId == null || ("d1".equals(docId) && page == 1)) {
                shapes.clear();
            }
        }
    }

    /**
     * Joins the chat's message ids with single spaces, giving "" for an empty chat.
     */
    private static String messages(ChatVM chat) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < chat.getMessageCount(); i++) {
            ids.append(chat.getMessage(i).getId()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void replaysTheChatTheDocumentPageAndTheShapesOfTheMomentAndFollowsSeeks() throws Exception {
        BJYVideoPlayerImpl player = new BJYVideoPlayerImpl(activity);
        player.bindPlayerView(new BJYPlayerView(activity));
        PBRoomImpl room = new PBRoomImpl(activity, 5001, "room-token");
        room.bindPlayer(player);
        ChatVM chat = room.getChatVM();
        OnlineUserVM users = room.getOnlineUserVM();
        List<LPAnimChangeModel> pages = new ArrayList<>();
        room.getDocListVM().getObservableOfDocPageIndex().subscribe(pages::add);
        PageShapes shapes = new PageShapes();
        // The shape view model is created and started before entering, so the shapes of the first
        // moments reach PageShapes.
        ShapeVM shapeVM = room.newShapeVM(shapes);
        shapeVM.start();

        room.enterRoom(launchListener());
        TestSupport.waitFor(() -> entered == room);
        // An online room reports four launch steps, against three for the offline room below.
        assertEquals("[1/4, 2/4, 3/4, 4/4]", steps.toString());
        TestSupport.waitFor(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        TestSupport.waitFor(() -> room.getDocListVM().getDocList().size() == 4);

        // After 16 s of clock, chat holds m1 to m3, the page is at absolute index 2, shapes s1 and
        // s2 are shown and three users are online.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        TestSupport.waitFor(() -> "m1 m2 m3".equals(messages(chat)));
        TestSupport.waitFor(() -> !pages.isEmpty() && pages.get(pages.size() - 1).absoluteIndex == 2);
        TestSupport.waitFor(() -> shapes.shapes.keySet().toString().equals("[s1, s2]"));
        TestSupport.waitFor(() -> users.getUserCount() == 3);

        // Seeking back to 5 s trims chat to m1, returns to page 1 and clears the page's shapes.
        player.seek(5);
        TestSupport.waitFor(() -> "m1".equals(messages(chat)));
        TestSupport.waitFor(() -> pages.get(pages.size() - 1).absoluteIndex == 1);
        assertTrue(shapes.shapes.isEmpty());

        player.seek(20);
        TestSupport.waitFor(() -> "m1 m2 m3".equals(messages(chat)));
        TestSupport.waitFor(() -> pages.get(pages.size() - 1).absoluteIndex == 3);
        // After the seek, the shapes of d1 page 1 are asked for again, and s1 and s2 come back.
        shapeVM.requestPageAllShape("d1", 1);
        TestSupport.waitFor(() -> shapes.shapes.keySet().toString().equals("[s1, s2]"));

        // 11 s more adds m4, and a new request shows that s1 has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        TestSupport.waitFor(() -> "m1 m2 m3 m4".equals(messages(chat)));
        shapeVM.requestPageAllShape("d1", 1);
        TestSupport.waitFor(() -> shapes.shapes.keySet().toString().equals("[s2]"));
        room.quitRoom();
    }

    @Test
    public void aChatSegmentThatFailsToLoadLeavesTheNextToLoad() throws Exception {
        String teacher = "{\"id\":\"100\",\"name\":\"老师\",\"type\":1}";
        VodServer.Room recorded = server.addRoom(5002, 0, "token-c", server.addVideo(500200, "token-c", "回放", 60, false));
        recorded.setSignals("[{\"message_type\":\"wb\",\"doc\":{\"page_list\":[{\"width\":1280,\"height\":720,\"url\":\""
                + server.getFileBaseUrl() + "/ppt/wb.png\"}]}}]");
        // The first segment's time is no number: reading it fails.
        recorded.addChatSegment("[{\"message_type\":\"message_receive\",\"offset_timestamp\":\"early\"}]");
        recorded.addChatSegment("[{\"message_type\":\"message_receive\",\"offset_timestamp\":3,\"id\":\"m5\",\"content\":\"hi\","
                + "\"from\":" + teacher + ",\"to\":\"-1\",\"timestamp\":1600000003}]");
        BJYVideoPlayerImpl player = new BJYVideoPlayerImpl(activity);
        player.bindPlayerView(new BJYPlayerView(activity));
        PBRoomImpl room = new PBRoomImpl(activity, 5002, "token-c");
        room.bindPlayer(player);
        ChatVM chat = room.getChatVM();

        room.enterRoom(launchListener());
        TestSupport.waitFor(() -> entered == room);
        TestSupport.waitFor(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // 5 s of clock passes the message's offset of 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.waitFor(() -> "m5".equals(messages(chat)));
        room.quitRoom();
    }

    @Test
    public void playsTheRoomsOfAMixedPlaybackOneAfterAnother() throws Exception {
        // Mixed playback 7001 joins sample classes 5101 and 5102, which play one after the other.
        server.addMixedPlayback("7001", "mixed-token", "合并回放",
                server.addSampleClass(5101, 0, "token-a"), server.addSampleClass(5102, 0, "token-b"));
        BJYVideoPlayerMixedImpl player = new BJYVideoPlayerMixedImpl(activity);
        player.bindPlayerView(new BJYPlayerView(activity));
        PBRoomImpl room = new PBRoomImpl(activity, "7001", "mixed-token");
        room.bindPlayer(player);
        // When a seek crosses into another video, the room switches its playback too.
        player.addOnSeekSwitchVideoListener((oldTime, newTime) -> room.switchPlayback(null));
        ChatVM chat = room.getChatVM();

        room.enterRoom(launchListener());
        TestSupport.waitFor(() -> entered == room);
        TestSupport.waitFor(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // The player reports 120 s for the whole mixed playback and starts on video 510100.
        assertEquals(120, player.getDuration());
        assertEquals(510100, player.getVideoInfo().getVideoId());

        // In its last minute the first room preloads the next room's signal; it lands long before
        // the end on a real clock, so it does here before the clock runs on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Index 1 is the second room, whose signal must be loaded before the clock runs on.
        TestSupport.waitFor(() -> room.mixedRooms.get(1).isSignalLoadSuccess);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The next room loads over the network and starts on the main looper's clock: let it run on.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return player.getVideoInfo().getVideoId() == 510200 && player.isPlaying();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The room's chat loads over the network too: the clock runs on while it may come, short of
        // the second message (at 68 s).
        TestSupport.waitFor(() -> {
            // The clock only advances below 66 s, so it cannot reach the message at 68 s.
            if (player.getCurrentPosition() < 66) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            return player.getCurrentPosition() >= 64 && "m1".equals(messages(chat));
        });
        // The second room's signal was fetched from the server.
        assertTrue(server.getRequests().contains("GET /signal/5102_0/all.json"));
        room.quitRoom();
    }

    @Test
    public void playsADownloadedClassOffline() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(activity);
        manager.setTargetFolder(new File(activity.getFilesDir(), "downloads").getAbsolutePath());
        manager.loadDownloadInfo(true);
        // blockingFirst waits for the task to be created, and the test then waits for the download
        // to finish.
        DownloadTask task = manager.newPlaybackDownloadTask("示例回放", 5001, 0, "room-token", "").blockingFirst();
        task.start();
        TestSupport.waitFor(() -> task.getTaskStatus() == TaskStatus.Finish);
        // Stopping the server means everything that follows must come from the downloaded files.
        server.stop();

        BJYVideoPlayerImpl player = new BJYVideoPlayerImpl(activity);
        player.bindPlayerView(new BJYPlayerView(activity));
        PBRoomImpl room = new PBRoomImpl(activity, task.getVideoDownloadInfo(), task.getSignalDownloadInfo());
        room.bindPlayer(player);
        ChatVM chat = room.getChatVM();
        room.enterRoom(launchListener());
        TestSupport.waitFor(() -> entered == room);
        // Offline entry takes three launch steps, not four.
        assertEquals("[1/3, 2/3, 3/3]", steps.toString());
        assertTrue(room.isPlaybackOffline());
        // Chat expressions point at local files.
        assertTrue(chat.getExpressions().get("smile").startsWith("file:"));
        TestSupport.waitFor(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        assertTrue(player.isPlayLocalVideo());

        // After 9 s of clock, chat holds m1 and m2 and the four documents are listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        TestSupport.waitFor(() -> "m1 m2".equals(messages(chat)));
        TestSupport.waitFor(() -> room.getDocListVM().getDocList().size() == 4);
        room.quitRoom();
    }
}
