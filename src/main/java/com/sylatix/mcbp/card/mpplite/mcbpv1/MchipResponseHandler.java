/*
 * Answers the terminal's read-record commands from the card profile held by a session. readRecord
 * returns a stored record as is. readRecordAndComplete, once the session reports the payment done,
 * wraps the matching record in a 70 template with dynamic data and counts reads in static state
 * shared by all sessions. When that count reaches the number of records, or on a read made before
 * the payment is done when record 4 exists, it marks the key store completed and fires the
 * listener and card-info callbacks. Signing runs buildDynamicAuthData, performCryptogram,
 * signCertificate, initPrivateKey, buildRecoveryTemplate and recoverIccData.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.TransactionState;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv.ReadRecordCommand;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv.RecordCommand;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus;
import com.sylatix.mcbp.card.profile.ContactlessPaymentData;
import com.sylatix.mcbp.card.profile.IccPrivateKeyCrtComponents;
import com.sylatix.mcbp.card.profile.MppLiteModule;
import com.sylatix.mcbp.card.profile.Record;
import com.sylatix.mcbp.utils.cipher.CryptoEngine;
import com.sylatix.mcbp.utils.cipher.CryptoProvider;
import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mcbp.utils.errors.input.InputException;
import com.sylatix.mcbp.utils.errors.state.CharCodedException;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;

import java.security.SecureRandom;

/**
 * M/Chip read record processing
 */
enum MchipResponseHandler {
    INSTANCE;

    private static final Logger2 log = LoggerFactory2.getInstance().createLogger(null);
    /**
     * The engine is fetched once at class load and shared by every signing step below;
     * initPrivateKey and recoverIccData both go through it.
     */
    private static CryptoEngine crypto = CryptoProvider.getInstance();


    /**
     * Module and read counter are static, so all sessions share them; the synchronized entry
     * points serialize access. Both are cleared once a transaction completes, and the counter
     * also when another session reads, so one the terminal broke off leaves no count behind.
     */
    private static MppLiteModule activeModule = null;
    /**
     * Identifies the session the read count belongs to; loadModule compares it by reference.
     */
    private static MppLiteCardSession activeSession = null;
    private static int recordsRead = 0;

    /**
     * Builds an RSA CRT key from the active module's P, Q, Dp, Dq and U components and returns the
     * engine's int result. It requires activeModule to be set, which loadModule does before any
     * signing path. Any CryptoException is logged and rethrown as CharCodedException.
     */
    private static int initPrivateKey() {

        IccPrivateKeyCrtComponents privKey = activeModule.getContactlessPaymentData().getIccPrivateKeyCrtComponents();

        try {
            return crypto.initRsaCrtKey(privKey.getP(), privKey.getQ(), privKey.getDp(), privKey.getDq(), privKey.getU());
        } catch (CryptoException e) {
            log.error2("iRK: " + e.getMessage());
            throw new CharCodedException("Unable to initialize the private key: " + e.getMessage());
        }
    }

    /**
     * Produces 01, then the four-byte dynamic number, then the terminal flags. buildCdolData and
     * the 9F69 element of buildDynamicAuthData both embed it, so the same bytes appear in the
     * hashed data and in the record sent back.
     */
    private static HexBytes buildDataTemplate(byte[] iccDynamicNumber) {
        HexBytes dataTemplate = HexBytes.fromHex("01");
        dataTemplate.concat2(HexBytes.wrap(iccDynamicNumber));
        dataTemplate.concat2(MppLiteProcessor.getTerminalFlags());
        return dataTemplate;
    }

    /**
     * Order matters here. The hash over the padded block and CDOL data is computed first, then the
     * RSA key is initialised. The hash is then placed inside the recovery template, which
     * recoverIccData runs through the engine's encrypt. The result becomes the value of tag 9F4B.
     */
    private static HexBytes performCryptogram(byte[] iccDynamicNumber, HexBytes cryptogramInputData) {
        byte[] signedData = signCertificate(iccDynamicNumber, cryptogramInputData);

        initPrivateKey();

        HexBytes dadTemplate = buildRecoveryTemplate(signedData, cryptogramInputData);

        byte[] iccSignedData = recoverIccData(dadTemplate);

        return HexBytes.wrap(iccSignedData);
    }

    /**
     * Switching to a different session object restarts the read count at zero, so a transaction
     * the terminal abandoned in one session cannot push another session's count toward completion.
     * The module is refreshed on every call, even for the same session.
     */
    private static void loadModule(MppLiteCardSession instance) {
        if (activeSession != instance) {
            activeSession = instance;
            recordsRead = 0;
        }
        activeModule = instance.getCardModule();
    }

    /**
     * Plain read without dynamic data: looks up the record whose number and SFI both match the
     * command and returns it with a success status, touching none of the shared static state. A
     * null record array or no match gives notFound; a record whose value cannot be encoded raises
     * CharCodedException.
     */
    static synchronized byte[] readRecord(RecordCommand command, MppLiteCardSession instance) {
        ContactlessPaymentData data = instance.getCardModule().getContactlessPaymentData();

        byte recordNumber = command.getRecordNumber();
        byte sfi = command.getSfi();

        Record[] records = data.getRecords();

        if (records == null) {
            return ResponseStatus.notFound();
        }

        for (Record record : records) {
            if (record.getRecordNumber() == recordNumber && record.getSfi() == sfi) {
                try {
                    return ResponseStatus.success(record.getRecordValue().getBytes());
                } catch (InputException e) {
                    log.error2("r: " + e.getMessage());
                    throw new CharCodedException("Invalid Record format");
                }
            }

        }

        return ResponseStatus.notFound();
    }

    /**
     * Passes the template through the engine's encrypt using the key set up by initPrivateKey; any
     * CryptoException becomes CharCodedException.
     */
    private static byte[] recoverIccData(HexBytes data) {
        try {
            return crypto.encrypt(data.getBytes());
        } catch (CryptoException e) {
            log.error2("bSDAD: " + e.getMessage());
            throw new CharCodedException("Crypto Error: " + e.getMessage());
        }
    }

    /**
     * Entry point for reads that may finish the transaction. loadModule runs first so that the
     * shared count and module belong to this session before any signing.
     */
    static synchronized byte[] readRecordAndComplete(ReadRecordCommand command, MppLiteCardSession instance) {
        loadModule(instance);
        ContactlessPaymentData data = instance.getCardModule().getContactlessPaymentData();
        // With the payment done, each matching read is answered with dynamic data and counted;
        // otherwise the record-4 path below answers and completes in one step.
        if (instance.isPaymentDone()) {

            byte recordNumber = command.getRecordNumber();
            byte sfi = command.getSfi();

            Record[] records = data.getRecords();

            if (records == null) {
                return ResponseStatus.notFound();
            }

            for (Record record : records) {
                if (record.getRecordNumber() == recordNumber && record.getSfi() == sfi) {

                    byte[] response;
                    // Counts reads, not distinct records: with three records, reading record 1
                    // twice and then record 2 brings the count to three and completes the
                    // transaction. The count rises before the response is built, so a record that
                    // fails to encode still counts.
                    recordsRead++;
                    try {
                        response = ResponseStatus.success(buildDynamicAuthData(record.getRecordValue(), instance.getCardConfig().getCryptogramData()));
                    } catch (InputException e) {
                        log.error2("r: " + e.getMessage());
                        throw new CharCodedException("Invalid Record format");
                    }

                    // if this is the last record to be read, complete the transaction
                    // and send notification.
                    if (recordsRead == records.length) {
                    	// The key store is marked completed before the snapshot is built from it
                    	// and before notifyResult runs.
                    	instance.getKeyStore().setStatus(TransactionState.MCHIP_COMPLETED);
                        SessionSnapshot snapshot =new SessionSnapshot(instance.getKeyStore()) ;
                        // notifyResult is always called on completion. After it, at most one
                        // card-info callback runs, chosen in order by test mode, isRejected, and
                        // then isDeclined together with the risk limit; if none holds, no
                        // card-info callback fires.
                        instance.getListener().notifyResult(snapshot, false); // call back
		    // The string form of the amount bytes is parsed with Integer.valueOf as a decimal
		    // number, so it must be digits that fit in an int, else NumberFormatException escapes.
		    if (instance.isTestMode())
			instance.getCardInfo().onRejected(snapshot);

		    else if (instance.isRejected(instance.getKeyStore().getResponse().getBytes(),Integer.valueOf(HexBytes.wrap(instance.getKeyStore().getAmountBytes()).toString()) )) 
		        instance.getCardInfo().onAuthorized(snapshot);

		    else if (instance.isDeclined(instance.getKeyStore().getResponse().getBytes(),Integer.valueOf(HexBytes.wrap(instance.getKeyStore().getAmountBytes()).toString()) ) && 
			 !instance.exceedsRiskLimit(Integer.valueOf(HexBytes.wrap(instance.getKeyStore().getAmountBytes()).toString())))
                        
                        instance.getCardInfo().onResult(snapshot); // call back

                        // Reset here, and in loadModule for another session. An unmatched read
                        // returns notFound and leaves the count as it was.
                        recordsRead = 0;
                        // Clearing the module after completion means the next read must pass
                        // through loadModule again before any signing reads the key.
                        activeModule = null;
                    }

                    return response;
                }

            }

            return ResponseStatus.notFound();
        }

        // Before the payment is done, a response built from record 4 completes the transaction at
        // once with the same callback sequence. Without record 4 the reply is notFound and no
        // state changes.
        byte[] response = readCdaRecord(instance);
        if (response != null) {
        	instance.getKeyStore().setStatus(TransactionState.MCHIP_COMPLETED);
            SessionSnapshot snapshot =new SessionSnapshot(instance.getKeyStore()) ;
            instance.getListener().notifyResult(snapshot, false); // call back
		    if (instance.isTestMode())
			instance.getCardInfo().onRejected(snapshot);

		    else if (instance.isRejected(instance.getKeyStore().getResponse().getBytes(),Integer.valueOf(HexBytes.wrap(instance.getKeyStore().getAmountBytes()).toString()) )) 
		        instance.getCardInfo().onAuthorized(snapshot);

		    else if (instance.isDeclined(instance.getKeyStore().getResponse().getBytes(),Integer.valueOf(HexBytes.wrap(instance.getKeyStore().getAmountBytes()).toString()) ) && 
			 !instance.exceedsRiskLimit(Integer.valueOf(HexBytes.wrap(instance.getKeyStore().getAmountBytes()).toString())))
                        
                        instance.getCardInfo().onResult(snapshot); // call back

            // Same reset as on the counted path, so a following transaction in this session starts
            // from zero.
            recordsRead = 0;
            activeModule = null;
            return response;
        }

        return ResponseStatus.notFound();
    }

    /**
     * The header 70 81 00 is three bytes; byte 2 is overwritten at the end with the length of
     * everything after it. The tag group found in the record's hex text picks the branch. If none
     * matches, only the header goes out, with length 0.
     */
    private static byte[] buildDynamicAuthData(HexBytes recordValue, HexBytes cryptogramInputData) {
        HexBytes template = HexBytes.fromHex("70");
        template.concat2(HexBytes.fromHex("81"));
        template.concat2(HexBytes.fromHex("00")); // length, set on return

        String search = recordValue.toHex();
        String value = null;
        HexBytes tmpTemplate = null;
        if (search.contains("9F46") && search.contains("9F47") && search.contains("9F48")) {
            
            // When 9F4800 is present, the copied value stops just before 9F48; otherwise it runs
            // from 9F46 to the end of the record.
            if (search.contains("9F4800"))
            	value = search.substring(search.indexOf("9F46"), search.indexOf("9F48")); 
            else
            	 value = search.substring(search.indexOf("9F46"));

            tmpTemplate = HexBytes.fromHex(value);
            template.concat2(tmpTemplate);

        } else if (search.contains("8F") && search.contains("90") && search.contains("9F32") && search.contains("92")) {
            // Copies the record from the first 8F onward.
            value = search.substring(search.indexOf("8F"));
            tmpTemplate = HexBytes.fromHex(value);
            template.concat2(tmpTemplate);

        } else if (search.contains("5F24") && search.contains("5A") && search.contains("9F07") && search.contains("9F69")) {
            // Copies from 5F24 up to 9F69, then appends a new 9F69 element, the text from 5F28 to
            // the end, and a 9F4B element holding the signature.
            value = search.substring(search.indexOf("5F24"), search.indexOf("9F69"));
            tmpTemplate = HexBytes.fromHex(value);
            template.concat2(tmpTemplate);

            // Four fresh random bytes per read serve as the dynamic number. The same bytes go into
            // the returned 9F69 value and into the hashed CDOL data.
            byte[] iccDynamicNumberRaw = new byte[4];
            new SecureRandom().nextBytes(iccDynamicNumberRaw);

            template.concat2(HexBytes.fromHex("9F69"));
            // The fixed length 07 covers 01, the four random bytes and the terminal flags, so it
            // matches only when getTerminalFlags yields two bytes.
            template.concat2(HexBytes.fromHex("07"));

            template.concat2(buildDataTemplate(iccDynamicNumberRaw));

            template.concat2(HexBytes.fromHex(search.substring(search.indexOf("5F28"))));
            
            template.concat2(HexBytes.fromHex("9F4B")); 
            template.concat2(HexBytes.fromHex("81"));

            HexBytes signedData = performCryptogram(iccDynamicNumberRaw, cryptogramInputData);

            // 9F4B uses the 81 long-length form followed by one length byte; a 128-byte signature
            // gives 81 80.
            template.append(Integer.valueOf(signedData.length()).byteValue());

            template.concat2(signedData);
        }

        // Example: with 40 bytes appended after the header, the total length is 43 and byte 2
        // becomes 40. byteValue keeps only the low eight bits, so more than 255 bytes of content
        // would wrap.
        template.setByte(2, Integer.valueOf(template.length() - 3).byteValue());

        return template.getBytes();
    }


    /**
     * Concatenates tag and value for the unpredictable number, authorised amount, currency code
     * and dynamic data, with no length bytes between them. The values come from MppLiteProcessor's
     * current transaction input.
     */
    private static HexBytes buildCdolData(byte[] iccDynamicNumber) {
        HexBytes cdolData = HexBytes.fromHex("9F37");
        cdolData.concat2(HexBytes.wrap(MppLiteProcessor.getTransactionInput().getUnpredictableNumber()));

        cdolData.concat2(HexBytes.fromHex("9F02"));
        cdolData.concat2(HexBytes.wrap(MppLiteProcessor.getTransactionInput().getAuthorizedAmount()));

        cdolData.concat2(HexBytes.fromHex("5F2A"));
        cdolData.concat2(HexBytes.wrap(MppLiteProcessor.getTransactionInput().getCurrencyCode()));

        cdolData.concat2(HexBytes.fromHex("9F69"));
        cdolData.concat2(buildDataTemplate(iccDynamicNumber));

        return cdolData;
    }

    /**
     * Finds the first record numbered 4, whatever its SFI, and returns a 70 template holding the
     * 9F07 and 5F28 elements copied from it. Null or empty hex gives null, and the caller then
     * answers notFound.
     */
    private static byte[] readCdaRecord(MppLiteCardSession instance) {
        ContactlessPaymentData data = instance.getCardModule().getContactlessPaymentData();

        Record[] records = data.getRecords();
        String recordData = null;
        for (Record r : records) {
            if (r.getRecordNumber() == 4) {
                recordData = r.getRecordValue().toHex();
                break;
            }
        }

        if (recordData == null || recordData.isEmpty()) {
            return null;
        }

        HexBytes template = HexBytes.fromHex("70");
        template.concat2(HexBytes.fromHex("0A"));

        // Ten hex characters are five bytes: a two-byte tag, a one-byte length and a two-byte
        // value. Two such elements make the 0A (10) length written above.
        String value9F07 = recordData.substring(recordData.indexOf("9F07"), recordData.indexOf("9F07") + 10);
        template.concat2(HexBytes.fromHex(value9F07));

        String value5F28 = recordData.substring(recordData.indexOf("5F28"), recordData.indexOf("5F28") + 10);
        template.concat2(HexBytes.fromHex(value5F28));

        try {
            return ResponseStatus.success(template.getBytes());
        } catch (InputException e) {
            log.error2("cVNOR: " + e.getMessage());
            throw new CharCodedException("Invalid Record format");
        }
    }

    /**
     * Hashes 95 01, the cryptogram input, its length byte, BB padding and the CDOL data, and
     * returns the digest that buildRecoveryTemplate embeds.
     */
    private static byte[] signCertificate(byte[] iccDynamicNumber, HexBytes cryptogramInputData) {
        HexBytes cert = HexBytes.fromHex("95");
        cert.concat2(HexBytes.fromHex("01"));
        cert.concat2(cryptogramInputData);
        // The length is cast to a byte, keeping only its low eight bits.
        cert.concat2(HexBytes.of((byte) cryptogramInputData.length()));

        // Padding is 103 minus the input length, so a 32-byte input gets 71 BB bytes. An input
        // longer than 103 bytes gives a negative count, and the loop adds none.
        int padding = 128 - cryptogramInputData.length() - 25;
        for (int i = 0; i < padding; i++) {
            cert.concat2(HexBytes.fromHex("BB"));
        }

        cert.concat2(buildCdolData(iccDynamicNumber));

        try {
            return crypto.computeHash(cert.getBytes());
        } catch (CryptoException e) {
            log.error2("bH: " + e.getMessage());
            throw new CharCodedException("Crypto error occurred: " + e.getMessage());
        }
    }

    /**
     * Lays out 6A, 95 01, the input, its length byte, the same BB padding as signCertificate, the
     * hash and a closing BC. For inputs up to 103 bytes the block is 108 bytes plus the hash
     * length, so a 20-byte hash yields exactly 128 bytes whatever the input length.
     */
    private static HexBytes buildRecoveryTemplate(byte[] signedData, HexBytes cryptogramInputData) {
        HexBytes dadTemplate = HexBytes.fromHex("6A");
        dadTemplate.concat2(HexBytes.fromHex("95"));
        dadTemplate.concat2(HexBytes.fromHex("01"));
        dadTemplate.concat2(cryptogramInputData);
        dadTemplate.concat2(HexBytes.of((byte) cryptogramInputData.length()));
        int padding = 128 - cryptogramInputData.length() - 25;
        for (int i = 0; i < padding; i++) {
            dadTemplate.concat2(HexBytes.fromHex("BB"));
        }

        dadTemplate.concat2(HexBytes.wrap(signedData));
        dadTemplate.concat2(HexBytes.fromHex("BC"));

        return dadTemplate;
    }
}
