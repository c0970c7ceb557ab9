/*
 * Declares the package-private contract for a card store: it reads, saves and removes card
 * profiles, card keys and single-use keys, keeps transaction records and string preferences, and
 * takes reader, range, timeout and tolerance settings. CardRepositoryFactory returns
 * CardServiceImpl as its implementation, and DefaultCardProvider obtains one through that factory.
 * Methods that write to local storage declare LdeInsertThrowException, and lookups by id or key
 * declare InputException. getState and isInitialized report setup through InitState and a boolean.
 */
package com.sylatix.mcbp.cardservice;

import com.sylatix.mcbp.card.TransactionLimit;
import com.sylatix.mcbp.card.credentials.SingleUseKey;
import com.sylatix.mcbp.card.profile.CardProfileSource;
import com.sylatix.mcbp.card.profile.DigitizedCardProfile;
import com.sylatix.mcbp.lde.wrapper.SessionData;
import com.sylatix.mcbp.remotemanagement.status.token.TokenInfo;
import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mcbp.utils.errors.input.InputException;
import com.sylatix.mcbp.utils.errors.lde.LdeAlreadyInitializedException;
import com.sylatix.mcbp.utils.errors.lde.LdeInsertThrowException;
import com.sylatix.mcbp.utils.errors.lde.LoggingException;
import com.sylatix.mcbp.utils.errors.lde.ProvisioningSukFailedException;
import com.sylatix.mcbp.utils.errors.lde.TransactionStorageLimitException;
import com.sylatix.mobile_api.a.HexBytes;

import java.util.List;
import java.util.Map;

interface CardRepository {
    /**
     * Declares TransactionStorageLimitException as well as the insert and logging failures, so a
     * caller recording a transaction must handle each of the three.
     */
    long readCounter(CardDataRecord txnrecord) throws LdeInsertThrowException, LoggingException, TransactionStorageLimitException;

    HexBytes getCardKey(String s, String s2, String s3) throws InputException;

    String getActiveCardId();

    String encodeKey(HexBytes hexBytes);

    List<SingleUseKey> getSingleUseKeys(String s) throws InputException;

    void setThreshold(float threshold);

    void configureReader(float threshold, float timeout, int maxTries, float delay) throws CryptoException, InputException;

    void setTimestamp(long time);

    void saveCardProfile(CardProfileSource profile, String cardId) throws CryptoException, InputException, LdeInsertThrowException;

    void addListener(SessionData session) throws InputException;

    /**
     * Can also throw LdeAlreadyInitializedException, which callers must handle separately from the
     * insert failure.
     */
    void storeSession(ContactlessState state) throws InputException, LdeAlreadyInitializedException, LdeInsertThrowException;

    void handleRemoteCommand(TokenInfo info, String targetId) throws InputException, LdeInsertThrowException;

    void saveCardKey(HexBytes hexBytes, String key_type, String keyIndex, String tokenId) throws InputException, LdeInsertThrowException;

    void configureRange(String region, float height, float maxTransactionalAmount, int baseIndex, float cryptogramLimit) throws CryptoException, InputException;

    void storeSingleUseKey(String sessionId, SingleUseKey suk, String target) throws InputException, LdeInsertThrowException;

    void putPreference(String key, String value) throws InputException;

    /**
     * Returns one of the two InitState values and declares no checked exception, so it can be
     * called before any setup without a try block.
     */
    InitState getState();

    String getPreference(String key) throws InputException;

    boolean hasCardKey(HexBytes keyHash);

    void setTolerance(float tolerance);

    void reset();

    void setTimeout(float timeout);

    void removeCardKey(HexBytes hexBytes);

    void removeCard(String cardId) throws InputException;

    int getKeyCount(String replenishmentTarget) throws InputException;

    /**
     * Returns a single key for the target. Unlike getSingleUseKeys, it can also fail with
     * ProvisioningSukFailedException.
     */
    SingleUseKey getSingleUseKey(String target) throws InputException, ProvisioningSukFailedException;

    List<String> listCardIds();

    void clearAll();

    void deleteCard(String cardId) throws InputException;

    void unlockCard(String cardId) throws InputException;

    boolean isInitialized();

    HexBytes getDefaultKey();

    List<CardDataRecord> getTransactions(String cardId) throws InputException;

    DigitizedCardProfile getCardProfile(String cardId) throws InputException;

    Map<String, DigitizedCardProfile> getAllCardProfiles() throws InputException;

    void removeProfile(String tokenRef) throws InputException;

    HexBytes getLastKey(String tokenId) throws InputException;

    TransactionLimit getCardInfo(String aid);
}
