package com.sylatix.mcbp.card.handler;

import com.sylatix.mcbp.card.ContactlessCallback;
import com.sylatix.mcbp.card.listeners.KeyCallback;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * Cardholder verification by the mobile PIN: the PIN's key opens the payment data.
 */
public class MobilePinHandler implements ContactlessHandler {
    public void setCallback(ContactlessCallback callback) {
        throw new UnsupportedOperationException("issue 14");
    }

    @Override
    public void requestPayData(HexBytes protectedPayData, boolean onDeviceCvm, boolean supportsExtendedLogMode,
            boolean supportsCdaLogMode, ResponseCallback callback) {
        throw new UnsupportedOperationException("issue 14");
    }

    public void setListener(MobilePinListener listener) {
        throw new UnsupportedOperationException("issue 14");
    }

    /** Asks the user for the mobile PIN (or the fingerprint) and hands the verification's result to the callback. */
    public void requestCvm(HexBytes challenge, boolean pinCode, boolean enableCvm, boolean online, KeyCallback callback) {
        throw new UnsupportedOperationException("issue 14");
    }

    public HexBytes decryptPayData(HexBytes protectedPayData, HexBytes pinKey) {
        throw new UnsupportedOperationException("issue 14");
    }

    public HexBytes derivePinKey(HexBytes pin) {
        throw new UnsupportedOperationException("issue 14");
    }
}
