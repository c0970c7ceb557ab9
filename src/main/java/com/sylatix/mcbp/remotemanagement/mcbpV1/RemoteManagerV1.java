package com.sylatix.mcbp.remotemanagement.mcbpV1;

import com.sylatix.mcbp.api.RemoteRequest;
import com.sylatix.mcbp.businesslogic.MobileDeviceInfo;
import com.sylatix.mcbp.businesslogic.ValueTriple;
import com.sylatix.mcbp.card.profile.CardProfileSource;
import com.sylatix.mcbp.card.profile.DigitizedCardProfile;
import com.sylatix.mcbp.core.CardUpdateData;
import com.sylatix.mcbp.core.RemoteEventHandler;
import com.sylatix.mcbp.events.CardManager;
import com.sylatix.mcbp.lde.LdeStore;
import com.sylatix.mcbp.lde.store.LdeWriter;
import com.sylatix.mcbp.lde.wrapper.SessionData;
import com.sylatix.mcbp.remotemanagement.RemoteConfig;
import com.sylatix.mcbp.remotemanagement.RemoteManager;
import com.sylatix.mcbp.remotemanagement.UrlProvider;
import com.sylatix.mcbp.utils.cipher.CryptoEngine;
import com.sylatix.mcbp.remotemanagement.mcbpV1.HandleRemoteManagementV1Response.EventType;
import com.sylatix.mcbp.remotemanagement.mcbpV1.models.ActivationRequest;
import com.sylatix.mcbp.remotemanagement.mcbpV1.models.AuthenticationRequest;
import com.sylatix.mcbp.remotemanagement.mcbpV1.models.GoOnlineRequest;
import com.sylatix.mcbp.utils.e.JsonConverter;
import com.sylatix.mcbp.utils.errors.coded.CodedNumberException;
import com.sylatix.mcbp.utils.errors.lde.LdeNotInitializedException;
import com.sylatix.mcbp.utils.http.HttpResponse;
import com.sylatix.mcbp.utils.http.HttpTransport;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;

import es.obvatro.mpa.models.ErrorReport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
    private final String version;
    /** What the CMS answered to the registration, until the activation uses it. */
    private String registeredMpaId;
    private String authenticationCode;

    public RemoteManagerV1(HttpTransport transport, UrlProvider urlProvider, MobileDeviceInfo deviceInfo, LdeWriter ldeWriter,
            SessionData sessionData, CryptoEngine cryptoEngine, RemoteConfig remoteConfig, ValueTriple version) {
        this.ldeWriter = ldeWriter;
        this.transport = transport;
        this.urlProvider = urlProvider;
        this.version = version.getSecond();
    }

    /** Registers the user's phone with the activation code the bank gave; the CMS answers the wallet's id. */
    @Override
    public ActivationResult register(String mobileNumber, String otp) {
        ActivationRequest request = new ActivationRequest();
        request.activationCode = otp;
        request.userId = mobileNumber;
        request.version = version;
        try {
            JSONObject answer = new JSONObject(post("/register", request.toJsonString()));
            registeredMpaId = answer.getString("cmsMPAId");
            authenticationCode = answer.getString("authenticationCode");
            return new ActivationResult(ResultCode.SUCCESS);
        } catch (CodedNumberException | JSONException e) {
            return failure(e);
        }
    }

    /** Activates the registered wallet; the CMS answers where it sends the wallet's notifications. */
    @Override
    public ActivationResult activate(String userId, String mobileNumber) {
        AuthenticationRequest request = new AuthenticationRequest();
        request.authenticationCode = authenticationCode;
        request.cmsMpaId = registeredMpaId;
        request.version = version;
        try {
            JSONObject answer = new JSONObject(post("/activate", request.toJsonString()));
            return new ActivationResult(new CmsActivationData(registeredMpaId, answer.getString("notificationUrl")));
        } catch (CodedNumberException | JSONException e) {
            return failure(e);
        }
    }

    /** A CMS that cannot be reached is a network error, a wrong URL its own; what the CMS refuses, or answers amiss, carries its message. */
    private static ActivationResult failure(Exception e) {
        if (e.getCause() instanceof MalformedURLException) {
            return new ActivationResult(ResultCode.ERROR_URL);
        } else if (e.getCause() != null) {
            return new ActivationResult(ResultCode.ERROR_NETWORK);
        }
        ActivationResult result = new ActivationResult(ResultCode.ERROR_MCBP);
        result.setMessage(e.getMessage());
        return result;
    }

    @Override
    public String getCmsMpaId() {
        return ((LdeStore) ldeWriter).getMpaId();
    }

    /** The CMS's push names the wallet it is for; this wallet then goes online and carries out what the CMS asks. */
    @Override
    public void handleCmsRequest(HexBytes cmsRequest) {
        if (cmsRequest.toHex().equalsIgnoreCase(getCmsMpaId())) {
            sync();
        } else {
            logger.error2("CMS message for another wallet: " + cmsRequest.toHex());
        }
    }

    /** A CMS session runs whole inside sync, so no request waits between sessions and there is none to clear. */
    @Override
    public void handleRequest(RemoteRequest request) {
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
            // The report encodes its own values.
            URL report = new URL(urlProvider.getCmsUrl() + "/errorReport" + errorReport);
            transport.getRequest((HttpURLConnection) report.openConnection());
        } catch (IOException | CodedNumberException e) {
            logger.error2("Error report not sent: " + e.getMessage());
        }
    }

    /** Unregisters the wallet from the CMS, which then forgets its MPA id, and so does the store. */
    @Override
    public void refresh() {
        try {
            GoOnlineRequest request = new GoOnlineRequest();
            request.cmsMpaId = getCmsMpaId();
            transport.postRequest(transport.createRequest(urlProvider.getCmsUrl() + "/unregister").setData(request.toJsonString()));
            ((LdeStore) ldeWriter).wipe(false);
        } catch (CodedNumberException e) {
            logger.error2("Unregister not sent: " + e.getMessage());
        }
    }

    /**
     * Goes online with the CMS: it answers its requests one at a time, each to the response to the
     * one before ({@code serviceID} PROVISIONCP, PROVISIONSUK, DELETE, SUSPEND, RESUME, CHANGEMOBILEPIN,
     * RESETMPA or REMOTEWIPE, its {@code serviceData} a JSON object), until it has none left.
     */
    @Override
    public void sync() {
        GoOnlineRequest online = new GoOnlineRequest();
        online.cmsMpaId = getCmsMpaId();
        try {
            String next = post("/goOnline", online.toJsonString());
            while (next != null) {
                ServiceRequest request = ServiceRequest.valueOf(next.getBytes(StandardCharsets.UTF_8));
                ServiceResponse response = new ServiceResponse();
                response.setServiceRequestId(request.getServiceRequestId());
                response.setServiceResponseCode(execute(request));
                next = post("/serviceResponse", response.toJsonString());
            }
        } catch (CodedNumberException e) {
            logger.error2("CMS session ended: " + e.getMessage());
        }
    }

    /** Carries out one request of the CMS in the store and tells the event handler; the answer is the response code. */
    private String execute(ServiceRequest request) {
        LdeStore store = (LdeStore) ldeWriter;
        EventType event;
        Object eventData;
        try {
            final JSONObject data = new JSONObject(request.getServiceData());
            final String cardId = data.optString("cardId");
            event = EventType.valueOf(request.getServiceId());
            eventData = cardId;
            switch (event) {
                case PROVISIONCP:
                    final DigitizedCardProfile profile = new JsonConverter<>(DigitizedCardProfile.class)
                            .deserialize(data.getJSONObject("profile").toString().getBytes(StandardCharsets.UTF_8));
                    store.provisionProfile(new CardProfileSource() {
                        @Override
                        public DigitizedCardProfile toDigitizedCardProfile() {
                            return profile;
                        }

                        @Override
                        public String getCardId() {
                            return cardId;
                        }
                    }, cardId);
                    eventData = new CardUpdateData(cardId, null, null, null, false);
                    break;
                case PROVISIONSUK:
                    JSONArray keys = data.getJSONArray("sessionKeys");
                    for (int i = 0; i < keys.length(); i++) {
                        JSONObject key = keys.getJSONObject(i);
                        store.provisionSessionKey(cardId, new LdeStore.StoredToken(key.getString("id"), new String[] {
                                key.getString("protectedPayData"), key.getString("atc"), key.getString("transactionCredentials"),
                                key.getString("idn"), key.getString("contactlessKey"), key.getString("remoteKey")}));
                    }
                    break;
                case DELETE:
                    store.deleteRecord(cardId);
                    eventData = new CardUpdateData(cardId, null, data.optString("panSuffix"), data.optString("alias"), false);
                    break;
                case REMOTEWIPE:
                    CardManager.wipe();
                    break;
                default:
                    break;
            }
        } catch (JSONException | IllegalArgumentException | LdeNotInitializedException e) {
            logger.error2("CMS request " + request.getServiceId() + " refused: " + e.getMessage());
            return "ERROR";
        }
        if (eventHandler != null) {
            eventHandler.onEvent(event, eventData);
        }
        return "OK";
    }

    /** Posts the JSON to the CMS; the answer's body, or null when it has none. */
    private String post(String path, String json) throws CodedNumberException {
        HttpResponse response = transport.postRequest(transport.createRequest(urlProvider.getCmsUrl() + path).setData(json));
        return response.getBody() == null ? null : new String(response.getBody().getBytes(), StandardCharsets.UTF_8);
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
