package com.sylatix.mcbp.card.mpplite;

import com.sylatix.mobile_api.a.HexBytes;

/**
 * The keys and counters of one payment, from the card's single-use key.
 */
public class PaymentRequest {
    private final HexBytes cryptogramKey;
    private final HexBytes atc;
    private final HexBytes cryptogram;
    private final HexBytes cryptogramData;
    private final HexBytes issuerDataKey;
    private final HexBytes issuerDataSegment;

    /**
     * @param payData                the session key of the cryptogram, once the mobile PIN has opened it
     * @param atc                    the application transaction counter
     * @param transactionCredentials the credentials of the transaction
     * @param idn                    the ICC dynamic number
     * @param contactlessKey         the key of the issuer data
     * @param remoteKey              the issuer data segment
     */
    public PaymentRequest(HexBytes payData, HexBytes atc, HexBytes transactionCredentials, HexBytes idn,
            HexBytes contactlessKey, HexBytes remoteKey) {
        this.cryptogramKey = payData;
        this.atc = atc;
        this.cryptogram = transactionCredentials;
        this.cryptogramData = idn;
        this.issuerDataKey = contactlessKey;
        this.issuerDataSegment = remoteKey;
    }

    public HexBytes getAtc() {
        return atc;
    }

    public HexBytes getCryptogram() {
        return cryptogram;
    }

    public HexBytes getCryptogramKey() {
        return cryptogramKey;
    }

    public HexBytes getCryptogramData() {
        return cryptogramData;
    }

    public HexBytes getIssuerDataKey() {
        return issuerDataKey;
    }

    public HexBytes getIssuerDataSegment() {
        return issuerDataSegment;
    }

    /** Wipes the keys. */
    public void clear() {
        for (HexBytes key : new HexBytes[] {cryptogramKey, cryptogram, cryptogramData, issuerDataKey, issuerDataSegment}) {
            if (key != null) {
                key.wipe();
            }
        }
    }
}
