/*
 * Declares the operations on stored card data: profile provisioning, single-use keys, limit
 * import, raw record storage and lookup by profile id, and session data. Of its 23 methods, 18
 * declare LdeNotInitializedException, so implementations may refuse these calls until the store
 * has been set up. Records pass through as HexBytes, except listCardRecords, which returns parsed
 * CardDataRecord objects.
 */
package com.sylatix.mcbp.lde.store;

import com.sylatix.mcbp.card.credentials.SingleUseKey;
import com.sylatix.mcbp.card.profile.CardProfileSource;
import com.sylatix.mcbp.cardservice.CardDataRecord;
import com.sylatix.mcbp.lde.wrapper.SessionData;
import com.sylatix.mcbp.remotemanagement.mcbpV1.models.LimitImportResponse;
import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mcbp.utils.errors.input.InputException;
import com.sylatix.mcbp.utils.errors.lde.LdeInsertThrowException;
import com.sylatix.mcbp.utils.errors.lde.LdeNotInitializedException;
import com.sylatix.mcbp.utils.errors.lde.ProvisioningSukFailedAltException;
import com.sylatix.mobile_api.a.HexBytes;

import java.util.List;

/**
 * The CardDatabase interfaces defines the methods required to manage stored cards.
 */

public interface CardDatabase {

    /**
     * Takes a profile id, a card number and a third string, and returns the created record as
     * bytes.
     */
    HexBytes createRecord(String profileId, String cardNumber, String サンプル)
            throws InputException, LdeNotInitializedException;

    void clearAll()
            throws LdeNotInitializedException;

    /**
     * Takes the limit as a float, while CardDataRecord keeps its limits as doubles.
     */
    void setPinLimit(float limit);
    
	void setTimestamp(final long timestamp) throws LdeNotInitializedException;

    /**
     * Keys are filed under a profile id, and listSingleUseKeys reads them back by the same id.
     */
    void addSingleUseKey(SingleUseKey sukKey, String profileId)
            throws InputException, LdeInsertThrowException, LdeNotInitializedException,
            ProvisioningSukFailedAltException;

    void provisionProfile(CardProfileSource CardProfileSource, String profileId)
            throws CryptoException, InputException, LdeInsertThrowException,
            LdeNotInitializedException;

    void importLimits(LimitImportResponse response)
            throws CryptoException, InputException, LdeNotInitializedException;

    void storeRecord(HexBytes serialized)
            throws InputException, LdeNotInitializedException;

	void storeRecordFields(HexBytes record, String type, String logId,
			String transaction) throws InputException, LdeInsertThrowException;

    void deleteRecord(String profileId)
            throws InputException, LdeNotInitializedException;

    int countRecords(String profileId)
            throws InputException, LdeNotInitializedException;

    /**
     * Declared separately from the store and update calls, so writes may only take effect after
     * commit.
     */
    void commit()
            throws LdeNotInitializedException;

    void updateRecord(HexBytes recordData)
            throws InputException, LdeNotInitializedException;

    HexBytes loadRecord(String profileId)
            throws InputException, LdeNotInitializedException;

    List<String> listRecordIds()
            throws LdeNotInitializedException;

    void saveRecord(HexBytes cardProfile)
            throws LdeNotInitializedException;

    /**
     * Declares no exception, unlike most methods here.
     */
    SessionData getSessionData();

    List<SingleUseKey> listSingleUseKeys(String profileId)
            throws InputException;

    /**
     * Selected by a reference id rather than a profile id.
     */
    List<CardDataRecord> listCardRecords(String refId)
            throws InputException, LdeNotInitializedException;

	String getActiveCardId() throws LdeNotInitializedException;

    boolean isLocked()
            throws LdeNotInitializedException;

    boolean isEmpty();

    HexBytes getActiveRecord()
            throws LdeNotInitializedException;
}
