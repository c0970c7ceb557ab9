package com.sylatix.mobile_api.codec;

import com.sylatix.mobile_api.a.HexBytes;

import java.math.BigInteger;

/** Contains functionality for decoding BCD encoded data. */
public enum BcdCodec {
    INSTANCE;

    /**
     * Combines two bytes into a 16 bit value, high byte first.
     *
     * @param high
     *            the high byte
     * @param low
     *            the low byte
     * @return the combined value.
     */
    public static char packNibbles(byte high, byte low) {
        // No nibble moves, so this equals ((high & 0xFF) << 8) | (low & 0xFF); high 0x12 and low
        // 0x34 give 0x1234, with no sign extension.
        char result = (char) ((((((high) & 0xF0) >>> 4) << 12) + ((high & 0x0F) << 8)) + (((((low) & 0xF0) >>> 4) << 4) + (low & 0x0F)));
        return result;
    }

    /**
     * Reads an unsigned 16 bit value.
     *
     * @param data
     *            the data array.
     * @param offset
     *            offset of the value to be read.
     * @param littleEndian
     *            the resulting value byte order.
     * @return the 16 bit value.
     */
    private static int readUnsigned16(byte[] data, int offset,
                                      boolean littleEndian) {
        int value;
        if (littleEndian) {
            // The high byte is not masked and may sign-extend; the mask at the end removes those
            // bits, so 0xFF 0x01 gives 65281.
            value = (data[offset + 1]) << 8;
            value |= (data[offset + 0] & 0xff);
        } else {
            value = (data[offset]) << 8;
            value |= (data[offset + 1] & 0xff);
        }
        // Java doesn't have explicit unsigned data types
        // So we need to enable/handle unsigned through logical AND operation
        return value & 0xffff;
    }

    /**
     * Reads the BCD digits from offset to an ASCII representation. Leading
     * zeroes are skipped and the last byte is written after a ".".
     *
     * @param data
     *            the byte array representing BCD digits.
     * @param offset
     *            the offset array with data to be read.
     * @param length
     *            the length array to read.
     * @return the ASCII data row stored in provided byte-wrapped array.
     */
    public static String bcdToString(byte[] data, int offset, int length) {
        // Rejects any range outside the array, and also an offset at the end of the array even
        // when length is 0.
        if ((offset >= data.length) || (offset + length > data.length)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // This counts bytes, not digits; each byte holds two digits.
        int numDigits = length;

        String result = "";
        boolean allZeroes = true;
        // Example: bytes {0x00, 0x12, 0x34, 0x05} give "1234.05"; only the last byte is written
        // after the point, and a length of 1 gives no point.
        for (int i = offset; i < offset + numDigits; i++) {
            byte highNibble = (byte) (data[i] >>> 4 & 0x0f);
            byte lowNibble = (byte) (data[i] & 0x0f);
            // Only nibbles 0 to 9 are accepted; sign and filler nibbles throw here.
            if ((highNibble > 9) || (lowNibble > 9)) {
                throw new IllegalArgumentException();
            }
            if (!allZeroes || highNibble != 0) {
                result += highNibble;
                allZeroes = false;
            }
            if (!allZeroes || lowNibble != 0) {
                result += lowNibble;
                allZeroes = false;
            }
            // Append a "." if the current two nibbles are
            // the last nibbles for the 2-digit-part.
            if (i == offset + numDigits - 2) {
                result += ".";
                // Clearing allZeroes keeps zeros after the point, so {0x00, 0x05} gives "0.05",
                // not "0.5".
                allZeroes = false;
            }
        }
        // Covers all-zero input ("" becomes "0") and values below one (".05" becomes "0.05").
        if (result.isEmpty() || result.charAt(0) == '.') {
            result = "0" + result;
        }
        return result;
    }

    /**
     * Reads a big-endian 16 bit value.
     *
     * @param data
     *            the data array.
     * @param offset
     *            offset of the value to be read.
     * @return the 16 bit value.
     */
    public static short readShort(byte[] data, int offset) {
        // Values above 0x7FFF come back negative; 0x9F 0x10 gives (short) 0x9F10.
        return (short) readUnsigned16(data, offset, false);
    }

    /**
     * Null is ignored; otherwise wipe is called on the buffer.
     */
    public static void closeQuietly(HexBytes buffer) {
        if (null != buffer) {
            buffer.wipe();
        }
    }

    /**
     * Overwrites the contents of the buffer with zeroes.
     *
     * @param buffer
     *            the buffer to be overwritten.
     */
    public static void zeroize(byte[] buffer) {
        if (null == buffer) {
            return;
        }
        for (int index = 0, length = buffer.length; index < length; index++) {
            buffer[index] = 0;
        }
    }

    /**
     * Checks whether the nibble is a sign nibble, 3 or 6 if false then it is a
     * filler nibble.
     *
     * @param value
     *            the value to check.
     * @return <b>true</b> if is sign nibble, <b>false</b> otherwise.
     */
    public static boolean isSignNibble(byte value) {
        // Only the low nibble is checked, and the high nibble is ignored.
        byte lowNibble = (byte) (value & 0x0F);
        if (lowNibble == 3 || lowNibble == 6) {
            return true;
        }
        return false;
    }

    /**
     * Converts a long into BCD form. The decimal digits are packed two per
     * byte, most significant first, and the result is left-padded with zero
     * bytes to <code>targetPaddedLength</code>.
     *
     * @return the byte array of size requested (BCD digits represented in byte
     *         array)
     */
    public static byte[] longToBcd(long data, int targetPaddedLength) {

        byte[] result;

        // Counts decimal digits; 0 has none, so it encodes as targetPaddedLength zero bytes.
        int tempLen = 0;
        long tempData = data;

        // Detect length
        while (tempData != 0) {
            tempLen++;
            tempData /= 10;
        }
        int numDigits = tempLen;
        boolean isInFourBitFormat = false;
        // An odd digit count needs an extra byte, and the leading digit then sits alone in the low
        // nibble.
        if (tempLen % 2 != 0) {
            isInFourBitFormat = true;
            tempLen = (tempLen + 1) / 2;
        } else {
            tempLen = tempLen / 2;
        }

        // Copy data
        tempData = data;
        result = new byte[tempLen];

        int position;
        // Digits are taken least significant first; for 12345 this loop yields {0x45, 0x23, 0x01}.
        for (position = 0; position < numDigits; ++position) {
            byte bcdByteValue = (byte) (tempData % 10);
            // Fill one byte with 2 decimals, if there are 2 decimals to store.
            if (position == numDigits - 1 && isInFourBitFormat) {
                result[position / 2] = bcdByteValue;
            } else {
                // Ensure that 2 decimals are in the same byte.
                if (position % 2 == 0) {
                    result[position / 2] = bcdByteValue;
                } else {
                    result[position / 2] = (byte) ((byte) (bcdByteValue << 4) | (byte) result[position / 2]);
                }
            }
            tempData = tempData / 10;
        }

        // Reverse the byte order.
        for (position = 0; position < (tempLen / 2); ++position) {
            byte value = result[position];
            result[position] = result[result.length - position - 1];
            result[result.length - position - 1] = value;
        }

        // Continuing the example, the reversed {0x01, 0x23, 0x45} padded to 4 becomes {0x00, 0x01,
        // 0x23, 0x45}. A target below the digit byte count throws.
        if (targetPaddedLength != tempLen) {
            byte[] correctedResult = new byte[targetPaddedLength];
            System.arraycopy(result, 0, correctedResult, targetPaddedLength
                    - tempLen, tempLen);
            result = correctedResult;
        }

        return result;
    }

    /**
     * &quot;Xors&quot; the data of two arrays.
     *
     * @param left
     *            the left byte array operand.
     * @param leftOff
     *            the offset where do we start reading from the left array
     * @param right
     *            the right byte array operand.
     * @param rightOff
     *            the offset where do we start reading from the right array
     * @param lengthToParse
     *            the length to be read from both the arrays
     * @return the byte representation of the xor operation result.
     */
    public static byte[] xorBytes(byte[] left, int leftOff, byte[] right,
                                  int rightOff, int lengthToParse) {

        // Both arrays must hold lengthToParse bytes from their offsets, else indexing throws;
        // neither input is changed.
        byte[] result = new byte[lengthToParse];
        for (int index = 0; index < lengthToParse; index++) {
            result[index] = (byte) (left[index + leftOff] ^ right[index
                    + rightOff]);
        }
        return result;
    }

    public static String toBcdString(HexBytes data) {
        return bcdToString(data.getBytes(), 0, data.length());
    }

    /**
     * Returns a value indicating whether all elements of the array are equal
     * to 0.
     *
     * @param data
     *            the byte array.
     * @return <b>true</b> if all the elements of the array are 0 else
     *         <b>false</b>.
     */
    public static boolean isZero2(byte[] data) {
        // Null throws; an empty array counts as all zero.
        if (data == null) {
            throw new NullPointerException(
                    "Input data is null in isZero(...)");
        } else {
            for (byte d : data) {
                if (d != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns a subarray.
     *
     * @param source
     *            the source array.
     * @param start
     *            the start index (inclusive).
     * @param end
     *            the end index (exclusive).
     * @return the subarray.
     */
    public static byte[] copyRange(byte[] source, int start, int end) {
        // Equal indices give an empty array; end before start throws on the negative size.
        byte[] result = new byte[end - start];
        System.arraycopy(source, start, result, 0, result.length);
        return result;
    }

    /**
     * Returns the short at position 0.
     */
    public static int readShortFrom(HexBytes data) {
        // The sign is applied before widening, so 0xFF 0xFF gives -1, not 65535.
        return readShort(data.getBytes(), 0);
    }

    /**
     * Converts a byte array containing only BCD digits {0..9} into a big
     * integer.
     *
     * @param value the BCD encoded digits.
     * @return the decoded number.
     */
    public static BigInteger bcdToBigInteger(byte[] value) {
        // Leading zero digits stay in the string but vanish in the number: {0x01, 0x23} gives 123.
        StringBuilder str = new StringBuilder(value.length * 2);
        for (byte b : value) {
            int nibble1 = (b & 0xf0) >> 4;
            if (nibble1 < 0 || nibble1 > 9) {
                throw new IllegalArgumentException("Invalid digit: "
                        + nibble1);
            }
            str.append((char) (0x30 + nibble1));

            int nibble2 = b & 0x0f;
            if (nibble2 < 0 || nibble2 > 9) {
                throw new IllegalArgumentException("Invalid digit: "
                        + nibble2);
            }
            str.append((char) (0x30 + nibble2));
        }
        // An empty array yields an empty string, which BigInteger rejects with
        // NumberFormatException.
        return new BigInteger(str.toString(), 10);

    }

}
