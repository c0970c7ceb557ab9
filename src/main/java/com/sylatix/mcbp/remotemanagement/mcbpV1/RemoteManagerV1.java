package com.sylatix.mcbp.remotemanagement.mcbpV1;

import com.sylatix.mcbp.api.RemoteRequest;
import com.sylatix.mcbp.businesslogic.MobileDeviceInfo;
import com.sylatix.mcbp.businesslogic.ValueTriple;
import com.sylatix.mcbp.core.RemoteEventHandler;
import com.sylatix.mcbp.lde.LdeStore;
import com.sylatix.mcbp.lde.store.LdeWriter;
import com.sylatix.mcbp.lde.wrapper.SessionData;
import com.sylatix.mcbp.remotemanagement.RemoteConfig;
import com.sylatix.mcbp.remotemanagement.RemoteManager;
import com.sylatix.mcbp.remotemanagement.UrlProvider;
import com.sylatix.mcbp.utils.cipher.CryptoEngine;
import com.sylatix.mcbp.utils.http.HttpTransport;
import com.sylatix.mobile_api.a.HexBytes;

import es.obvatro.mpa.models.ErrorReport;

/**
 * The MCBP v1 protocol with the card-management server.
 */
public class RemoteManagerV1 implements RemoteManager {
    /** Told of what the CMS asks the wallet to do. */
    private RemoteEventHandler eventHandler;
    private final LdeWriter ldeWriter;

    public RemoteManagerV1(HttpTransport transport, UrlProvider urlProvider, MobileDeviceInfo deviceInfo, LdeWriter ldeWriter,
            SessionData sessionData, CryptoEngine cryptoEngine, RemoteConfig remoteConfig, ValueTriple version) {
        this.ldeWriter = ldeWriter;
    }

    @Override
    public ActivationResult register(String mobileNumber, String otp) {
        throw new UnsupportedOperationException("issue 15");
    }

    @Override
    public ActivationResult activate(String userId, String mobileNumber) {
        throw new UnsupportedOperationException("issue 15");
    }

    @Override
    public String getCmsMpaId() {
        return ((LdeStore) ldeWriter).getMpaId();
    }

    @Override
    public void handleCmsRequest(HexBytes cmsRequest) {
        throw new UnsupportedOperationException("issue 15");
    }

    @Override
    public void handleRequest(RemoteRequest request) {
        throw new UnsupportedOperationException("issue 15");
    }

    @Override
    public void sendMessage(String tokenId) {
        throw new UnsupportedOperationException("issue 15");
    }

    @Override
    public void submitErrorReport(ErrorReport errorReport) {
        throw new UnsupportedOperationException("issue 15");
    }

    @Override
    public void refresh() {
        throw new UnsupportedOperationException("issue 15");
    }

    @Override
    public void sync() {
        throw new UnsupportedOperationException("issue 15");
    }

    @Override
    public void registerEventHandler(RemoteEventHandler handler) {
        eventHandler = handler;
    }

    @Override
    public void unregisterEventHandler() {
        eventHandler = null;
    }
}
