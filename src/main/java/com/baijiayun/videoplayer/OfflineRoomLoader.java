/*
 * Prepares an offline replay. start checks that the package file exists and unpacks it into a
 * folder named by the entry's key, unless the stamp file shows this package was already unpacked
 * there. It then records the folder's size on the entry and emits one PBRoomData whose signal
 * files and courseware images all point at local files. An IOException from checking, unpacking or
 * describing is logged and passed to the emitter, unless the emitter has been disposed.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.log.ZipUtils;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.ObservableEmitter;

/**
 * Unpacks a downloaded signal package into the offline folder (under the record's key) and
 * describes the room from it. The package holds all.json (the signals), user.json (optional),
 * chat/N.json (the chat segments, N from 0), expression.json with expression/ (the chat
 * expressions, named by key) and ppt/ (the courseware images). A folder already unpacked from the
 * same package and version is used as it is.
 */
public class OfflineRoomLoader {
    /**
     * The stamp file lives inside the unpacked folder and holds the version and package length the
     * folder came from.
     */
    private static final String VERSION_FILE = ".package";

    private final String packagePath;
    private final File offlineDir;
    private final long roomId;
    private final long sessionId;
    private final int version;
    private final PBRoomImpl.OfflineEntry entry;

    public OfflineRoomLoader(String packagePath, File offlineDir, long roomId, long sessionId, int version,
                             PBRoomImpl.OfflineEntry entry) {
        this.packagePath = packagePath;
        this.offlineDir = offlineDir;
        this.roomId = roomId;
        this.sessionId = sessionId;
        this.version = version;
        this.entry = entry;
    }

    public void start(ObservableEmitter<PBRoomData> emitter) {
        try {
            File packageFile = new File(packagePath);
            if (!packageFile.isFile()) {
                throw new IOException("no signal package at " + packagePath);
            }
            File dir = new File(offlineDir, entry.key);
            // Version 3 and a 1048576-byte package give the stamp 3:1048576, so a new version or a
            // package of a different size forces a fresh unpack.
            String stamp = version + ":" + packageFile.length();
            File versionFile = new File(dir, VERSION_FILE);
            if (!versionFile.isFile() || !stamp.equals(new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8))) {
                // The old folder is removed first, so files from a previous package cannot mix
                // with the new ones.
                FileUtils.safeDeleteFile(dir);
                ZipUtils.decompress(packagePath, dir.getAbsolutePath());
                // Written only after decompress returns, so an unpack that fails part way leaves
                // no stamp and is redone next time.
                Files.write(versionFile.toPath(), stamp.getBytes(StandardCharsets.UTF_8));
            }
            // Measured on every start, whether the folder was reused or not; the stamp file is
            // counted too.
            entry.signalSize = sizeOf(dir);
            emitter.onNext(describe(dir));
            emitter.onComplete();
        } catch (IOException e) {
            LogReporter.getInstance().logInfo("离线回放解压信令失败 room=" + roomId + "_" + sessionId + ": " + e.getMessage());
            // A disposed emitter gets no error, because RxJava would otherwise pass it to its
            // global error handler.
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    private PBRoomData describe(File dir) throws IOException {
        PBRoomData data = new PBRoomData();
        data.version = version;
        data.signal = new PBRoomData.PBSignal();
        data.signal.all = local(new File(dir, "all.json"));
        // all.json is the only required file. user.json, chat, expression.json and the expression
        // folder may be absent and leave their fields null, and pptFiles is then an empty map.
        if (data.signal.all == null) {
            throw new IOException("the signal package has no all.json");
        }
        data.signal.user = local(new File(dir, "user.json"));
        File[] chatFiles = new File(dir, "chat").listFiles();
        if (chatFiles != null && chatFiles.length > 0) {
            // Sorted by number, not by name, so 10.json comes after 2.json; the array's order is
            // the segment order.
            Arrays.sort(chatFiles, (a, b) -> Integer.compare(number(a), number(b)));
            List<PBRoomData.FileUrl> chat = new ArrayList<>();
            for (File file : chatFiles) {
                chat.add(local(file));
            }
            data.signal.chat = chat.toArray(new PBRoomData.FileUrl[0]);
        }
        data.signal.expression = local(new File(dir, "expression.json"));
        File expressionDir = new File(dir, "expression");
        if (expressionDir.isDirectory()) {
            data.signal.expressionDir = new PBRoomData.FileUrl();
            data.signal.expressionDir.localFile = expressionDir;
        }
        data.pptFiles = new HashMap<>();
        File[] images = new File(dir, "ppt").listFiles();
        if (images != null) {
            for (File image : images) {
                // Images are keyed by file name and mapped to their absolute paths.
                data.pptFiles.put(image.getName(), image.getAbsolutePath());
            }
        }
        return data;
    }

    private static PBRoomData.FileUrl local(File file) {
        if (!file.isFile()) {
            return null;
        }
        PBRoomData.FileUrl url = new PBRoomData.FileUrl();
        url.name = file.getName();
        url.url = "";
        url.localFile = file;
        return url;
    }

    private static int number(File file) {
        try {
            return Integer.parseInt(file.getName().replace(".json", ""));
        } catch (NumberFormatException e) {
            // A name that is not a number sorts after every numbered segment.
            return Integer.MAX_VALUE;
        }
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, which ends the recursion with that file's
        // length; an empty folder adds 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
