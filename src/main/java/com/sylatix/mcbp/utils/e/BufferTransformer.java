/*
 * Flexjson transformer that writes a HexBytes value as a quoted uppercase hex string, the form
 * JsonBufferFactory reads back.
 */
package com.sylatix.mcbp.utils.e;

import com.sylatix.mobile_api.a.HexBytes;

import flexjson.transformer.AbstractTransformer;

public class BufferTransformer extends AbstractTransformer {

    @Override
    public Boolean isInline() {
        return false;
    }

    @Override
    public void transform(Object o) {
        String value = ((HexBytes) o).toHex();
        this.getContext().writeQuoted(value);
    }
}
