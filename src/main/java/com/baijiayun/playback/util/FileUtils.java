/*
 * File helpers: a recursive delete, and an insert that writes text into the middle of a file.
 */
package com.baijiayun.playback.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the file, or the folder with everything in it; a missing one is nothing to do.
     */
    public static void safeDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so the loop runs only for folders, emptying each
        // before it is deleted itself.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                safeDeleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Inserts the text at the byte position of the file, moving what follows.
     */
    public static void insert(String path, long position, String text) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            // Everything after position is read into memory, then the text and that tail are
            // written back from position. For example, "abcdef" at position 2 with "XY" becomes
            // "abXYcdef". A position at the end reads nothing, and the text is appended.
            byte[] rest = new byte[(int) Math.max(0, file.length() - position)];
            file.seek(position);
            file.readFully(rest);
            file.seek(position);
            // The text is written as UTF-8, so position counts bytes, not characters.
            file.write(text.getBytes(StandardCharsets.UTF_8));
            file.write(rest);
        }
    }
}
