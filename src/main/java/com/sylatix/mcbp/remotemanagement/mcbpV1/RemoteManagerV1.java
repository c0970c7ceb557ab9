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
import com.sylatix.mcbp.remotemanagement.mcbpV1.models.GoOnlineRequest;
import com.sylatix.mcbp.utils.errors.coded.CodedNumberException;
import com.sylatix.mcbp.utils.http.HttpTransport;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;

import es.obvatro.mpa.models.ErrorReport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * The MCBP v1 protocol with the card-management server.
 */
public class RemoteManagerV1 implements RemoteManager {
    private final Logger2 logger = LoggerFactory2.getInstance().createLogger(this);
    /** Told of what the CMS asks the wallet to do. */
    private RemoteEventHandler eventHandler;
    private final LdeWriter ldeWriter;
    private final HttpTransport transport;
    private final UrlProvider urlProvider;

    public RemoteManagerV1(HttpTransport transport, UrlProvider urlProvider, MobileDeviceInfo deviceInfo, LdeWriter ldeWriter,
            SessionData sessionData, CryptoEngine cryptoEngine, RemoteConfig remoteConfig, ValueTriple version) {
        this.ldeWriter = ldeWriter;
        this.transport = transport;
        this.urlProvider = urlProvider;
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

    /** Asks the CMS for more payment tokens of the card; they come back as a remote-management message. */
    @Override
    public void sendMessage(String tokenId) {
        try {
            transport.postRequest(transport.createRequest(urlProvider.getCmsUrl() + "/replenish")
                    .setData("{\"cmsMPAId\":\"" + getCmsMpaId() + "\",\"tokenUniqueReference\":\"" + tokenId + "\"}"));
        } catch (CodedNumberException e) {
            logger.error2("Replenish request not sent: " + e.getMessage());
        }
    }

    /** Sends the report to the CMS as its query string; a report that does not get through is lost. */
    @Override
    public void submitErrorReport(ErrorReport errorReport) {
        try {
            URL cms = new URL(urlProvider.getCmsUrl() + "/errorReport");
            // The report's values go as they are; the URI quotes the characters a URL cannot carry.
            URL report = new URI(cms.getProtocol(), cms.getAuthority(), cms.getPath(), errorReport.toString().substring(1), null).toURL();
            transport.getRequest((HttpURLConnection) report.openConnection());
        } catch (IOException | URISyntaxException | CodedNumberException e) {
            logger.error2("Error report not sent: " + e.getMessage());
        }
    }

    /** Unregisters the wallet from the CMS, which then forgets its MPA id. */
    @Override
    public void refresh() {
        try {
            GoOnlineRequest request = new GoOnlineRequest();
            request.cmsMpaId = getCmsMpaId();
            transport.postRequest(transport.createRequest(urlProvider.getCmsUrl() + "/unregister").setData(request.toJsonString()));
        } catch (CodedNumberException e) {
            logger.error2("Unregister not sent: " + e.getMessage());
        }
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
