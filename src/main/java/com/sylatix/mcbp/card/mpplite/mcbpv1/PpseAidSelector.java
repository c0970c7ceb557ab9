/*
 * Answers the terminal's SELECT commands against one card profile. selectPpseOrAid returns the
 * PPSE FCI for the PPSE name, or the payment FCI for the primary or alternate AID. For an AID it
 * records in the key store which one was chosen and makes the session active; any other name
 * resets the session and gets notSelected. selectAidOnly handles only the PPSE name and the
 * primary AID, and throws on a mismatch or a missing FCI. Both methods are synchronized on the
 * class, so selections from different sessions do not interleave.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv.SelectAidCommand;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv.SelectPpseCommand;
import com.sylatix.mcbp.card.profile.AlternateContactlessPaymentData;
import com.sylatix.mcbp.card.profile.ContactlessPaymentData;
import com.sylatix.mcbp.card.profile.MppLiteModule;
import com.sylatix.mcbp.utils.errors.input.InputException;
import com.sylatix.mcbp.utils.errors.state.CharCodedException;
import com.sylatix.mcbp.utils.errors.state.apdu.MissingDataException;
import com.sylatix.mcbp.utils.errors.state.apdu.StatusWordException;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;

import java.util.Arrays;

/**
 * PPSE and AID selection processing
 */
enum PpseAidSelector {
    INSTANCE;

    private static final Logger2 log = LoggerFactory2.getInstance().createLogger(null);

    /**
     * Compared byte for byte against the command's selected name in both methods.
     */
    final static HexBytes ppseAid = HexBytes.fromHex("325041592E5359532E4444463031");

    static synchronized byte[] selectPpseOrAid(SelectPpseCommand command, MppLiteModule module, MppLiteCardSession instance) {
        ContactlessPaymentData data = module.getContactlessPaymentData();
        byte[] foundAid = command.getSelectedName();

        if (Arrays.equals(foundAid, ppseAid.getBytes())) {

            // A PPSE selection never activates the session; state is reset before and again after
            // the FCI is built.
            instance.resetState();
            byte[] t;
            byte[] st;

            t = data.getPpseFci().getBytes();

            try {
                st = ResponseStatus.success(t);
            } catch (InputException e) {
                log.error2("r: " + e.getMessage());
                throw new CharCodedException(e.getMessage());
            }

            instance.resetState();

            return st;
        }

        ContactlessPaymentData recordData = data;
        // The primary AID is checked before the alternate one, so if both hold the same bytes the
        // primary FCI wins.
        if (Arrays.equals(foundAid, recordData.getAid().getBytes())) {
            byte[] t;

            // The alternate flag is written before the FCI is encoded, so a failed encoding still
            // leaves it set while the state stays inactive.
            instance.getKeyStore().setAlternate(false);

            try {
                t = ResponseStatus.success(recordData.getPaymentFci().getBytes());
            } catch (InputException e) {
                log.error2("r: " + e.getMessage());
                throw new CharCodedException(e.getMessage());
            }

            // The session becomes active only after the encoding succeeds.
            instance.setStateActive();

            return t;

        }

        AlternateContactlessPaymentData alternateData = recordData.getAlternateContactlessPaymentData();

        // Without an alternate AID the code falls through to the final notSelected. With one that
        // differs from the selected name it returns notSelected at once. Both paths reset the
        // session first.
        if (alternateData != null && alternateData.getAid() != null) {
            if (!Arrays.equals(foundAid, alternateData.getAid().getBytes())) {
                instance.resetState();
                return ResponseStatus.notSelected();
            }

            byte[] t;

            instance.getKeyStore().setAlternate(true);

            try {
                t = ResponseStatus.success(alternateData.getPaymentFci().getBytes());
            } catch (InputException | NullPointerException e) {
                log.error2("r: " + e.getMessage());
                throw new CharCodedException(e.getMessage());
            }

            instance.setStateActive();

            return t;
        }

        instance.resetState();
        return ResponseStatus.notSelected();
    }

    static synchronized byte[] selectAidOnly(SelectAidCommand command, MppLiteModule module, MppLiteCardSession instance) {
        ContactlessPaymentData data = module.getContactlessPaymentData();
        byte[] foundAid = command.getSelectedName();

        if (Arrays.equals(foundAid, PpseAidSelector.ppseAid.getBytes())) {

            instance.resetState();
            byte[] t;
            byte[] st;

            // Unlike selectPpseOrAid, a null PPSE FCI is reported as MissingDataException.
            try {
                t = data.getPpseFci().getBytes();
            } catch (NullPointerException e) {
                log.error2("r: " + e.getMessage());
                throw new MissingDataException("PPSE_FCI is null");
            }

            try {
                st = ResponseStatus.success(t);
            } catch (InputException e) {
                log.error2("r: " + e.getMessage());
                throw new CharCodedException(e.getMessage());
            }

            instance.resetState();
            return st;
        }

        // There is no alternate lookup here. Any name other than the PPSE or primary AID throws
        // StatusWordException carrying the status word as a char, and the session state is left
        // untouched.
        if (!(Arrays.equals(foundAid, data.getAid().getBytes()))) {
            throw new StatusWordException("AID mismatch", '\u6283');
        }

        byte[] t;
        byte[] st;
        instance.getKeyStore().setAlternate(false);
        try {
            t = data.getPaymentFci().getBytes();
        } catch (NullPointerException e) {
            log.error2("r: " + e.getMessage());
            throw new MissingDataException("PAYMENT_FCI is null");
        }

        try {
            st = ResponseStatus.success(t);
        } catch (InputException e) {
            log.error2("r: " + e.getMessage());
            throw new CharCodedException(e.getMessage());
        }

        instance.setStateActive();

        return st;

    }
}
