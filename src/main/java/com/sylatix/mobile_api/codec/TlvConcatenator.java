package com.sylatix.mobile_api.codec;

import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;

public enum TlvConcatenator {
    INSTANCE;

    private static final Logger2 logger = LoggerFactory2
            .getInstance().createLogger((Object) null);

    /**
     * Same layout as concatBytes: header, encoded payload length, then payload.
     */
    public static HexBytes concat(HexBytes header, HexBytes payload) {
        final byte[] result = concatBytes(header.getBytes(), payload.getBytes());
        return HexBytes.wrap(result, result.length);
    }

    /**
     * Concatenates the header, the encoded length of the payload and the
     * payload.
     *
     * @param header  header data.
     * @param payload payload data.
     * @return the combined data.
     */
    public static byte[] concatBytes(byte[] header, byte[] payload) {

        // encode the length.
        byte[] headerWithLength = encodeLength(payload);
        // Example: a two-byte header and a 3-byte payload give 2 + 1 + 3 = 6 bytes, with the
        // length byte 0x03 at index 2.
        byte[] result = new byte[headerWithLength.length + header.length
                + payload.length];

        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(headerWithLength, 0, result, header.length,
                headerWithLength.length);
        System.arraycopy(payload, 0, result, header.length
                + headerWithLength.length, payload.length);

        return result;
    }

    /*
     * Encodes the length of the data as a TLV length field:
     *   {LEN} for lengths up to 127 bytes,
     *   {0x81}{LEN} up to 255 bytes,
     *   {0x82}{high}{low} up to 65535 bytes,
     *   {0x83} followed by 3 bytes, big-endian, up to 16777215 bytes,
     *   {0x84} followed by 4 bytes, big-endian, otherwise.
     */
    private static byte[] encodeLength(byte[] data) {
        // Examples: 0 bytes give {0x00}, 200 give {0x81, 0xC8}, and 300 give {0x82, 0x01, 0x2C}.
        int length = data.length;
        byte[] result;
        if (data.length <= 127) {
            result = new byte[1];
            result[0] = (byte) length;
        } else if (data.length <= 255) {
            result = new byte[2];
            result[0] = (byte) 0x81;
            result[1] = (byte) (length & 0xff);
        } else if (data.length <= 65535) {
            result = new byte[3];
            result[0] = (byte) 0x82;
            result[1] = (byte) ((length & 0xff00) >> 8);
            result[2] = (byte) (length & 0x00ff);
        } else if (data.length <= (256 * 65536) - 1) {
            result = new byte[4];
            result[0] = (byte) 0x83;
            result[1] = (byte) ((length & 0xff0000) >> 16);
            result[2] = (byte) ((length & 0x00ff00) >> 8);
            result[3] = (byte) (length & 0x0000ff);
        } else {
            result = new byte[5];
            result[0] = (byte) 0x84;
            // The length is an int, so only its four low bytes exist; the 0x84 form covers every
            // possible array size.
            result[1] = (byte) ((length & 0x0000ff000000) >> 24);
            result[2] = (byte) ((length & 0x000000ff0000) >> 16);
            result[3] = (byte) ((length & 0x00000000ff00) >> 8);
            result[4] = (byte) (length & 0x0000000000ff);
        }
        return result;
    }
}
