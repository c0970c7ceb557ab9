package com.sylatix.mcbp.card.handler;

import com.sylatix.mobile_api.a.HexBytes;

/**
 * Verifies the cardholder before a contactless payment and opens the protected payment data.
 */
public interface ContactlessHandler {
    void requestPayData(HexBytes protectedPayData, boolean onDeviceCvm, boolean supportsExtendedLogMode,
            boolean supportsCdaLogMode, ResponseCallback callback);
}
