/*
 * Provides a fixed lookup from integer codes to currency display strings, mostly three-letter
 * alphabetic codes and a few symbols. A static initializer fills one private Hashtable when the
 * class is first initialised, and getAlphaCode is the only way to read it. Nothing in the class
 * writes to the table afterwards, so every call sees the same entries.
 */
package es.welnoria.esqueleto.ln;

import java.util.Hashtable;

/** Table mapping numeric currency codes to their alphabetic codes or symbols */

public final class CurrencyTable {

	/**
	 * Keyed by boxed Integer, so lookups from getAlphaCode autobox the int argument. Hashtable
	 * rejects null keys and values, and every put here supplies a non-null literal. A later put
	 * with an existing key would overwrite the earlier value.
	 */
	private static final Hashtable<Integer,String> CurrenciesByCode = new Hashtable<Integer,String>();

	static {
		// Entries are listed in alphabetical order of the returned string, not of the key, so the
		// numeric keys jump around. The order has no effect on lookup; only the key-value pairs
		// matter. Adding a currency means adding one more put here.
		CurrenciesByCode.put(1924, "AED");
		CurrenciesByCode.put(2417, "AFN");
		CurrenciesByCode.put(8, "ALL");
		CurrenciesByCode.put(81, "AMD");
		CurrenciesByCode.put(1330, "ANG");
		CurrenciesByCode.put(2419, "AOA");
		CurrenciesByCode.put(50, "ARS");
		CurrenciesByCode.put(54, "AUD");
		CurrenciesByCode.put(1331, "AWG");
		CurrenciesByCode.put(2372, "AZN");
		CurrenciesByCode.put(2423, "BAM");
		CurrenciesByCode.put(82, "BBD");
		CurrenciesByCode.put(80, "BDT");
		CurrenciesByCode.put(2421, "BGN");
		CurrenciesByCode.put(72, "BHD");
		CurrenciesByCode.put(264, "BIF");
		CurrenciesByCode.put(96, "BMD");
		CurrenciesByCode.put(150, "BND");
		CurrenciesByCode.put(104, "BOB");
		CurrenciesByCode.put(2436, "BOV");
		CurrenciesByCode.put(2438, "BRL");
		CurrenciesByCode.put(68, "BSD");
		CurrenciesByCode.put(100, "BTN");
		CurrenciesByCode.put(114, "BWP");
		CurrenciesByCode.put(2420, "BYR");
		CurrenciesByCode.put(132, "BZD");
		CurrenciesByCode.put(292, "CAD");
		CurrenciesByCode.put(2422, "CDF");
		CurrenciesByCode.put(2375, "CHE");
		CurrenciesByCode.put(1878, "CHF");
		CurrenciesByCode.put(2376, "CHW");
		CurrenciesByCode.put(2448, "CLF");
		CurrenciesByCode.put(338, "CLP");
		CurrenciesByCode.put(342, "CNY");
		CurrenciesByCode.put(368, "COP");
		CurrenciesByCode.put(2416, "COU");
		CurrenciesByCode.put(392, "CRC");
		CurrenciesByCode.put(2353, "CUC");
		CurrenciesByCode.put(402, "CUP");
		CurrenciesByCode.put(306, "CVE");
		CurrenciesByCode.put(515, "CZK");
		CurrenciesByCode.put(610, "DJF");
		CurrenciesByCode.put(520, "DKK");
		CurrenciesByCode.put(532, "DOP");
		CurrenciesByCode.put(18, "DZD");
		CurrenciesByCode.put(563, "EEK");
		CurrenciesByCode.put(2072, "EGP");
		CurrenciesByCode.put(562, "ERN");
		CurrenciesByCode.put(560, "ETB");
		// Unlike most entries, this key returns a currency symbol written as a Unicode escape
		// rather than a three-letter code, so callers get a single character for it.
		CurrenciesByCode.put(2424, "\u20ac");
		CurrenciesByCode.put(578, "FJD");
		CurrenciesByCode.put(568, "FKP");
		// Another key mapped to a symbol instead of a code, so callers that expect three letters
		// must allow for a single character.
		CurrenciesByCode.put(2086, "\u00a3");
		CurrenciesByCode.put(2433, "GEL");
		CurrenciesByCode.put(2358, "GHS");
		CurrenciesByCode.put(658, "GIP");
		CurrenciesByCode.put(624, "GMD");
		CurrenciesByCode.put(804, "GNF");
		CurrenciesByCode.put(800, "GTQ");
		CurrenciesByCode.put(808, "GYD");
		CurrenciesByCode.put(836, "HKD");
		CurrenciesByCode.put(832, "HNL");
		CurrenciesByCode.put(401, "HRK");
		CurrenciesByCode.put(818, "HTG");
		CurrenciesByCode.put(840, "HUF");
		CurrenciesByCode.put(864, "IDR");
		CurrenciesByCode.put(886, "ILS");
		CurrenciesByCode.put(854, "INR");
		CurrenciesByCode.put(872, "IQD");
		CurrenciesByCode.put(868, "IRR");
		CurrenciesByCode.put(850, "ISK");
		CurrenciesByCode.put(904, "JMD");
		CurrenciesByCode.put(1024, "JOD");
		CurrenciesByCode.put(914, "JPY");
		CurrenciesByCode.put(1028, "KES");
		CurrenciesByCode.put(1047, "KGS");
		CurrenciesByCode.put(278, "KHR");
		CurrenciesByCode.put(372, "KMF");
		CurrenciesByCode.put(1032, "KPW");
		CurrenciesByCode.put(1040, "KRW");
		CurrenciesByCode.put(1044, "KWD");
		CurrenciesByCode.put(310, "KYD");
		CurrenciesByCode.put(920, "KZT");
		CurrenciesByCode.put(1048, "LAK");
		CurrenciesByCode.put(1058, "LBP");
		CurrenciesByCode.put(324, "LKR");
		CurrenciesByCode.put(1072, "LRD");
		CurrenciesByCode.put(1062, "LSL");
		CurrenciesByCode.put(1088, "LTL");
		CurrenciesByCode.put(1064, "LVL");
		CurrenciesByCode.put(1076, "LYD");
		CurrenciesByCode.put(1284, "MAD");
		CurrenciesByCode.put(1176, "MDL");
		CurrenciesByCode.put(2409, "MGA");
		CurrenciesByCode.put(2055, "MKD");
		CurrenciesByCode.put(260, "MMK");
		CurrenciesByCode.put(1174, "MNT");
		CurrenciesByCode.put(1094, "MOP");
		CurrenciesByCode.put(1144, "MRO");
		CurrenciesByCode.put(1152, "MUR");
		CurrenciesByCode.put(1122, "MVR");
		CurrenciesByCode.put(1108, "MWK");
		CurrenciesByCode.put(1156, "MXN");
		CurrenciesByCode.put(2425, "MXV");
		CurrenciesByCode.put(1112, "MYR");
		CurrenciesByCode.put(2371, "MZN");
		CurrenciesByCode.put(1302, "NAD");
		CurrenciesByCode.put(1382, "NGN");
		CurrenciesByCode.put(1368, "NIO");
		CurrenciesByCode.put(1400, "NOK");
		CurrenciesByCode.put(1316, "NPR");
		CurrenciesByCode.put(1364, "NZD");
		CurrenciesByCode.put(1298, "OMR");
		CurrenciesByCode.put(1424, "PAB");
		CurrenciesByCode.put(1540, "PEN");
		CurrenciesByCode.put(1432, "PGK");
		CurrenciesByCode.put(1544, "PHP");
		CurrenciesByCode.put(1414, "PKR");
		CurrenciesByCode.put(2437, "PLN");
		CurrenciesByCode.put(1536, "PYG");
		CurrenciesByCode.put(1588, "QAR");
		CurrenciesByCode.put(2374, "RON");
		CurrenciesByCode.put(2369, "RSD");
		CurrenciesByCode.put(1603, "RUB");
		CurrenciesByCode.put(1606, "RWF");
		CurrenciesByCode.put(1666, "SAR");
		CurrenciesByCode.put(144, "SBD");
		CurrenciesByCode.put(1680, "SCR");
		CurrenciesByCode.put(2360, "SDG");
		CurrenciesByCode.put(1874, "SEK");
		CurrenciesByCode.put(1794, "SGD");
		CurrenciesByCode.put(1620, "SHP");
		CurrenciesByCode.put(1795, "SKK");
		CurrenciesByCode.put(1684, "SLL");
		CurrenciesByCode.put(1798, "SOS");
		CurrenciesByCode.put(2408, "SRD");
		CurrenciesByCode.put(1832, "SSP");
		CurrenciesByCode.put(1656, "STD");
		CurrenciesByCode.put(1888, "SYP");
		CurrenciesByCode.put(1864, "SZL");
		CurrenciesByCode.put(1892, "THB");
		CurrenciesByCode.put(2418, "TJS");
		CurrenciesByCode.put(1941, "TMT");
		CurrenciesByCode.put(1928, "TND");
		CurrenciesByCode.put(1910, "TOP");
		CurrenciesByCode.put(2377, "TRY");
		CurrenciesByCode.put(1920, "TTD");
		CurrenciesByCode.put(2305, "TWD");
		CurrenciesByCode.put(2100, "TZS");
		CurrenciesByCode.put(2432, "UAH");
		CurrenciesByCode.put(2048, "UGX");
		// This key yields the one-character dollar sign, not a three-letter code, so the returned
		// string for it has length one.
		CurrenciesByCode.put(2112, "$");
		CurrenciesByCode.put(2455, "USN");
		CurrenciesByCode.put(2456, "USS");
		CurrenciesByCode.put(2368, "UYI");
		CurrenciesByCode.put(2136, "UYU");
		CurrenciesByCode.put(2144, "UZS");
		CurrenciesByCode.put(2359, "VEF");
		CurrenciesByCode.put(1796, "VND");
		CurrenciesByCode.put(1352, "VUV");
		CurrenciesByCode.put(2178, "WST");
		CurrenciesByCode.put(2384, "XAF");
		CurrenciesByCode.put(2401, "XAG");
		CurrenciesByCode.put(2393, "XAU");
		CurrenciesByCode.put(2389, "XBA");
		CurrenciesByCode.put(2390, "XBB");
		CurrenciesByCode.put(2391, "XBC");
		CurrenciesByCode.put(2392, "XBD");
		CurrenciesByCode.put(2385, "XCD");
		CurrenciesByCode.put(2400, "XDR");
		CurrenciesByCode.put(2386, "XOF");
		CurrenciesByCode.put(2404, "XPD");
		CurrenciesByCode.put(2387, "XPF");
		CurrenciesByCode.put(2402, "XPT");
		CurrenciesByCode.put(2403, "XTS");
		CurrenciesByCode.put(2457, "XXX");
		CurrenciesByCode.put(2182, "YER");
		CurrenciesByCode.put(1808, "ZAR");
		CurrenciesByCode.put(2196, "ZMK");
		// The last put. Class initialisation finishes before any static method runs, so the table
		// is complete before the first call to getAlphaCode.
		CurrenciesByCode.put(2354, "ZWL");
	}

    
    /**
     * Looks the number up in the table and returns the stored string as is. For example,
     * getAlphaCode(54) boxes 54, finds the entry added above and returns "AUD", while
     * getAlphaCode(2424) returns a one-character symbol string. A number with no entry, such as 0
     * or a negative value, makes Hashtable.get return null, so callers must check for null before
     * using the result.
     */
    public static String getAlphaCode(int codigoNumerico) {
        return CurrenciesByCode.get(codigoNumerico);

    }
}
