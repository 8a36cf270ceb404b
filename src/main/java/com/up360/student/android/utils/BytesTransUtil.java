/*
 * Converts little-endian 16-bit PCM bytes to samples; an odd trailing byte is dropped.
 */
package com.up360.student.android.utils;

/**
 * 字节与采样值转换（16位小端PCM）
 */
public class BytesTransUtil {

    public static short[] Bytes2Shorts(byte[] buf) {
        short[] shorts = new short[buf.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            // The low byte is masked to stop sign extension: 0x34, 0x12 gives 0x1234.
            shorts[i] = (short) ((buf[i * 2] & 0xff) | (buf[i * 2 + 1] << 8));
        }
        return shorts;
    }
}
