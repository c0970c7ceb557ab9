package com.sylatix.mcbp.card.handler;

import com.sylatix.mcbp.card.ContactlessCallback;
import com.sylatix.mcbp.card.listeners.HandlerBase;
import com.sylatix.mcbp.card.listeners.KeyCallback;
import com.sylatix.mcbp.events.MobilePinEvents;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.utils.cipher.CryptoProvider;
import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * Cardholder verification by the mobile PIN: the PIN's key opens the payment data.
 */
public class MobilePinHandler implements ContactlessHandler {
    private ContactlessCallback callback;
    private MobilePinListener listener;

    public void setCallback(ContactlessCallback callback) {
        this.callback = callback;
    }

    /** Opens the payment data with the mobile PIN the user gave for this payment ("0000" without one). */
    @Override
    public void requestPayData(HexBytes protectedPayData, boolean onDeviceCvm, boolean supportsExtendedLogMode,
            boolean supportsCdaLogMode, ResponseCallback callback) {
        HexBytes pin = MobilePinEvents.getDeviceMobilePin();
        callback.onPayData(decryptPayData(protectedPayData, derivePinKey(pin != null ? pin.slice(0, 4) : HexBytes.wrap("0000".getBytes()))));
    }

    public void setListener(MobilePinListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the user for the fingerprint where the caller found the reader available (pinCode), otherwise
     * for the mobile PIN, and hands the verification's result to the callback.
     */
    public void requestCvm(HexBytes challenge, boolean pinCode, boolean enableCvm, boolean online, KeyCallback callback) {
        if (!pinCode) {
            listener.onCardData(callback::onKeyReceived);
            return;
        }
        McbpSdk.getInstance().getServices().getDeviceInfo().authenticate(new HandlerBase() {
            @Override
            public void onStart() {
                listener.onComplete();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onFailed() {
                listener.onCancel();
            }
        }, callback, false);
    }

    /** The payment data is kept masked with the key of the card's mobile PIN. */
    public HexBytes decryptPayData(HexBytes protectedPayData, HexBytes pinKey) {
        byte[] payData = protectedPayData.getBytes().clone();
        for (int i = 0; i < payData.length; i++) {
            payData[i] ^= pinKey.getByte(i % pinKey.length());
        }
        return HexBytes.wrap(payData);
    }

    /** The key of a mobile PIN: the first 16 bytes of its hash. */
    public HexBytes derivePinKey(HexBytes pin) {
        try {
            return HexBytes.wrap(CryptoProvider.getInstance().computeHash(pin.getBytes())).slice(0, 16);
        } catch (CryptoException e) {
            throw new IllegalStateException(e);
        }
    }
}
