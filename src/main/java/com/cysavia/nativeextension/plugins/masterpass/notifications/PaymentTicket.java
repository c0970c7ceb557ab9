/*
 * Holds one payment result mapped by Gson from short JSON keys via @SerializedName. parse
 * URL-decodes the input before mapping it, the getters return the raw strings, and only the amount
 * is reformatted for display.
 */
package com.cysavia.nativeextension.plugins.masterpass.notifications;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PaymentTicket {
	private final static String className = PaymentTicket.class.getName();
	
	@SerializedName("i")
	private String amount;

	@SerializedName("c")
	private String merchant;

	@SerializedName("f")
	private String datetime;

	@SerializedName("ac")
	private String category;

	@SerializedName("A")
	private String authorizationNumber;
	
	@SerializedName("t")
	private String errorMessage;
	
	@SerializedName("cn")
	private String concept;
	
	@SerializedName("r")
	private String status;	
	
	/**
	 * Returns null for null input or when decoding or JSON mapping throws. Keys absent from the
	 * JSON leave their fields null.
	 */
	public static PaymentTicket parse(String json) {
		Gson gson = new GsonBuilder().create();
		PaymentTicket paymentTicket = null;
		if (json == null) {
			return null;
		}
		
		try {
			paymentTicket = gson.fromJson(URLDecoder.decode(json, "UTF-8"), PaymentTicket.class);
		} catch (JsonSyntaxException | UnsupportedEncodingException | IllegalArgumentException e) {
			
		}
		
		return paymentTicket;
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
	 * Uses two fixed decimals with a comma separator, so "12.5" becomes "12,50€". The "0.00"
	 * pattern has no grouping, so 1234.5 becomes "1234,50€" with no dot.
	 */
	public String getFormattedAmount() {
		DecimalFormat df = new DecimalFormat("0.00");
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
		dfs.setDecimalSeparator(',');
		dfs.setGroupingSeparator('.');
		df.setDecimalFormatSymbols(dfs);
		
		return df.format(Double.valueOf(amount)) + "€";
	}
	
}
