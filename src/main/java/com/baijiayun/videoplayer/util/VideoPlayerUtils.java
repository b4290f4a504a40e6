/*
 * Static, stateless helpers used around the player: URL tests and decoding, MD5 hashing, in-place
 * byte reversal and AES block decryption, file-name cleanup, and device and network labels.
 */
package com.baijiayun.videoplayer.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.baijiayun.playback.util.PBUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the player: URLs, hashes, the ev2 trailer's AES step and device facts.
 */
public class VideoPlayerUtils {

    private VideoPlayerUtils() {
    }

    /**
     * Whether the URL's path (without its query) ends with the suffix, e.g. ".ev2".
     */
    public static boolean isTargetUrl(String url, String suffix) {
        // Only the URL is lowercased, so the suffix must be given in lower case: "a/B.EV2?t=1"
        // becomes "a/b.ev2" and matches ".ev2".
        return url != null && getUrlWithoutParams(url).toLowerCase().endsWith(suffix);
    }

    public static String getUrlWithoutParams(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        // Cuts at the first '?'; a URL without one is returned unchanged.
        return query < 0 ? url : url.substring(0, query);
    }

    /**
     * A media address as the server sends it in enc_url: the address in Base64.
     */
    public static String decodeUrl(String encUrl) {
        if (TextUtils.isEmpty(encUrl)) {
            return "";
        }
        // Base64.DEFAULT accepts line breaks in the input; malformed Base64 makes decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(encUrl, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String encodeHeadInfo(String headInfo) {
        return PBUtils.encodeHeadInfo(headInfo);
    }

    public static byte[] md5WithByte(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        StringBuilder builder = new StringBuilder();
        for (byte b : md5WithByte(text)) {
            // Masking turns each byte into a value from 0 to 255, so every byte gives exactly two
            // lowercase hex digits and the result is 32 characters long.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * Reverses the bytes in place.
     */
    public static void reverse(byte[] bytes) {
        // Swaps pairs from both ends toward the middle; in an odd-length array the middle byte
        // stays put, and an empty array is left unchanged.
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte b = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = b;
        }
    }

    /**
     * The ev2 trailer's step: AES (ECB, no padding) with the 16-byte key; null when it fails.
     */
    public static byte[] aesDecrypt(byte[] key, byte[] data) {
        try {
            // With ECB and no padding, the data length must be a multiple of 16; any other length,
            // an invalid key length or any other cipher error throws and is returned below as
            // null.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getChars(byte[] bytes, Charset charset) {
        return new String(bytes, charset);
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * A name fit for a file: characters a file name cannot hold become "_".
     */
    public static String replaceIllegalChar(String name) {
        if (name == null) {
            return "";
        }
        // Each backslash, slash, colon, asterisk, question mark, double quote, angle bracket, bar
        // or whitespace character becomes one underscore, so "a b/c:d" gives "a_b_c_d".
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    public static String getAPNType(Context context) {
        return NetUtils.getNetworkTypeString(context);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        // Manufacturer and model, joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
