package com.sylatix.mobile_api.codec.tlv;

public class TlvLength {

    /**
     * Counts the length field including its first byte: 0x81 to 0x84 give 2 to 5, and any other
     * byte gives 1.
     */
    public static int getLengthFieldSize(byte[] headerData, int offset) {
        final byte FIRST_SIZE_BYTE = (byte) 0x81;
        final byte SECOND_SIZE_BYTE = (byte) 0x82;
        final byte THIRD_SIZE_BYTE = (byte) 0x83;
        final byte FOURTH_SIZE_BYTE = (byte) 0x84;
        int result = 1; // Size is on a single byte by default
        if (headerData[offset] == FIRST_SIZE_BYTE) {
            result = 2; // TLV length is on 2 bytes
        } else if (headerData[offset] == SECOND_SIZE_BYTE) {
            result = 3; // TLV length is on 3 bytes
        } else if (headerData[offset] == THIRD_SIZE_BYTE) {
            result = 4; // TLV length is on 4 bytes
        } else if (headerData[offset] == FOURTH_SIZE_BYTE) {
            result = 5; // TLV length is on 5 bytes
        }
        return result;
    }

    /**
     * Must agree with getLengthFieldSize on how many bytes follow the first one, or the parser
     * loses its position.
     */
    public static int readLength(byte[] headerData, int offset) {
        final byte FIRST_SIZE_BYTE = (byte) 0x81;
        final byte SECOND_SIZE_BYTE = (byte) 0x82;
        final byte THIRD_SIZE_BYTE = (byte) 0x83;
        final byte FOURTH_SIZE_BYTE = (byte) 0x84;
        int result;
        // 0x01 to 0x7F are the value itself. 0x00, 0x80 and 0x85 to 0xFF fall to the last branch
        // and are read as plain values, so 0x80 gives 128.
        if ((headerData[offset] > 0) && ((headerData[offset] & 0xff) < 0x80)) { // Size on a single byte
            result = headerData[offset] & 0xff;
        } else if (headerData[offset] == FIRST_SIZE_BYTE) { // Size on 2 bytes
            result = headerData[offset + 1] & 0xff;
        } else if (headerData[offset] == SECOND_SIZE_BYTE) { // Size on 3 bytes
            // Example: {0x82, 0x01, 0x2C} gives 300.
            result = (headerData[offset + 1] & 0xff) << 8;
            result = result | (headerData[offset + 2] & 0xff);
        } else if (headerData[offset] == THIRD_SIZE_BYTE) { // Size on 4 bytes
            result = (headerData[offset + 1] & 0xff) << 16;
            result = result | (headerData[offset + 2] & 0xff) << 8;
            result = result | (headerData[offset + 3] & 0xff);
        } else if (headerData[offset] == FOURTH_SIZE_BYTE) { // Size on 5 bytes
            // A top byte of 0x80 or more lands in the sign bit and gives a negative int.
            result = (headerData[offset + 1] & 0xff) << 24;
            result = result | (headerData[offset + 2] & 0xff) << 16;
            result = result | (headerData[offset + 3] & 0xff) << 8;
            result = result | (headerData[offset + 4] & 0xff);
        } else {
            result = headerData[offset] & 0xff;
        }
        return result;
    }
}
