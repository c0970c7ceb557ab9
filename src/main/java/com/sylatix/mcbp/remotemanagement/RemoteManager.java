package com.sylatix.mcbp.remotemanagement;

import com.sylatix.mcbp.api.RemoteRequest;
import com.sylatix.mcbp.core.RemoteEventHandler;
import com.sylatix.mcbp.remotemanagement.mcbpV1.ActivationResult;
import com.sylatix.mobile_api.a.HexBytes;

import es.obvatro.mpa.models.ErrorReport;

/**
 * The wallet's client of the card-management server (CMS).
 */
public interface RemoteManager {
    ActivationResult register(String mobileNumber, String otp);

    ActivationResult activate(String userId, String mobileNumber);

    /** The wallet's id at the CMS, in hex; null while it is not registered. */
    String getCmsMpaId();

    void handleCmsRequest(HexBytes cmsRequest);

    void handleRequest(RemoteRequest request);

    /** Asks the CMS for more payment tokens of a card. */
    void sendMessage(String tokenId);

    void submitErrorReport(ErrorReport errorReport);

    void refresh();

    void sync();

    void registerEventHandler(RemoteEventHandler handler);

    void unregisterEventHandler();
}
