/*
 * Checked exception with no message or cause, thrown for malformed TLV data.
 */
package com.sylatix.mobile_api.codec.tlv;

public class TlvException extends Exception {
}
