package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.CardConfig;
import com.sylatix.mcbp.card.mpplite.TransactionState;
import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mobile_api.codec.BcdCodec;

/**
 * Wrapper class for a MPA card transaction session.
 */
class CardSession {
    private HexBytes commandBuffer;
    private HexBytes responseBuffer;
    private HexBytes scratch;
    private long timestamp;
    private HexBytes appCryptogram = null;
    private HexBytes aid = null;
    private HexBytes pdol = null;
    private HexBytes gpoData = null;
    private HexBytes cdolData = null;
    private HexBytes responseTemplate = null;
    private HexBytes apduResponse = null;
    private byte statusCode = 0;
    private boolean valid;
    private CardConfig cardConfig = null;
    private HexBytes aip;
    private HexBytes cryptogram;
    private boolean alternateAid;
    private HexBytes terminalData;
    private HexBytes transactionDate;
    private HexBytes atc;
    private HexBytes transactionData;
    private HexBytes commandData;
    private TransactionState status;

    public CardSession() {
    }

    /**
     * @return a {@link byte} containing the status code
     */
    public byte getStatusCode() {
        return statusCode;
    }

    /**
     * @param statusCode a {@link byte} containing the status code
     */
    public void setStatusCode(byte statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * It sets the time stamp.
     *
     * @param time the time
     */
    public final void setTimestamp(long time) {
        this.timestamp = time;
    }

    /**
     * It sets the card config.
     *
     * @param config the config
     */
    public void setCardConfig(CardConfig config) {
        this.cardConfig = config;
    }

    /**
     * It sets the apdu response.
     *
     * @param apduResponse the APDU response
     */
    public void setApduResponse(HexBytes apduResponse) {
        this.apduResponse = apduResponse;
    }

    /**
     * It sets the valid.
     *
     * @param valid the valid flag
     */
    public final void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * It gets the APDU response.
     *
     * @return APDU response
     */
    public HexBytes getApduResponse() {
        return apduResponse;
    }

    /**
     * @param appCryptogram the application cryptogram
     */
    public void setAppCryptogram(HexBytes appCryptogram) {
        this.appCryptogram = appCryptogram;
    }

    /**
     * It gets the card config.
     *
     * @return the card config
     */
    public CardConfig getCardConfig() {
        return cardConfig;
    }

    /**
     * @param aid the application identifier
     */
    public void setAid(HexBytes aid) {
        this.aid = aid;
    }

    /**
     * @return the application cryptogram
     */
    public HexBytes getAppCryptogram() {
        return appCryptogram;
    }

    /**
     * @param pdol the processing options data object list
     */
    public void setPdol(HexBytes pdol) {
        this.pdol = pdol;
    }

    /**
     * @return the application identifier (AID)
     */
    public HexBytes getAid() {
        return aid;
    }

    /**
     * @param gpoData the GPO data
     */
    public void setGpoData(HexBytes gpoData) {
        this.gpoData = gpoData;
    }

    /**
     * @return the processing options data object list
     */
    public HexBytes getPdol() {
        return pdol;
    }

    /**
     * @param cdolData the CDOL data
     */
    public void setCdolData(HexBytes cdolData) {
        this.cdolData = cdolData;
    }

    /**
     * @return the GPO data
     */
    public HexBytes getGpoData() {
        return gpoData;
    }

    /**
     * @param responseTemplate the response template
     */
    public void setResponseTemplate(HexBytes responseTemplate) {
        this.responseTemplate = responseTemplate;
    }

    /**
     * @return the response template
     */
    public HexBytes getResponseTemplate() {
        return responseTemplate;
    }

    /**
     * It sets the scratch buffer.
     *
     * @param scratch the scratch buffer
     */
    public final void setScratch(HexBytes scratch) {
        this.scratch = scratch;
    }

    /**
     * Gets the scratch buffer.
     *
     * @return a scratch buffer
     */
    public final HexBytes getScratch() {
        return scratch;
    }


    /**
     * It sets the response buffer to a copy of the given one.
     *
     * @param responseBuffer the response buffer
     */
    public final void setResponseBuffer(HexBytes responseBuffer) {
        this.responseBuffer = HexBytes.copyOf(responseBuffer);
    }


    /**
     * It sets the command buffer to a copy of the given one.
     *
     * @param commandBuffer the command buffer
     */
    public final void setCommandBuffer(HexBytes commandBuffer) {
        this.commandBuffer = HexBytes.copyOf(commandBuffer);
    }

    /**
     * It checks whether the session is valid.
     */
    public final boolean isValid() {
        return valid;
    }

    /**
     * It gets the command buffer.
     */
    public final HexBytes getCommandBuffer() {
        return commandBuffer;
    }

    /**
     * It gets the response buffer.
     */
    public final HexBytes getResponseBuffer() {
        return responseBuffer;
    }

    /**
     * It gets the time stamp.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Clears all buffers held by this session.
     */
    public void wipeSensitiveData() {
        BcdCodec.closeQuietly(appCryptogram);
        BcdCodec.closeQuietly(aid);
        BcdCodec.closeQuietly(pdol);
        BcdCodec.closeQuietly(gpoData);
        BcdCodec.closeQuietly(cdolData);
        BcdCodec.closeQuietly(responseTemplate);
        BcdCodec.closeQuietly(apduResponse);
        BcdCodec.closeQuietly(commandBuffer);
        BcdCodec.closeQuietly(responseBuffer);
        BcdCodec.closeQuietly(scratch);
    }

    public void setAip(HexBytes aip) {
        this.aip = aip;
    }

    public void setCryptogram(HexBytes cryptogram) {
        this.cryptogram = cryptogram;
    }

    /** Whether the terminal selected the card's alternate application. */
    public void setAlternate(boolean alternateAid) {
        this.alternateAid = alternateAid;
    }

    public boolean isAlternateAid() {
        return alternateAid;
    }

    public void setTerminalData(HexBytes terminalData) {
        this.terminalData = terminalData;
    }

    /** The terminal's amount is the session's "aid", which the payment compares with the amount the app started. */
    public void setAmount(HexBytes amount) {
        this.aid = amount;
    }

    public HexBytes getAmount() {
        return aid;
    }

    public byte[] getAmountBytes() {
        return aid.getBytes();
    }

    public void setTransactionDate(HexBytes transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setAtc(HexBytes atc) {
        this.atc = atc;
    }

    public void setTransactionData(HexBytes transactionData) {
        this.transactionData = transactionData;
    }

    public void setCommandData(HexBytes commandData) {
        this.commandData = commandData;
    }

    public void setStatus(TransactionState status) {
        this.status = status;
    }

    /** The currency code of the transaction, from the terminal's data: its first two bytes. */
    public byte[] getCurrencyCode() {
        return transactionData.slice(0, 2).getBytes();
    }

    /** The terminal's data of the transaction the card answers: currency, date, type and unpredictable number. */
    public HexBytes getResponse() {
        return transactionData;
    }

    public HexBytes getCryptogram() {
        return cryptogram;
    }

    public HexBytes getAtc() {
        return atc;
    }

    public HexBytes getTransactionDate() {
        return transactionDate;
    }

    public TransactionState getStatus() {
        return status;
    }
}
