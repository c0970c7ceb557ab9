/*
 * Models a payment result received as JSON, mapping the service's Spanish keys onto fields through
 * flexjson @JSON names, and formats amounts for display. fromJson is the entry point: it returns a
 * populated instance, or null for null, empty or unparseable input. Fields missing from the JSON
 * keep Java defaults, so amount, rejectionCode and result read 0 and strings read null.
 */
package es.obvatro.mpa.models;

import flexjson.JSON;
import flexjson.JSONDeserializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PaymentConfirmation {
    public static final int RESULT_KO = 1;
    public static final int RESULT_OK = 0;
    public static final int TCU = 0;
    @JSON(name = "ac")
    private String activity;
    @JSON(name = "importe")
    private float amount;
    @JSON(name = "numAutorizacion")
    private String authorizationNumber;
    @JSON(name = "concepto")
    private String concept;
    @JSON(name = "divisa")
    private String currencyCode;
    @JSON(name = "fechaHora")
    private String dateTimeStr;
    @JSON(name = "dcid")
    private String dcId;
    @JSON(name = "comercio")
    private String merchant;
    @JSON(name = "numComercio")
    private String merchantNumber;
    @JSON(name = "sectorComercio")
    private String merchantSector;
    @JSON(name = "textoDenegacion")
    private String rejectionCause;
    @JSON(name = "motivoError")
    private int rejectionCode;
    @JSON(name = "result")
    private int result;

    /**
     * Always two decimals with ',' as the decimal mark, whatever the default locale: 1234.5f gives
     * "1234,50" and 3f gives "3,00". The pattern has no grouping, so the '.' grouping separator
     * never appears.
     */
    public static String formatDisplayableAmount(float amount) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());
        decimalFormatSymbols.setDecimalSeparator(',');
        decimalFormatSymbols.setGroupingSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        // The float is widened to double before formatting, and DecimalFormat's default half-even
        // rounding then applies, so 0.125f gives "0,12".
        return decimalFormat.format((double) amount);
    }

    /**
     * Any deserialization failure is swallowed and returned as null, the same result as null or
     * empty input, so callers must null-check and cannot tell these cases apart.
     */
    public static PaymentConfirmation fromJson(String json) {
        if (json != null) {
            if (!json.isEmpty()) {
                try {
                    return (PaymentConfirmation) new JSONDeserializer().deserialize(json, PaymentConfirmation.class);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    public String getActivity() {
        return this.activity;
    }

    public float getAmount() {
        return this.amount;
    }

    public String getAuthorizationNumber() {
        return this.authorizationNumber;
    }

    public String getConcept() {
        return this.concept;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public String getDateTimeStr() {
        return this.dateTimeStr;
    }

    public String getDcId() {
        return this.dcId;
    }

    public String getMerchant() {
        return this.merchant;
    }

    public String getMerchantNumber() {
        return this.merchantNumber;
    }

    public String getMerchantSector() {
        return this.merchantSector;
    }

    public String getRejectionCause() {
        return this.rejectionCause;
    }

    public int getRejectionCode() {
        return this.rejectionCode;
    }

    public int getResult() {
        return this.result;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setAuthorizationNumber(String authorizationNumber) {
        this.authorizationNumber = authorizationNumber;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDateTimeStr(String dateTimeStr) {
        this.dateTimeStr = dateTimeStr;
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setMerchantNumber(String merchantNumber) {
        this.merchantNumber = merchantNumber;
    }

    public void setMerchantSector(String merchantSector) {
        this.merchantSector = merchantSector;
    }

    public void setRejectionCause(String rejectionCause) {
        this.rejectionCause = rejectionCause;
    }

    public void setRejectionCode(int rejectionCode) {
        this.rejectionCode = rejectionCode;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
