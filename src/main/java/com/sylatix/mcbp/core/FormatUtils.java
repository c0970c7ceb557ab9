package com.sylatix.mcbp.core;

import com.sylatix.mobile_api.a.HexBytes;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Amounts for display: "12.34 EUR".
 */
public final class FormatUtils {

    /**
     * @param amount   the amount in BCD, in minor units (000000001234)
     * @param currency the ISO 4217 numeric code in BCD (0978)
     */
    public static String combine(HexBytes amount, HexBytes currency) {
        Currency alpha = byNumericCode(Integer.parseInt(currency.toHex()));
        BigDecimal value = new BigDecimal(amount.toHex()).movePointLeft(alpha == null ? 2 : alpha.getDefaultFractionDigits());
        return value.toPlainString() + " " + (alpha == null ? currency.toHex() : alpha.getCurrencyCode());
    }

    /**
     * @param amount   the amount as it is to be shown
     * @param currency the ISO 4217 numeric code read as a hex number (0x0978 for EUR)
     */
    public static String format(String amount, int currency) {
        Currency alpha = byNumericCode(Integer.parseInt(Integer.toHexString(currency)));
        return amount + " " + (alpha == null ? Integer.toHexString(currency) : alpha.getCurrencyCode());
    }

    private static Currency byNumericCode(int numericCode) {
        for (Currency currency : Currency.getAvailableCurrencies()) {
            if (currency.getNumericCode() == numericCode) {
                return currency;
            }
        }
        return null;
    }
}
