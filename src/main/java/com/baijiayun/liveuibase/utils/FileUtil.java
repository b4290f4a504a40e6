/*
 * Classifies names by extension against three fixed lists through one matcher, hasType, and copies
 * files by streaming. The lists overlap: pdf and the office formats appear in both the preview and
 * static lists, while gif and webp are images that the static list leaves out.
 */
package com.baijiayun.liveuibase.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File kinds by name (images, documents that can be previewed or shown as courseware) and a file
 * copy.
 */
public class FileUtil {

    /**
     * Entries are lower case only; hasType lower-cases the name before comparing.
     */
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] PREVIEW_TYPES = {"pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt"};
    private static final String[] STATIC_DOC_TYPES = {"pdf", "doc", "docx", "ppt", "pptx", "jpg", "jpeg", "png", "bmp"};

    private FileUtil() {
    }

    /**
     * Whether a file name, or an extension with or without its dot, names an image.
     */
    public static boolean isImageFile(String name) {
        return hasType(name, IMAGE_TYPES);
    }

    /**
     * Whether a document of this name can be previewed.
     */
    public static boolean checkPreviewFileValid(String name) {
        return hasType(name, PREVIEW_TYPES);
    }

    /**
     * Whether a file at this path can be shown as static courseware.
     */
    public static boolean checkStaticFilePathValid(String filePath) {
        return hasType(filePath, STATIC_DOC_TYPES);
    }

    private static boolean hasType(String name, String[] types) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        int dot = lower.lastIndexOf('.');
        // With no dot, the whole name counts as the extension, so "png", ".png" and "photo.PNG"
        // all match; "archive.tar.gz" checks only "gz".
        String ext = dot >= 0 ? lower.substring(dot + 1) : lower;
        for (String type : types) {
            if (type.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies {@code src} to {@code dst}, making dst's folder first. Returns false when it fails.
     */
    public static boolean copy(File src, File dst) {
        File dir = dst.getParentFile();
        // Stops before opening any stream when the folder is missing and cannot be made.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // Both streams close on every path; a failure partway through returns false and can leave
        // a partly written dst.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at the end of the file; each pass writes exactly the n bytes
            // read, since the last chunk is usually shorter than the buffer.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
