/*
 * Writes nothing for Void-typed values and declares itself inline, so no property name is written.
 */
package com.sylatix.mcbp.utils.e;

import flexjson.transformer.AbstractTransformer;

public class VoidTransformer extends AbstractTransformer {

    @Override
    public Boolean isInline() {
        return true;
    }

    @Override
    public void transform(Object o) {
    }
}
