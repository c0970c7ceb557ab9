/*
 * Mutable byte buffer with hex conversion, built through static factories that copy the input into
 * a private array. The array may be read and changed in place, grown by append, ensureCapacity and
 * concat2, and zeroed by wipe.
 */
package com.sylatix.mobile_api.a;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;

import java.util.Arrays;

public final class HexBytes {

    private static final Logger2 LOG = LoggerFactory2.getInstance().createLogger(null);
    /**
     * getBytes returns this array itself, so writes through the returned array change this object.
     */
    private byte[] data;

    /**
     * Stores the char big-endian in two bytes: 'A' (0x0041) gives {0x00, 0x41}.
     */
    private HexBytes(final char b) {
        data = new byte[2];
        data[0] = (byte) ((0xFF00 & b) >> 8);
        data[1] = (byte) (b & 0xFF);
    }

    private HexBytes(final byte b) {
        data = new byte[1];
        data[0] = b;
    }

    /**
     * A new Java array is already zero-filled, so the loop runs only for a nonzero fill byte.
     */
    private HexBytes(final int size, final byte def) {
        data = new byte[size];
        if (def != 0) {
            for (int i = 0; i < data.length; i++) {
                data[i] = def;
            }
        }
    }

    /**
     * Copies the first size bytes; a size larger than the array makes arraycopy throw.
     */
    private HexBytes(final byte[] array, final int size) {
        data = new byte[size];
        System.arraycopy(array, 0, data, 0, size);
    }

    /**
     * An odd-length string gets a leading '0', so "ABC" becomes "0ABC" and decodes to {0x0A,
     * 0xBC}; bad characters are logged and rethrown as IllegalArgumentException.
     */
    private HexBytes(final String hexString) {
        String hex = hexString;
        if (hexString.length() % 2 != 0) {
            hex = '0' + hexString;
        }
        try {
            data = Hex.decodeHex(hex.toCharArray());
        } catch (DecoderException e) {
            LOG.error2("BA: " + e.getMessage());
            throw new IllegalArgumentException("Invalid HEX String: " + hex);
        }
    }

    public static HexBytes of(final byte b) {
        return new HexBytes(b);
    }

    public static HexBytes ofChar(final char c) {
        return new HexBytes((char) (c));
    }

    public static HexBytes zeros(final int size) {
        return new HexBytes(size, (byte) 0);
    }

    public static HexBytes copyOf(final HexBytes b) {
        final byte[] bytes = b.getBytes();
        return new HexBytes(bytes, bytes.length);
    }

    public static HexBytes fromHex(final String hex) {
        return new HexBytes(hex);
    }

    /**
     * Copies the array, so later changes to the argument do not reach the result.
     */
    public static HexBytes wrap(final byte[] array) {
        return new HexBytes(array, array.length);
    }

    public static HexBytes wrap(final byte[] array, final int size) {
        return new HexBytes(array, size);
    }

    /**
     * Two uppercase characters per byte: {0x0A, 0xBC} gives "0ABC".
     */
    public String toHex() {
        final String str = new String(Hex.encodeHex(data));
        return str.toUpperCase();
    }

    public byte[] getBytes() {
        return data;
    }

    public int length() {
        return data.length;
    }

    /**
     * Start is inclusive and end exclusive: slice(1, 3) of {1, 2, 3, 4} gives {2, 3}. An end past
     * the length is padded with zeros by copyOfRange.
     */
    public HexBytes slice(final int start, final int end) {
        return new HexBytes(Arrays.copyOfRange(data, start, end), end - start);
    }

    public void setByte(final int idx, final byte b) {
        data[idx] = b;
    }

    public byte getByte(final int idx) {
        return data[idx];
    }

    /**
     * Each call reallocates the array one byte larger, then fills the new last slot and returns
     * this.
     */
    public HexBytes append(final byte b) {
        int size = data.length;
        ensureCapacity(data.length + 1);
        data[size] = b;
        return this;
    }

    /**
     * Uses the platform default charset.
     */
    public String toAscii() {
        return new String(data);
    }

    public boolean isEmpty() {
        return data.length == 0;
    }

    public boolean equalsBytes(HexBytes target) {
        return Arrays.equals(data, target.getBytes());
    }

    /**
     * Only grows the array, keeping the existing bytes and zero-filling the new ones; a smaller
     * size does nothing.
     */
    public void ensureCapacity(final int size) {
        if (size > data.length) {
            final byte[] tdata = new byte[size];
            System.arraycopy(data, 0, tdata, 0, data.length);
            data = tdata;
        }
    }

    /**
     * Concatena un array de bytes al objeto actual.
     *
     * @param target array de bytes
     * @return Objeto actual.
     */
    public HexBytes concat2(HexBytes target) {
        // A null target or one with null bytes leaves this unchanged. When target is this object,
        // a copy serves as the source and is wiped afterwards, so {1, 2} concatenated with itself
        // gives {1, 2, 1, 2}.
        if (target != null && target.getBytes() != null) {
            final HexBytes hextarget;
            if (target == this) {
                hextarget = HexBytes.copyOf(target);
            } else {
                hextarget = target;
            }
            final int offset = data.length;
            final int concatLen = hextarget.length();
            ensureCapacity(data.length + concatLen);
            System.arraycopy(hextarget.getBytes(), 0, data, offset, concatLen);
            if (target == this) {
                hextarget.wipe();
            }
        }
        return this;
    }

    /**
     * Zeroes the contents in place; the length stays the same.
     */
    public void wipe() {
        if (this.data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    @Override
    public String toString() {
        return toHex();
    }
}
