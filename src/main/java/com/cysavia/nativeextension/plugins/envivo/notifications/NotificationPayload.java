/*
 * Holds one payment notification decoded from JSON and hands its raw string fields to both
 * notification activities. parse builds an instance with Gson from the URL-decoded text. Every
 * field stays a string, and getFormattedAmount is the only getter that converts a value for
 * display.
 */
package com.cysavia.nativeextension.plugins.envivo.notifications;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NotificationPayload {
    private static final String TAG = NotificationPayload.class.getName();
    /**
     * URL-decodes the text before handing it to Gson, and URLDecoder also turns "+" into a space.
     * Returns null on invalid JSON, malformed escapes or an unsupported encoding, which both
     * activities treat as bad input and close.
     */
    public static NotificationPayload parse(String raw) {
        Gson gson = new GsonBuilder().create();
        NotificationPayload payment;
        try {
            payment = gson.fromJson(URLDecoder.decode(raw, "UTF-8"), NotificationPayload.class);
        }
        catch (JsonSyntaxException | UnsupportedEncodingException | IllegalArgumentException jse) {
            payment = null;
        }
        return payment;
    }

    /**
     * Gson fills each field from the JSON key named in its annotation. A key absent from the input
     * leaves its field null, which the activities check for on concept, authorization number,
     * error message and operation id.
     */
    @SerializedName("operationId")
    private String operationId;
    @SerializedName("E")
    private String typeCode;
    @SerializedName("c")
    private String merchant;
    @SerializedName("f")
    private String dateTime;
    @SerializedName("A")
    private String authorizationNumber;
    @SerializedName("r")
    private String status;
    @SerializedName("t")
    private String errorMessage;
    @SerializedName("ac")
    private String category;
    @SerializedName("alert")
    private String alert;
    @SerializedName("cn")
    private String concept;
    @SerializedName("i")
    private String amount;

    public String getMerchant() {
        return merchant;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getAuthorizationNumber() {
        return authorizationNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getCategory() {
        return category;
    }

    public String getConcept() {
        return concept;
    }

    public String getAlert() {
        return alert;
    }

    public String getOperationId() { return operationId; }

    /**
     * Parses the amount with a dot as the decimal point and prints it with exactly two decimals
     * and a comma separator. Example: "1234.5" gives "1234,50". The pattern has no grouping, so
     * the '.' grouping symbol never appears.
     */
    public String getFormattedAmount() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        return decimalFormat.format(Double.valueOf(amount));
    }
}
