package com.sylatix.mcbp.lde.data;

import com.sylatix.mobile_api.a.HexBytes;

/**
 * One single-use key of a card, as the local data engine hands it to a payment.
 */
public interface TokenData {
    HexBytes getProtectedPayData();

    String getSessionKeyId();

    HexBytes getAtc();

    HexBytes getTransactionCredentials();

    HexBytes getIdn();

    HexBytes getContactlessKey();

    HexBytes getRemoteKey();
}
