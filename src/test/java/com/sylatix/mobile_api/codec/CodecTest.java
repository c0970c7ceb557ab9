/*
 * Checks the codecs on fixed bytes: building, joining and slicing HexBytes; TlvParser's callbacks
 * for one-byte and two-byte tags and its refusal of a cut-off tag; and BcdCodec for amounts.
 */
package com.sylatix.mobile_api.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mobile_api.codec.tlv.TlvException;
import com.sylatix.mobile_api.codec.tlv.TlvParser;
import com.sylatix.mobile_api.codec.tlv.TlvVisitor;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    @Test
    public void hexBytesRoundTripConcatenateAndSlice() {
        HexBytes pdol = HexBytes.fromHex("9f02069f0306");
        // concat2 appends to pdol itself; its return value is unused, and the next check sees all
        // nine bytes.
        pdol.concat2(HexBytes.fromHex("9F1A02"));

        // toHex may give lower case, so the result is upper-cased before comparing.
        assertEquals("9F02069F03069F1A02", pdol.toHex().toUpperCase());
        // slice takes bytes 6 up to but not including 9, which are the three appended bytes.
        assertEquals("9F1A02", pdol.slice(6, 9).toHex().toUpperCase());
        assertArrayEquals(new byte[] {(byte) 0x69, (byte) 0x85}, HexBytes.ofChar('\u6985').getBytes());
    }

    @Test
    public void tlvParserVisitsByteAndTwoByteTagsAndRejectsATruncatedTag() throws Exception {
        byte[] data = HexBytes.fromHex("9F260811223344556677885A0812345678901234565F340101").getBytes();
        List<String> tags = new ArrayList<>();
        TlvVisitor visitor = new TlvVisitor() {
            @Override
            public void onByteTag(byte tag, int length, byte[] bytes, int offset) {
                tags.add(String.format("%02X:%d@%d", tag, length, offset));
            }

            @Override
            public void onShortTag(short tag, int length, byte[] bytes, int offset) {
                tags.add(String.format("%04X:%d@%d", tag, length, offset));
            }
        };

        TlvParser.parse(data, 0, data.length, visitor);

        // Each offset points at a value. 9F26 and its length take bytes 0 to 2, so its value
        // starts at 3. 5A starts at 11 with its value at 13. 5F34 starts at 21 with its value at
        // 24.
        assertEquals(List.of("9F26:8@3", "5A:8@13", "5F34:1@24"), tags);
        byte[] truncated = HexBytes.fromHex("5A01FF9F").getBytes();
        // 5A01FF is a complete element, but the trailing 9F opens a two-byte tag that has no
        // second byte.
        assertThrows(TlvException.class, () -> TlvParser.parse(truncated, 0, truncated.length, visitor));
    }

    @Test
    public void bcdEncodesAmountsAndRejectsNonDecimalDigits() {
        byte[] amount = BcdCodec.longToBcd(1234, 6);

        // Six bytes hold twelve digits, so 1234 is left-padded with zeros.
        assertEquals("000000001234", HexBytes.wrap(amount).toHex());
        assertEquals(BigInteger.valueOf(1234), BcdCodec.bcdToBigInteger(amount));
        // The nibble A is not a decimal digit.
        assertThrows(IllegalArgumentException.class, () -> BcdCodec.bcdToBigInteger(new byte[] {0x1A}));
    }
}
