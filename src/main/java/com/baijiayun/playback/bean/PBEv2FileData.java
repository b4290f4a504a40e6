/*
 * Immutable value built once the trailer is read.
 */
package com.baijiayun.playback.bean;

/**
 * The decrypted trailer of an ev2 media file: the XOR key (one char per byte) that the media
 * bytes before the trailer are XORed with, and the size of the whole file.
 */
public class PBEv2FileData {
    public final String xorKey;
    public final long fileSize;

    public PBEv2FileData(String xorKey, long fileSize) {
        this.xorKey = xorKey;
        this.fileSize = fileSize;
    }

    /**
     * Length of the media part, before the 112-byte trailer.
     */
    public long getMediaSize() {
        // E.g. a 10,000-byte file has 9,888 media bytes; files under 112 bytes give a negative
        // size.
        return fileSize - 112;
    }
}
