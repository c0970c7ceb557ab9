/*
 * Enum-singleton holder whose static method builds a fresh CardServiceImpl on every call.
 */
package com.sylatix.mcbp.cardservice;

import android.content.Context;

enum CardRepositoryFactory {
    INSTANCE;

    public static CardRepository createRepository(Context context, byte[] cardId) {
        return new CardServiceImpl(context, cardId);
    }
}
