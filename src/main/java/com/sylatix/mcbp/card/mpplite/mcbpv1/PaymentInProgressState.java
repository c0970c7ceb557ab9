/*
 * Payment state that owns one MppLiteCardSession, built from the startPayment arguments, and
 * routes each command APDU by its instruction byte to the session's current CardState. Length
 * errors and coded parsing errors are turned into status-word responses, so a malformed or short
 * command is still answered. Cancelling finishes the session's state and hands control back to the
 * context. A new startPayment runs that same cancel first and then lets the context's next state
 * start the payment.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandA;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandB;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandC;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandD;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandE;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandF;
import com.sylatix.mcbp.utils.errors.state.CharCodedException;
import com.sylatix.mcbp.utils.errors.state.codes.WrongLengthException;

/**
 * A payment under way: each command APDU of the terminal is parsed and handed to the card session.
 */
class PaymentInProgressState implements PaymentState {
    /**
     * Used to switch the engine to the next state on cancel, and to reach that state when a new
     * payment replaces this one.
     */
    private final PaymentStateContext context;
    /**
     * Created once per payment in the constructor; its current CardState handles every command of
     * this payment.
     */
    private final MppLiteCardSession session;

    PaymentInProgressState(PaymentStateContext context, final com.sylatix.mcbp.card.mpplite.PaymentRequest request, final com.sylatix.mcbp.card.mpplite.TransactionListener listener, final com.sylatix.mcbp.card.PaymentOptions paymentOptions,
            boolean fallback, boolean atcEnabled, boolean atcRu, int atcValue, int atcCheckValue, boolean riskExceeded,
            final boolean cvmForced, final boolean cdcvmGranted, final com.sylatix.mcbp.card.PaymentListener paymentListener,
            com.sylatix.mcbp.card.TransactionLimit transactionLimit, boolean defaultUnProtected, boolean profile0OtherAllowed) {
        this.context = context;
        this.session = new MppLiteCardSession(context.getModule(), request, listener, paymentOptions, fallback, atcEnabled, atcRu,
                atcValue, atcCheckValue, riskExceeded, cvmForced, cdcvmGranted, paymentListener, transactionLimit,
                defaultUnProtected, profile0OtherAllowed);
        // Runs before any command is handled, so the first APDU meets the session's initial state.
        session.resetState();
    }

    /** Finishes the session in its current state and waits for the next payment. */
    @Override
    public void cancelPayment() {
        // The session may hold no current state, so finish is called only when one exists.
        if (session.getState() != null) {
            session.getState().finish();
        }
        // Runs whether or not a state was finished, so the context always leaves this payment.
        context.startPaymentState();
    }

    /**
     * Parses the command by its instruction byte; the processing options command is the one of
     * the card's scheme (sessionId). A command whose length does not match its Lc, or too short for its kind, is refused.
     */
    @Override
    public byte[] getStaticResponse(byte[] apdu, String sessionId) {
        try {
            // Accepts a 4-byte header, a 5-byte header with Le, or a header with Lc and data, with
            // or without a trailing Le. For example, 00 A4 04 00 07 followed by 7 name bytes is 12
            // bytes (5+7), or 13 with Le. Because && binds tighter than ||, lengths of 4 and 5 are
            // never checked against Lc.
            if (apdu.length < 4 || apdu.length > 5 && apdu.length != 5 + (apdu[4] & 0xFF) && apdu.length != 6 + (apdu[4] & 0xFF)) {
                throw new WrongLengthException("Command of " + apdu.length + " bytes");
            }
            CardState state = session.getState();
            // Only the instruction byte is switched on; class and parameter bytes are left to each
            // command's own parsing.
            switch (apdu[1]) {
                case (byte) 0xA4:
                    return state.handleCommandA(new CommandA(apdu));
                case (byte) 0xB2:
                    return state.handleCommandB(new CommandB(apdu));
                case (byte) 0xA8:
                    // The same A8 instruction is parsed in two ways: for VISA sessions as the 33
                    // bytes of cryptogram data, otherwise as static processing options.
                    return "VISA".equals(sessionId) ? state.handleCommandD(new CommandD(apdu)) : state.handleCommandC(new CommandC(apdu));
                case (byte) 0xCA:
                    return state.handleCommandE(new CommandE(apdu));
                default:
                    // Unknown instructions still reach the current state, which decides how to
                    // answer them.
                    return state.handleCommandF(new CommandF());
            }
        } catch (CharCodedException e) {
            // A coded exception, such as the length error thrown above, turns into its own
            // status-word bytes.
            return e.toBytes();
        } catch (IndexOutOfBoundsException e) {
            // Catches headers too short for their parser: a 4-byte SELECT, whose Lc at offset 4 is
            // missing, or a processing options command shorter than 7 bytes, whose data length at
            // offset 6 is missing.
            return new WrongLengthException("Command too short for its kind").toBytes();
        }
    }

    /** A new payment replaces this one, which is finished first. */
    @Override
    public void startPayment(final com.sylatix.mcbp.card.mpplite.PaymentRequest request, final com.sylatix.mcbp.card.mpplite.TransactionListener listener, final com.sylatix.mcbp.card.PaymentOptions paymentOptions,
            boolean fallback, boolean atcEnabled, boolean atcRu, int atcValue, int atcCheckValue, boolean riskExceeded,
            final boolean cvmForced, final boolean cdcvmGranted, final com.sylatix.mcbp.card.PaymentListener paymentListener,
            com.sylatix.mcbp.card.TransactionLimit transactionLimit, boolean defaultUnProtected, boolean profile0OtherAllowed)
            throws com.sylatix.mcbp.utils.errors.input.InputException {
        // The current session's state is finished, and the context moved on, before the new
        // payment is built.
        cancelPayment();
        // getState is read after cancelPayment has switched the context, so the next state starts
        // the payment, not this one.
        context.getState().startPayment(request, listener, paymentOptions, fallback, atcEnabled, atcRu, atcValue, atcCheckValue,
                riskExceeded, cvmForced, cdcvmGranted, paymentListener, transactionLimit, defaultUnProtected, profile0OtherAllowed);
    }
}
