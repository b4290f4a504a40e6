/*
 * Converts shape points and line-width factors to and from the compact text described below.
 * Encoding rounds each value, writes the deltas through writeNumber into a byte stream and
 * Base64-encodes the result. Decoding reverses this with decodeNumbers and running sums. Points
 * and factors keep separate delta chains, so each string must go back through its own decoder.
 */
package com.baijiayun.livecore;

import android.text.TextUtils;
import android.util.Base64;

import com.baijiayun.livecore.models.LPPointF;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The packed form of shape points (encodeType 2) and of their line width factors.
 * <p>
 * Each number is rounded to 1/10000 (points are fractions of the page, so this is as fine as the
 * four decimals of encodeType 0), taken as the difference from the number before it of the same
 * kind (x from the previous x, y from the previous y, a factor from the previous factor; the first
 * from 0), zigzag-mapped to an unsigned number (0, -1, 1, -2, ... become 0, 1, 2, 3, ...) and
 * written in 7-bit groups, low group first, the high bit set on every byte but a number's last.
 * The bytes are sent as Base64 without line breaks. Points are written x, y, x, y, ...
 * <p>
 * Decoding stops at the first malformed number and keeps what came before it; null or empty text
 * gives an empty list.
 */
public class ShapePointCodec {

    private static final float SCALE = 10000f;

    private ShapePointCodec() {
    }

    public static String encodePoints(List<LPPointF> points) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (points != null) {
            long lastX = 0, lastY = 0;
            for (LPPointF point : points) {
                // Example: (0.5, 0.25) then (0.5001, 0.25) scale to 5000, 2500 and then the deltas
                // 1, 0; zigzag turns these into 10000, 5000, 2, 0, and 10000 is written as bytes
                // 0x90 0x4E.
                long x = Math.round(point.x * SCALE);
                long y = Math.round(point.y * SCALE);
                writeNumber(out, x - lastX);
                writeNumber(out, y - lastY);
                lastX = x;
                lastY = y;
            }
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String encodeFactors(List<Float> factors) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (factors != null) {
            long last = 0;
            for (Float factor : factors) {
                // A null factor is written as 1, which is 10000 after scaling.
                long value = Math.round((factor == null ? 1f : factor) * SCALE);
                writeNumber(out, value - last);
                last = value;
            }
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static ArrayList<LPPointF> decodePoints(String text) {
        ArrayList<LPPointF> points = new ArrayList<>();
        long[] numbers = decodeNumbers(text);
        long x = 0, y = 0;
        // An odd count drops the last number, so an x with no following y is lost.
        for (int i = 0; i + 1 < numbers.length; i += 2) {
            x += numbers[i];
            y += numbers[i + 1];
            // Decoded values are multiples of 1/10000, so a round trip moves a coordinate by at
            // most 0.00005, plus float rounding.
            points.add(new LPPointF(x / SCALE, y / SCALE));
        }
        return points;
    }

    public static ArrayList<Float> decodeFactors(String text) {
        ArrayList<Float> factors = new ArrayList<>();
        long value = 0;
        for (long delta : decodeNumbers(text)) {
            value += delta;
            factors.add(value / SCALE);
        }
        return factors;
    }

    private static void writeNumber(ByteArrayOutputStream out, long value) {
        // value >> 63 is 0 for a non-negative value and all ones for a negative one, so -3 becomes
        // 5 and 3 becomes 6.
        long zigzag = (value << 1) ^ (value >> 63);
        // The unsigned shift keeps the top bit from refilling, so even the largest zigzag value
        // ends after at most 10 bytes.
        while ((zigzag & ~0x7FL) != 0) {
            out.write((int) ((zigzag & 0x7F) | 0x80));
            zigzag >>>= 7;
        }
        out.write((int) zigzag);
    }

    private static long[] decodeNumbers(String text) {
        if (TextUtils.isEmpty(text)) {
            return new long[0];
        }
        byte[] bytes;
        try {
            // DEFAULT accepts the NO_WRAP output and also text with line breaks; invalid Base64
            // yields no numbers instead of throwing.
            bytes = Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new long[0];
        }
        // Every number takes at least one byte, so the byte count bounds how many numbers there
        // can be.
        long[] numbers = new long[bytes.length];
        int count = 0;
        long zigzag = 0;
        int shift = 0;
        for (byte b : bytes) {
            // A number still unfinished after ten bytes stops decoding, and only the numbers
            // completed before it are kept.
            if (shift > 63) {
                break;
            }
            // At shift 63 only the lowest bit of the group fits; the higher bits fall off the
            // long.
            zigzag |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                // Undoes the zigzag: 5 becomes -3 and 6 becomes 3.
                numbers[count++] = (zigzag >>> 1) ^ -(zigzag & 1);
                zigzag = 0;
                shift = 0;
            } else {
                shift += 7;
            }
        }
        // A number whose last byte is missing is dropped.
        long[] result = new long[count];
        System.arraycopy(numbers, 0, result, 0, count);
        return result;
    }
}
