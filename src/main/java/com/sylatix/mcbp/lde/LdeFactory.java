package com.sylatix.mcbp.lde;

import android.content.Context;

/**
 * Opens the wallet's local data engine, encrypted with the protector key. The one store it returns
 * is the LocalCardStore, the LdeWriter and the DataStore that the SDK asks for.
 */
public final class LdeFactory {
    public static <T> T create(Context context, byte[] protector) {
        throw new UnsupportedOperationException("issue 13");
    }
}
