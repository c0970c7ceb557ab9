/*
 * Writes a single byte as a quoted two-digit uppercase hex string, so byte -1 becomes "FF",
 * matching what HexByteFactory reads.
 */
package com.sylatix.mcbp.utils.e;

import org.apache.commons.codec.binary.Hex;

import flexjson.transformer.AbstractTransformer;

public class HexByteTransformer extends AbstractTransformer {

    @Override
    public Boolean isInline() {
        return false;
    }

    @Override
    public void transform(Object o) {
        String value = Hex.encodeHexString(new byte[]{(Byte) o});
        this.getContext().writeQuoted(value.toUpperCase());
    }
}
