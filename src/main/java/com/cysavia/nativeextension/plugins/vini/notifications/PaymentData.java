/*
 * Holds one payment notification decoded from a URL-encoded JSON string, with each field bound to
 * a short JSON key through Gson's SerializedName. It also turns the amount into a display string
 * with a comma as decimal separator and a euro sign.
 */
package com.cysavia.nativeextension.plugins.vini.notifications;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PaymentData {
  private static final String TAG = PaymentData.class.getName();

  @SerializedName("A")
  private String authorizationNumber;

  @SerializedName("c")
  private String merchant;

  @SerializedName("i")
  private String amount;

  @SerializedName("f")
  private String datetime;

  @SerializedName("ac")
  private String category;

  @SerializedName("cn")
  private String concept;

  @SerializedName("r")
  private String status;

  @SerializedName("t")
  private String errorMessage;

	/**
	 * Returns null for a null input and for input that fails URL decoding or JSON parsing, so
	 * callers need only a null check. A JSON literal null also yields null from Gson.
	 */
	public static PaymentData parse(String json) {
    PaymentData paymentData = null;
    Gson gson = new GsonBuilder().create();
    if (json == null) {
      return null;
    }
    try {
      paymentData = gson.fromJson(URLDecoder.decode(json, "UTF-8"), PaymentData.class);
    }
    catch (JsonSyntaxException e) {
    }
    catch (UnsupportedEncodingException e) {
    }
    catch (IllegalArgumentException e) {
    }

    return paymentData;
	}

  public String getMerchant() {
    return merchant;
  }

  public String getDatetime() {
    return datetime;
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

  public String getCategory() {
    return category;
  }

  public String getConcept() {
    return concept;
  }

  /**
   * Formats the amount with exactly two decimals and a forced comma, so "1234.5" becomes
   * "1234,50€". No grouping separator appears, because the "0.00" pattern has no grouping.
   * Double.valueOf throws on a null or non-numeric amount.
   */
  public String formatAmount() {
    DecimalFormat ita = new DecimalFormat("0.00");
    DecimalFormatSymbols isyms = new DecimalFormatSymbols(Locale.getDefault());
    isyms.setDecimalSeparator(',');
    isyms.setGroupingSeparator('.');
    ita.setDecimalFormatSymbols(isyms);
    return ita.format(Double.valueOf(amount)) + "€";
  }
}
