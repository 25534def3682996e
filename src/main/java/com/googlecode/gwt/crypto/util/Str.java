package com.googlecode.gwt.crypto.util;

import java.util.Arrays;

/**
 * Utility class for manipulation of String/binary data.
 */
public class Str {

    /**
     * This field used to preserve character of converting a String to byte[].
     */
    private static int delta[];

    /**
     * The bytes that {@code delta} was recorded for.
     */
    private static byte last[];

    /**
     * Method converts a char[] to byte[], keeping the low-order byte of each
     * char and recording the difference in {@code delta}.
     */
    public static byte[] toBytes(char[] str) {
        // Each char keeps only its low 8 bits. delta records what was cut off so that toChars can
        // add it back.
        byte buffer[] = new byte[str.length];

        // delta is static and replaced on every call, so toChars can only restore the input of the
        // latest toBytes or fromString.
        delta = new int[str.length];
        for (int i = 0; i < str.length; i++) {
            buffer[i] = (byte) str[i];
            // Char 0x0141 gives byte 0x41 and delta 0x100. Char 0xE9 gives byte -23 and delta 256,
            // since 233 - (-23) = 256.
            delta[i] = str[i] - buffer[i];
        }
        last = buffer.clone();
        return buffer;
    }

    /**
     * The inverse of toBytes(char[] str) and fromString(String s), converting a
     * byte[] into a char[], mapping low-order bytes.
     * 
     * @return char[] represented the passed byte array.
     */
    public static char[] toChars(byte[] bytes) {
        char buffer[];
        if (bytes == null) {
            buffer = new char[0];
        } else {
            buffer = new char[bytes.length];
            // The delta belongs only to bytes that begin with those of the latest toBytes or fromString.
            boolean recorded = delta != null && bytes.length >= last.length
                    && Arrays.equals(Arrays.copyOf(bytes, last.length), last);
            for (int i = 0; i < bytes.length; i++) {
                // Without a delta, each byte gives its low-order char, so byte -23 becomes char 0xE9.
                if (!recorded) {
                    buffer[i] = (char) (bytes[i] & 0xFF);
                } else {
                    if (i < delta.length) {
                        buffer[i] = (char) (bytes[i] + delta[i]);
                    } else {
                        // Positions beyond the recorded delta get no correction.
                        buffer[i] = (char) (bytes[i] & 0xFF);
                    }
                }
            }
        }
        return buffer;
    }

    /**
     * The inverse of toBytes(char[] str) and fromString(String s), converting a
     * byte[] into a String, mapping low-order bytes.
     */
    public static String toString(byte[] bytes) {
        return new String(toChars(bytes));
    }

    /**
     * Wrapper method call toBytes().
     */
    public static byte[] fromString(String str) {
        return toBytes(str.toCharArray());
    }
}
