/*
 * Converts between doubles and 8-byte arrays, and splits arrays into lists of boxed bytes.
 */
package com.alviria.ctb.util;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 字节数组与 double 的互转（大端序 8 字节）
 */
public class ByteUtils {

    public static byte[] doubleToBytes(double value) {
        return ByteBuffer.allocate(8).putDouble(value).array();
    }

    public static double bytesToDouble(byte[] bytes) {
        // Reads the first 8 bytes big-endian; an array shorter than 8 throws
        // BufferUnderflowException.
        return ByteBuffer.wrap(bytes).getDouble();
    }

    /**
     * 按 size 个字节一块切分，最后一块可能不足 size
     */
    public static List<List<Byte>> splitIntoChunks(byte[] bytes, int size) {
        List<List<Byte>> chunks = new ArrayList<>();
        // size must be positive. For 10 bytes and a size of 4, the chunks hold 4, 4 and 2 bytes.
        for (int i = 0; i < bytes.length; i += size) {
            List<Byte> chunk = new ArrayList<>();
            for (int j = i; j < Math.min(i + size, bytes.length); j++) {
                chunk.add(bytes[j]);
            }
            chunks.add(chunk);
        }
        return chunks;
    }
}
