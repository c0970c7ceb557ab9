/*
 * Builds the default-card holder once and caches it for the rest of the process. On the first call
 * it creates a repository through CardRepositoryFactory and reads the saved default card id from
 * private shared preferences. It then wraps both in a DefaultCardHolder. Later calls return the
 * cached holder and ignore their arguments, and any failure is logged and rethrown unchecked.
 */
package com.sylatix.mcbp.cardservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mcbp.utils.errors.input.InputException;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.codec.tlv.TlvException;

public enum DefaultCardProvider {
    INSTANCE;

    private static final Logger2 logger = LoggerFactory2.getInstance().createLogger((Object) null);
    /**
     * Stays null until a construction succeeds, so a call that fails leaves it null and the next
     * call tries again.
     */
    private static DefaultCardHolder cachedCard = null;

    /**
     * Only the first successful call uses context and cardId. For example, a second call with a
     * different cardId still returns the holder built for the first one.
     */
    public static DefaultCardHolder getDefaultCard(Context context, byte[] cardId) {
        if (cachedCard == null) {
            CardRepository repository = CardRepositoryFactory.createRepository(context, cardId);
            try {
                // never taken; keeps the checked exceptions below catchable
                if (false) {
                    throw (TlvException) null;
                }
                if (false) {
                    throw (CryptoException) null;
                }
                SharedPreferences preferences = context.getSharedPreferences(
                        "PREFERENCE_DEFAULT_CARD",
                        Context.MODE_PRIVATE);
                // Yields null when no default card was ever saved, and that null is passed on to
                // the holder.
                String savedId = preferences.getString("KEY_DEFAULT_CONTACTLESS", null);
                cachedCard = new DefaultCardHolder(repository, savedId);
            } catch (TlvException | CryptoException | InputException error) {
                logger.error2("gDMD: " + error.getMessage());
                throw new RuntimeException(error);
            }
        }
        return cachedCard;
    }
}
