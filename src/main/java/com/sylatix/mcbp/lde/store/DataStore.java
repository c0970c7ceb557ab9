/*
 * Declares the store for transaction records and the running amounts kept against card limits.
 * insertRecord takes a CardDataRecord and may fail with a storage-limit exception, and fetchRecord
 * and updateRecord address records by a tsn string.
 */
package com.sylatix.mcbp.lde.store;

import com.sylatix.mcbp.card.TransactionLimit;
import com.sylatix.mcbp.cardservice.CardDataRecord;
import com.sylatix.mcbp.lde.data.TokenData;
import com.sylatix.mcbp.remotemanagement.status.token.TokenInfo.Status;
import com.sylatix.mcbp.utils.errors.input.InputException;
import com.sylatix.mcbp.utils.errors.lde.LdeInsertThrowException;
import com.sylatix.mcbp.utils.errors.lde.LdeNotInitializedException;
import com.sylatix.mcbp.utils.errors.lde.LoggingException;
import com.sylatix.mcbp.utils.errors.lde.NoSessionKeysException;
import com.sylatix.mcbp.utils.errors.lde.ProvisioningSukFailedException;
import com.sylatix.mcbp.utils.errors.lde.TransactionStorageLimitException;
import com.sylatix.mobile_api.a.HexBytes;

public interface DataStore {

	/**
	 * Returns a long for the inserted record. TransactionStorageLimitException lets the store
	 * refuse new records.
	 */
	long insertRecord(CardDataRecord cardDataRecord)
			throws LdeInsertThrowException, LdeNotInitializedException, LoggingException, TransactionStorageLimitException;

	void updateRecord(String tsn, HexBytes tokenData,
			Status tokenState) throws InputException, LdeInsertThrowException;

	void updateField(String transactionLog,
			final String dateTime)
					throws InputException, LdeNotInitializedException;
	
	public int countRecords(String transactionLog)
		throws InputException, LdeNotInitializedException;
    
	/**
	 * Limits here are floats, while CardDataRecord stores them as doubles.
	 */
	public void setLowLimit(float lowLimit);
	
	public void setHighLimit(float highLimit);
	
    /**
     * Looks up a card's TransactionLimit by card number.
     */
    TransactionLimit findCard(String cardNumber);    
	
	/** Adds a payment's amount to the card's running total. */
	void addAmount(float amount);

	/** Adds a payment's amount to the total counted against the card's limit. */
	void addLimitAmount(float amount);

	/**
	 * Declares session-key and single-use-key exceptions as well as input errors.
	 */
	TokenData fetchRecord(String tsn) throws InputException, ProvisioningSukFailedException,  LdeNotInitializedException, NoSessionKeysException;
}
