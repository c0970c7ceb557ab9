package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mobile_api.codec.BcdCodec;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * A set of static functions which are used to verify protocol elements or provide
 * asset gets/sets.
 */
enum ProtocolChecks {
    INSTANCE;

    /**
     * This function compares the session counter with the given one.
     *
     * @param session MCBP v1 lite card transaction session
     * @param atc     application transaction counter
     * @return true if both values are equal, or if the session counter is greater
     * and the session was not loaded from the card; false otherwise
     */
    static boolean compareCounters(MppLiteCardSession session, byte[] atc) {
        BigInteger atcCounter = BcdCodec.bcdToBigInteger(atc);
        BigInteger pinCount = BcdCodec.bcdToBigInteger(session.getCryptogramKey().getBytes());

        return !session.isLoadedFromCard() && pinCount.compareTo(atcCounter) > 0 ||
                pinCount.compareTo(atcCounter) == 0;
    }

    /**
     * It checks whether the session has the expected key.
     *
     * @param session the session
     * @param expected the expected
     *
     * @return true if there is a match, false otherwise
     */
    static boolean matchesSecret(MppLiteCardSession session, byte[] expected) {
        return Arrays.equals(expected, session.getSessionKey().getBytes());
    }

    /**
     * It checks whether the given value corresponds to a known response code
     *
     * @param expectedLength optional value that, if present, must pass the zero check
     * @param responseCode The response code
     *
     * @return true if it the correct status, false otherwise
     */
    static boolean isKnownStatus(byte[] expectedLength, byte[] responseCode) {
        if((expectedLength != null) && (!BcdCodec.isZero2(expectedLength))) {
            return false;
        }
        short code = BcdCodec.readShort(responseCode, 0);
        return (code == (short)0x4111) ||
        (code == (short) 0x4131) ||
        (code == (short) 0x4784) ||
        (code == (short) 0x7523);
    }

    /**
     * It clears the scratch buffer.
     *
     * @param session the session
     */
    static void resetResponse(CardSession session) {
        session.setScratch(HexBytes.wrap(new byte[] {}));
    }

    /**
     * It resets the scratch.
     *
     * @param session the session
     */
    static void resetScratch(CardSession session) {
        session.setScratch(HexBytes.wrap(new byte[] {}));
    }

    /**
     * It initializes the scratch.
     *
     * @param session the session
     */
    static void initScratch(CardSession session) {
        session.setScratch(HexBytes.wrap(new byte[3]));
    }
}
