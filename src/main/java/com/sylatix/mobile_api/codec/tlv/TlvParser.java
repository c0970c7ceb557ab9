package com.sylatix.mobile_api.codec.tlv;

import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.codec.BcdCodec;

public class TlvParser {

    private static final Logger2 logger = LoggerFactory2
            .getInstance().createLogger((Object) null);

    /**
     * Parses TLV array. Only the integrity of the TLV pairs array is
     * verified; for every pair the matching method of the visitor is called
     * back, depending on whether the tag is on one or two bytes.
     *
     * @param data    the array to be parsed.
     * @param offset  the offset of the data.
     * @param length  the length to be parsed.
     * @param visitor the visitor receiving the tags.
     * @throws TlvException in case of malformed data, or when thrown by the
     *                      visitor.
     */
    public static void parse(byte[] data, int offset, int length,
                             TlvVisitor visitor) throws TlvException {
        int len = 0;
        short shortTag = 0;
        byte byteTag = 0;
        try {
            int lengthFieldSize;
            int initialOffset = offset;
            // The end is measured from the starting offset, so parsing stops at offset + length.
            while (offset < length + initialOffset) {
                byteTag = data[offset];
                shortTag = 0;
                // When all five low bits of the first byte are set, the tag takes two bytes; 0x9F
                // 0x10 is read as 0x9F10.
                if ((byte) (byteTag & 0x1f) == (byte) 0x1f) { // Short tag
                    shortTag = BcdCodec.readShort(data, offset);
                    offset += 2;
                } else {
                    offset += 1;
                }
                // The length field comes right after the tag, and the value starts after the
                // length field.
                len = TlvLength.readLength(data, offset);
                lengthFieldSize = TlvLength.getLengthFieldSize(data, offset);
                offset += lengthFieldSize;

                // Call back
                if (shortTag == 0) {
                    // A two-byte tag is never 0, because its first byte has its low bits set; that
                    // is why zero marks the one-byte form.
                    visitor.onByteTag(byteTag, len, data, offset);
                } else {
                    visitor.onShortTag(shortTag, len, data, offset);
                }

                offset += len;
            }
        } catch (NullPointerException | ArrayIndexOutOfBoundsException ex) {
            // Truncated input and a null array, including such errors from the visitor, become
            // TlvException; the visitor's own TlvException passes through unchanged.
            logger.error2("c: " + ex.getMessage());
            throw new TlvException();
        }
    }
}
