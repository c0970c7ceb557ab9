/*
 * Turns terminal commands into contactless payment responses for one card session at a time.
 * processGpoResponse answers the GPO command from the card profile. processPayment fills the
 * session's key store, answers with either a first-tap response or a full response template, and
 * notifies the session's listener and card info. Both entry points are static synchronized, so
 * they lock the class and run one at a time while they share the static session; they set it at
 * the start and reset it to null before returning or after a caught failure. Terminal flags, the
 * default flags and the last payment command are static state that outlive each call.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.profile.ContactlessPaymentData;
import com.sylatix.mcbp.card.profile.MppLiteModule;
import com.sylatix.mcbp.card.profile.Record;
import com.sylatix.mcbp.utils.cipher.CryptoEngine;
import com.sylatix.mcbp.utils.cipher.CryptoProvider;
import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;

import java.util.Arrays;

import static com.sylatix.mcbp.card.mpplite.TransactionState.MCHIP_COMPLETED;
import static com.sylatix.mcbp.card.mpplite.TransactionState.MCHIP_FIRST_TAP;

/**
 * The enum Mpp lite processor.
 */
enum MppLiteProcessor {
    INSTANCE;

    private final static Logger2 logger = LoggerFactory2.getInstance().createLogger(null);

    /**
     * Profile byte values read from the payment command: only PROFILE_MCHIP produces a response,
     * and PROFILE_MSD is refused.
     */
    private static final byte PROFILE_MSD = 0;
    private static final byte PROFILE_MCHIP = 1;

    /**
     * The Session.
     */
    private static MppLiteCardSession session = null;
    /**
     * Holds the last payment command. processPayment sets it and nothing resets it, so
     * getCurrentCommand and getTransactionInput still see it after the call ends.
     */
    private static com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand currentCommand = null;
    /**
     * Holds the two bytes computed by setTerminalFlags and written as the 9F6C value; it stays
     * null until the first payment builds a response.
     */
    private static HexBytes terminalFlags = null;
    /**
     * Shared across calls and changed in place: setTerminalFlags writes the transaction code into
     * byte 0, and buildIssuerData copies all six bytes into the issuer application data.
     */
    private static HexBytes defaultFlags = HexBytes.fromHex("002000000000");
    private static CryptoEngine cryptoUtil = CryptoProvider.getInstance();

    /**
     * Gets terminal flags.
     *
     * @return the terminal flags
     */
    public static HexBytes getTerminalFlags() {
        return terminalFlags;
    }

    /**
     * Assembles issuer application data in this order: the first three bytes of the profile's
     * issuer application data, the six default flag bytes, four zero bytes, the card config's
     * segment, the bytes 99 and 00, either eight zero bytes or the crypto result, then five fixed
     * bytes. With isEncrypted true the zero block stops the recursion, since encryptIssuerData
     * calls buildCryptogramData, which calls this method again with true.
     */
    private static HexBytes buildIssuerData(final MppLiteModule module, final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand command, final boolean isEncrypted) {
        HexBytes issuerData = module.getInternalData().getIssuerApplicationData().slice(0, 3);
        issuerData.concat2(defaultFlags);
        issuerData.concat2(HexBytes.fromHex("00000000"));
        issuerData.concat2(session.getCardConfig().getIssuerDataSegment());
        issuerData.concat2(HexBytes.fromHex("99"));
        issuerData.concat2(HexBytes.fromHex("00"));
        issuerData.concat2(isEncrypted ? HexBytes.fromHex("0000000000000000") : HexBytes.wrap(encryptIssuerData(session.getCardConfig().getIssuerDataKey().getBytes(), command, module)));
        //5 more bytes as issuer specific data
        issuerData.concat2(HexBytes.fromHex("00FF000000"));
        return issuerData;
    }

    /**
     * Derives the two terminal flag bytes and the transaction code stored in byte 0 of
     * defaultFlags. It must run before buildIssuerData so the issuer data carries the code for
     * this command.
     */
    private static void setTerminalFlags(final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand command, final MppLiteModule module) {
        final short sf1 = command.getFlags()[0];
        final short sf2 = command.getFlags()[1];
        final short sf3 = command.getFlags()[2];

        // Uses the profile's additional processes when they are present and non-empty, otherwise
        // the blocked variant. If the chosen value is null, getBytes throws NullPointerException,
        // which processPayment turns into CharCodedException.
        byte[] addProcess = (module.getInternalData().getCardAdditionalProcesses() != null
                && !module.getInternalData().getCardAdditionalProcesses().isEmpty()
                ? module.getInternalData().getCardAdditionalProcesses()
                : module.getInternalData().getCardAdditionalProcessesBlocked()).getBytes();

        // A rejected currency and amount switch to the unblocked variant, overriding the choice
        // above.
        if (session.isRejected(currencyOf(command), amountOf(command.getAmount()))) {
            addProcess = module.getInternalData().getCardAdditionalProcessesUnBlocked().getBytes();
        }

        short x1 = module.getInternalData().getCardTransactionsQualifiers().getByte(0);
        short x2 = module.getInternalData().getCardTransactionsQualifiers().getByte(1);

        short x2backup = defaultFlags.getByte(1);

        // Sets the starting values: tf1 keeps bits 0x3E of the first qualifier byte and tf2 drops
        // the top bit of the second. For qualifiers FF FF that gives 3E and 7F before any branch
        // adds 0x80 or 0x40.
        short tf1 = (short) (x1 & 0x3E);
        short tf2 = (short) (x2 & 0x7F);

        short defaultTransactionCode = 0;

        // Without bit 0x40 in the second command flag byte, tf2 gains 0x80 and the code comes from
        // the session's status byte. With that bit set, the first rule that matches the command
        // flags and byte 2 of the additional processes decides, and the final else sets tf2's top
        // bit with code 0.
        if ((sf2 & 0x40) != 0) {
            if (addProcess == null) {
                // No additional processes: flags stay as they are
            } else {
                if (((sf1 & 0x04) != 0) && (((addProcess[2] & 0xFF80) != 0) || ((addProcess[2] & 0x40) != 0))) {
                    if (session.isRejected(currencyOf(command), amountOf(command.getAmount()))) {
                        tf1 = (short) (tf1 | 0x80);
                        defaultTransactionCode = 0x6e;
                    } else {
                        tf2 = (short) (tf2 | 0x80);
                        defaultTransactionCode = session.getStatusByte(currencyOf(command), amountOf(command.getAmount()));
                    }
                } else if (((sf3 & 0x40) != 0) && ((addProcess[2] & 0x08) != 0)) {
                    tf2 = (short) (tf2 | 0x80);
                    defaultTransactionCode = session.getStatusByte(currencyOf(command), amountOf(command.getAmount()));
                } else if (((sf1 & 0x02) != 0) && ((addProcess[2] & 0x10) != 0)) {
                    tf1 = (short) (tf1 | 0x40);
                    defaultTransactionCode = 0x6d;
                } else {
                    tf2 = (short) (tf2 | 0x80);
                    defaultTransactionCode = 0;
                }
            }
        } else {
            tf2 = (short) (tf2 | 0x80);
            defaultTransactionCode = session.getStatusByte(currencyOf(command), amountOf(command.getAmount()));
        }
        // Narrowing to byte keeps the low eight bits, so tf1 of 3E with 80 added gives 0xBE.
        final byte b1 = (byte) tf1;
        final byte b2 = (byte) tf2;
        terminalFlags = HexBytes.wrap(new byte[]{b1, b2});
        final byte b3 = (byte) defaultTransactionCode;
        defaultFlags.setByte(0, b3);

        // Writes byte 1 back with the value it held before the branches.
        final byte b4 = (byte) x2backup;
        defaultFlags.setByte(1, b4);
    }

    private static void setSession(final MppLiteCardSession session) {
        com.sylatix.mcbp.card.mpplite.mcbpv1.MppLiteProcessor.session = session;
    }

    private static void setSessionAndCommand(final MppLiteCardSession session, final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand command) {
        com.sylatix.mcbp.card.mpplite.mcbpv1.MppLiteProcessor.session = session;
        com.sylatix.mcbp.card.mpplite.mcbpv1.MppLiteProcessor.currentCommand = command;
    }

    /**
     * Works on a new array, so the edit below does not change the bytes returned by getBytes. The
     * response must be at least six bytes long, because bytes 4 and 5 are read as the AIP.
     */
    private static byte[] extractGpoBytes(final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.GpoCommand command) {
        final HexBytes gpoResponse = selectGpoResponse();
        byte[] gpoReponseTemp = new byte[gpoResponse.length()];

        System.arraycopy(gpoResponse.getBytes(), 0, gpoReponseTemp, 0, gpoReponseTemp.length);
        // Only a 13-byte command data field whose bytes are all zero, from a terminal with country
        // code 0x0840 or zero, clears the top bit of byte 5; for example, a byte 5 of 0x80 becomes
        // 0x00.
        if (command.getDataLength() == 13) {
            final char countryCode = command.getTerminalCountryCode();
            if (countryCode == 0x0840 || countryCode == 0) {
                final byte[] mybytes = command.getData();
                final byte[] mybytesexpected = new byte[mybytes.length];
                if (Arrays.equals(mybytes, mybytesexpected)) {
                    gpoReponseTemp[4] = (byte) (gpoReponseTemp[4] & 0xff);
                    gpoReponseTemp[5] = (byte) (gpoReponseTemp[5] & 0x7f);
                }
            }
        }
        // Stores bytes 4 and 5 of the final response, after that edit, as the AIP in the key
        // store.
        final byte[] aip = new byte[2];
        System.arraycopy(gpoReponseTemp, 4, aip, 0, 2);
        session.getKeyStore().setAip(HexBytes.wrap(aip));
        return gpoReponseTemp;
    }

    /**
     * Process gpo response.
     *
     * @param command        the command
     * @param cardSession the card session
     * @return the byte [ ]
     */
    static synchronized byte[] processGpoResponse(final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.GpoCommand command, final MppLiteCardSession cardSession) {
        byte[] res = null;

        setSession(cardSession);

        // Stores the raw GPO command in the key store before the response is built.
        storeCommandData(command);
        try {
            // An InputException or NullPointerException from building the response clears the
            // session and becomes CharCodedException, and the card session is then not set to
            // processing.
            res = com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus.successResponse(extractGpoBytes(command));
        } catch (com.sylatix.mcbp.utils.errors.input.InputException | NullPointerException e) {
            logger.error2("r: " + e.getMessage());
            session = null;
            throw new com.sylatix.mcbp.utils.errors.state.CharCodedException("Invalid GPO Response");
        }
        cardSession.setStateProcessing();
        session = null;
        return res;
    }

    /**
     * Process payment.
     *
     * @param command        the command
     * @param cardSession the card session
     * @return the byte [ ]
     */
    static synchronized byte[] processPayment(final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand command, final MppLiteCardSession cardSession) {
        byte[] res = null;
        // From here on the command stays in currentCommand, even if a later step throws.
        setSessionAndCommand(cardSession, command);
        session.getKeyStore().setTerminalData(HexBytes.wrap(command.getTerminalData()));
        session.getKeyStore().setAmount(HexBytes.wrap(command.getAmount()));
        session.getKeyStore().setTransactionDate(com.sylatix.mcbp.utils.DateStamp.build());
        session.getKeyStore().setAtc(session.getCardConfig().getAtc());
        session.getKeyStore().setTransactionData(HexBytes.wrap(command.getTransactionData()));

        cardSession.getKeyStore().setTerminalData(HexBytes.wrap(command.getTerminalData()));
        cardSession.getKeyStore().setAmount(HexBytes.wrap(command.getAmount()));
        cardSession.getKeyStore().setTransactionDate(com.sylatix.mcbp.utils.DateStamp.build());
        cardSession.getKeyStore().setAtc(session.getCardConfig().getAtc());
        cardSession.getKeyStore().setTransactionData(HexBytes.wrap(command.getTransactionData()));

        // Bit 0 of the first command flag byte marks the payment as done. The card session's value
        // is then copied to the static session, and the aborted flag is handled the same way.
        cardSession.setPaymentDone(isCardBlockedFlag(command));
        session.setPaymentDone(cardSession.isPaymentDone());

        // Marks the payment as aborted when record 4 carries usage control C0 or 80.
        cardSession.setAborted(checkRecord4UsageControl());
        session.setAborted(cardSession.isAborted());

        // Fails before any response is built when the session's default key check fails; by then
        // the key store already holds this command's data.
        if (!session.matchesDefaultKey()) {
            throw new com.sylatix.mcbp.utils.errors.state.codes.InvalidValueException("Invalid amount");
        }
        byte[] amount = command.getAmount();
        final boolean allowed = session.isAllowed(currencyOf(command), amountOf(amount));
        final boolean atcEnabled = session.isAtcEnabled();

        // When ATC is enabled but the amount is not allowed, the status becomes MCHIP_FIRST_TAP.
        // The listener gets a snapshot and a flag that is true only when the amount is both
        // declined and over the risk limit, and a first-tap response is returned without building
        // a cryptogram.
        if (atcEnabled && !allowed) {
            session.getKeyStore().setStatus(MCHIP_FIRST_TAP);
            final SessionSnapshot snapshot = new SessionSnapshot(session.getKeyStore());
            session.getListener().notifyResult(snapshot, session.isDeclined(currencyOf(command), amountOf(command.getAmount())) && session.exceedsRiskLimit(amountOf(command.getAmount())));
            cardSession.setStateProcessing();
            session = null;
            return com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus.firstTapResponse();
        }

        // ProfileNotSupportedException for the MSD profile is not caught here and passes to the
        // caller.
        try {
            res = com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus.successResponse(buildProfileBytes(command));
        } catch (com.sylatix.mcbp.utils.errors.input.InputException | NullPointerException e) {
            logger.error2("r: " + e.getMessage());
            session = null;
            throw new com.sylatix.mcbp.utils.errors.state.CharCodedException("Invalid GPO Response");
        }
        if (res != null) {
            // The listener and card info are notified only when the payment is neither aborted nor
            // marked done. The card-info callback is chosen in this order: test mode, then
            // isRejected, then declined within the risk limit; if none matches, no callback is
            // called.
            if (!session.isAborted() && !session.isPaymentDone()) {

                session.getKeyStore().setStatus(MCHIP_COMPLETED);
                final SessionSnapshot snapshot = new SessionSnapshot(cardSession.getKeyStore());
                session.getListener().notifyResult(snapshot, false);
                if (session.isTestMode()) {
                    session.getCardInfo().onRejected(snapshot);
                } else if (session.isRejected(session.getKeyStore().getCurrencyCode(), amountOf(session.getKeyStore().getAmountBytes()))) {
                    session.getCardInfo().onAuthorized(snapshot);
                } else if (session.isDeclined(session.getKeyStore().getCurrencyCode(), amountOf(session.getKeyStore().getAmountBytes())) && !session.exceedsRiskLimit(amountOf(session.getKeyStore().getAmountBytes()))) {
                    session.getCardInfo().onResult(snapshot);
                }

            }
        } else {
            throw new com.sylatix.mcbp.utils.errors.state.codes.InvalidValueException("Invalid profile");
        }
        cardSession.setStateProcessing();
        session = null;
        return res;
    }

    /**
     * Builds the 65-byte input and passes it with the key to the crypto engine's decryptWithKey,
     * returning that result; a CryptoException becomes CharCodedException. The finally block
     * zeroes the array passed as ad whether the call succeeds or throws.
     */
    private static byte[] encryptIssuerData(final byte[] ad, final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand command, final MppLiteModule module) {
        final byte[] fullData = buildCryptogramData(command, module);

        try {
            return cryptoUtil.decryptWithKey(fullData, ad);
        } catch (CryptoException e) {
            logger.error2("r: " + e.getMessage());
            throw new com.sylatix.mcbp.utils.errors.state.CharCodedException(e.getMessage());
        } finally {
            // Clear the key bytes after use
            com.sylatix.mobile_api.codec.BcdCodec.zeroize(ad);

        }
    }

    /**
     * Returns null until the first processPayment call.
     */
    public static com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand getCurrentCommand() {
        return currentCommand;
    }

    private static void storeCommandData(final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.GpoCommand command) {
        session.getKeyStore().setCommandData(HexBytes.wrap(command.getRawCommand()));
    }

    /**
     * Builds a 77 template: the 9F26 result from the cryptogram key, an AFL under tag 94 only when
     * the payment is done or aborted, then the AIP, PAN sequence number, ATC, terminal flags, 9F27
     * fixed to 80, form factor, issuer application data and track 2 data.
     */
    private static byte[] buildGpoData(final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand command) {
        final MppLiteModule module = session.getCardModule();
        HexBytes responseBytes = null;

        // Must run first, because it sets terminalFlags and the transaction code that 9F6C and the
        // issuer data below use.
        setTerminalFlags(command, module);

        responseBytes = HexBytes.fromHex("7700");

        responseBytes.concat2(HexBytes.fromHex("9F26"));
        responseBytes.concat2(HexBytes.fromHex("08"));
        HexBytes enc = HexBytes.wrap(encryptIssuerData(session.getCardConfig().getCryptogramKey().getBytes(), command, module));
        responseBytes.concat2(enc);
        session.getKeyStore().setCryptogram(enc);

        // Done takes priority over aborted when both are set; when neither is set, tag 94 is left
        // out.
        if (session.isPaymentDone()) {
            responseBytes.concat2(HexBytes.fromHex("94"));
            responseBytes.concat2(HexBytes.fromHex("04"));
            enc = module.getInternalData().getAfl();
            responseBytes.concat2(enc);
        } else if (session.isAborted()) {
            responseBytes.concat2(HexBytes.fromHex("94"));
            responseBytes.concat2(HexBytes.fromHex("04"));
            enc = HexBytes.fromHex("08030300");
            responseBytes.concat2(enc);
        }

        responseBytes.concat2(HexBytes.fromHex("82"));
        responseBytes.concat2(HexBytes.fromHex("02"));
        responseBytes.concat2(module.getInternalData().getAip());

        responseBytes.concat2(HexBytes.fromHex("5F34"));
        responseBytes.concat2(HexBytes.fromHex("01"));
        responseBytes.concat2(module.getInternalData().getPanSequenceNumber());

        responseBytes.concat2(HexBytes.fromHex("9F36"));
        responseBytes.concat2(HexBytes.fromHex("02"));
        responseBytes.concat2(session.getCardConfig().getAtc()); //ATC

        responseBytes.concat2(HexBytes.fromHex("9F6C"));
        responseBytes.concat2(HexBytes.fromHex("02"));
        responseBytes.concat2(terminalFlags);

        responseBytes.concat2(HexBytes.fromHex("9F27"));
        responseBytes.concat2(HexBytes.fromHex("01"));
        responseBytes.concat2(HexBytes.fromHex("80"));

        responseBytes.concat2(HexBytes.fromHex("9F6E"));
        responseBytes.concat2(HexBytes.fromHex("04"));
        responseBytes.concat2(module.getInternalData().getFormFactorIndicator());

        responseBytes.concat2(HexBytes.fromHex("9F10"));
        HexBytes iad = buildIssuerData(module, command, false);
        // The 9F10 and 57 lengths are each one byte taken from the value's length.
        responseBytes.append(Integer.valueOf(iad.length()).byteValue());
        responseBytes.concat2(iad);

        responseBytes.concat2(HexBytes.fromHex("57"));
        responseBytes.append(Integer.valueOf(module.getInternalData().getTrack2EquivalentData().length()).byteValue());
        responseBytes.concat2(module.getInternalData().getTrack2EquivalentData());

        // Patch the template length
        responseBytes.setByte(1, Integer.valueOf(responseBytes.length() - 2).byteValue());
        // Byte 1 now holds the total length minus the two header bytes, as one byte; for example,
        // 120 bytes in all gives 118 (0x76).
        return responseBytes.getBytes();
    }

    private static byte[] buildProfileBytes(final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand command) {
        // PROFILE_MSD throws ProfileNotSupportedException, PROFILE_MCHIP builds the template, and
        // any other profile byte returns null.
        final byte profile = command.getProfile();
        if (profile == PROFILE_MSD) {
            throw new com.sylatix.mcbp.utils.errors.state.codes.ProfileNotSupportedException("Can not use PROFILE_MSD");
        }
        if (profile == PROFILE_MCHIP) {
            return buildGpoData(command);
        }

        return null;

    }

    // Builds the 65-byte input of the cryptogram
    private static byte[] buildCryptogramData(final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand command, final MppLiteModule module) {
        final byte[] fullData = new byte[65];
        HexBytes hb = HexBytes.wrap(command.getData()).slice(4, 33);

        // The slice must give at least 29 bytes and the issuer data at least 32, or arraycopy
        // throws IndexOutOfBoundsException.
        final byte[] d1 = hb.getBytes();
        final byte[] d2 = module.getInternalData().getAip().getBytes();
        final byte[] d3 = session.getCardConfig().getAtc().getBytes();
        // Built with isEncrypted true, so its crypto block is eight zero bytes.
        final byte[] d4 = buildIssuerData(module, command, true).getBytes();

        // Layout: command data (29), AIP (2), ATC (2), issuer application data (32)
        System.arraycopy(d1, 0, fullData, 0, 29);
        System.arraycopy(d2, 0, fullData, 29, 2);
        System.arraycopy(d3, 0, fullData, 31, 2);
        System.arraycopy(d4, 0, fullData, 33, 32);

        return fullData;
    }

    /**
     * Checks in this order: the alternate AID, then the blocked flow (which takes the unblocked
     * response), then a non-empty blocked response, then the default response.
     */
    private static HexBytes selectGpoResponse() {
        final ContactlessPaymentData data = session.getCardModule().getContactlessPaymentData();

        if (session.getKeyStore().isAlternateAid()) {
            return data.getAlternateContactlessPaymentData().getGpoResponse();
        } else if (session.isBlockedFlow()) {
            return data.getGpoResponseUnBlocked();
        } else if (data.getGpoResponseBlocked() != null && !data.getGpoResponseBlocked().isEmpty()) {
            return data.getGpoResponseBlocked();
        } else {
            return data.getGpoResponse();
        }
    }

    /**
     * Returns true when bit 0 of the first flag byte is set; for example, 0x05 gives true and 0x04
     * gives false.
     */
    private static boolean isCardBlockedFlag(final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand command) {
        return ((command.getFlags()[0] >> 0) & 1) == 1;
    }

    /**
     * Checks only the first record numbered 4. In its hex text it finds 9F07 and reads the two
     * characters eight places past it, skipping the tag, the length and one value byte, so
     * 9F0702FFC0 yields C0 and true. No 9F07 gives an empty string and false, and fewer than ten
     * characters from the match make substring throw StringIndexOutOfBoundsException.
     */
    private static boolean checkRecord4UsageControl() {
        for (Record r : session.getCardModule().getContactlessPaymentData().getRecords()) {
            if (r.getRecordNumber() == 4) {
                final int index = r.getRecordValue().toHex().indexOf("9F07");
                String uc = (index >= 0) ? r.getRecordValue().toHex().substring(index + 8, index + 10) : "";
                return uc.contentEquals("C0") || uc.contentEquals("80");
            }
        }
        return false;
    }

    /** The terminal's data of the transaction in progress, as the card's CDOL asks for it. */
    interface TransactionInput {
        byte[] getUnpredictableNumber();

        byte[] getAuthorizedAmount();

        byte[] getCurrencyCode();
    }

    /** Read from the last payment command. */
    static TransactionInput getTransactionInput() {
        // Captures the command at call time, so later payments do not change the returned object.
        // If no payment has run yet, each getter throws NullPointerException.
        final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand command = currentCommand;
        return new TransactionInput() {
            @Override
            public byte[] getUnpredictableNumber() {
                // Returns bytes 6 to 9 of the transaction data, four bytes in all.
                return Arrays.copyOfRange(command.getTransactionData(), 6, 10);
            }

            @Override
            public byte[] getAuthorizedAmount() {
                return command.getAmount();
            }

            @Override
            public byte[] getCurrencyCode() {
                return currencyOf(command);
            }
        };
    }

    // The session's checks take the currency code's two bytes first, then the amount in minor units.
    private static byte[] currencyOf(final com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand command) {
        // Returns bytes 0 and 1 of the transaction data.
        return Arrays.copyOfRange(command.getTransactionData(), 0, 2);
    }

    /**
     * Reads the BCD digits as decimal text: 00 00 00 01 23 45 becomes "000000012345" and then
     * 12345. Values above Integer.MAX_VALUE, or any hex digit A to F, make parseInt throw
     * NumberFormatException.
     */
    private static int amountOf(final byte[] bcdAmount) {
        return Integer.parseInt(HexBytes.wrap(bcdAmount).toHex());
    }
}
