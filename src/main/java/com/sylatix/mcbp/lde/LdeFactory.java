package com.sylatix.mcbp.lde;

import android.content.Context;

/**
 * Opens the wallet's local data engine, encrypted with the protector key. The one store it returns
 * is the LocalCardStore, the LdeWriter and the DataStore that the SDK asks for.
 */
public final class LdeFactory {
    @SuppressWarnings("unchecked")
    public static <T> T create(Context context, byte[] protector) {
        return (T) new LdeStore(context, protector);
    }
}
