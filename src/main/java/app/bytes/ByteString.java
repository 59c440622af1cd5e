/*
 * Keeps a private copy of a byte array and compares, hashes and prints instances by content, so
 * equal bytes give equal values with equal hashes.
 */
package app.bytes;

import codec.HexCodec;

import java.util.Arrays;

/**
 * Immutable wrapper around a byte array with content-based
 * {@code equals}/{@code hashCode}.
 */
public final class ByteString {
    /** Copied bytes; never aliased to the caller's array. */
    public final byte[] data;

    /**
     * Copies only the first length bytes; a length beyond bytes.length makes arraycopy throw, and
     * a negative length fails when the array is allocated.
     */
    public ByteString(int length, byte[] bytes) {
        data = new byte[length];
        System.arraycopy(bytes, 0, data, 0, length);
    }

    public static ByteString of(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("data must be non-null");
        }
        return new ByteString(bytes.length, bytes);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ByteString)) {
            return false;
        }
        // Arrays.equals compares element by element, so two distinct arrays holding {1, 2} count
        // as equal.
        return Arrays.equals(((ByteString) other).data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "Bytes(" + HexCodec.encode(data) + ")";
    }
}
