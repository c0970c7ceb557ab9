package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response;

import com.sylatix.mcbp.utils.errors.input.InputException;

/**
 * Response APDUs: the data, if any, followed by the status word.
 */
public final class ResponseStatus {
    private static final char SW_SUCCESS = '\u9000';

    public static byte[] toBytes(char statusWord) {
        return new byte[] {(byte) (statusWord >> 8), (byte) statusWord};
    }

    public static byte[] success(byte[] data) throws InputException {
        if (data == null) {
            throw new InputException("No response data");
        }
        byte[] response = new byte[data.length + 2];
        System.arraycopy(data, 0, response, 0, data.length);
        response[data.length] = (byte) (SW_SUCCESS >> 8);
        response[data.length + 1] = (byte) SW_SUCCESS;
        return response;
    }

    public static byte[] successResponse(byte[] data) throws InputException {
        return success(data);
    }

    /** INS not supported. */
    public static byte[] unsupported() {
        return toBytes('\u6D00');
    }

    /** Record not found. */
    public static byte[] notFound() {
        return toBytes('\u6A83');
    }

    /** File or application not found. */
    public static byte[] fileNotFound() {
        return toBytes('\u6A82');
    }

    /** Application not selected: conditions of use not satisfied. */
    public static byte[] notSelected() {
        return toBytes('\u6985');
    }

    /** The answer of a card that has no payment in progress. */
    public static byte[] staticResponse() {
        return toBytes('\u6985');
    }

    /** The first tap of a payment to be confirmed on the device: the terminal asks for a second tap. */
    public static byte[] firstTapResponse() {
        return toBytes('\u6986');
    }

    /** The card is not ready for a payment. */
    public static byte[] notReadyResponse() {
        return toBytes('\u6985');
    }

    /** Unknown error. */
    public static byte[] error() {
        return toBytes('\u6F00');
    }
}
