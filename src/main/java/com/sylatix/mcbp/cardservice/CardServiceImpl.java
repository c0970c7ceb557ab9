/*
 * Implements each CardRepository method with a body that throws UnsupportedOperationException
 * carrying one fixed message. Its constructor keeps neither the Context nor the protector bytes,
 * so an instance holds no state. That exception is unchecked and outside every declared throws
 * clause, so a caller that catches only InputException, CryptoException or the Lde exceptions lets
 * it pass through. No parameter is ever read, so null or empty arguments make no difference.
 */
package com.sylatix.mcbp.cardservice;

import android.content.Context;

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

/**
 * The card repository over the local data engine, opened with the protector key. Only
 * DefaultCardProvider creates it, and nothing calls DefaultCardProvider, so no job reaches these
 * bodies; the wallet's cards go through LdeStore.
 */
class CardServiceImpl implements CardRepository {
    /**
     * Neither argument is stored or checked, so a null Context or protector is accepted.
     */
    CardServiceImpl(Context context, byte[] protector) {
    }

    /**
     * The record is never read, and none of the three declared exceptions comes from this body.
     */
    @Override
    public long readCounter(CardDataRecord txnrecord) throws LdeInsertThrowException, LoggingException, TransactionStorageLimitException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * None of the three strings is read and no key is looked up.
     */
    @Override
    public HexBytes getCardKey(String s, String s2, String s3) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * No id is returned, not even null.
     */
    @Override
    public String getActiveCardId() {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public String encodeKey(HexBytes hexBytes) {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * No list is returned, empty or otherwise, whatever id is passed.
     */
    @Override
    public List<SingleUseKey> getSingleUseKeys(String s) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public void setThreshold(float threshold) {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * None of the four values is range-checked or kept, and neither declared exception comes from
     * here.
     */
    @Override
    public void configureReader(float threshold, float timeout, int maxTries, float delay) throws CryptoException, InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public void setTimestamp(long time) {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * The profile is not stored under cardId.
     */
    @Override
    public void saveCardProfile(CardProfileSource profile, String cardId) throws CryptoException, InputException, LdeInsertThrowException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public void addListener(SessionData session) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * No state is written, so LdeAlreadyInitializedException never comes from this body.
     */
    @Override
    public void storeSession(ContactlessState state) throws InputException, LdeAlreadyInitializedException, LdeInsertThrowException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * Neither the token info nor the target id is read.
     */
    @Override
    public void handleRemoteCommand(TokenInfo info, String targetId) throws InputException, LdeInsertThrowException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * No key is stored, and the four strings go unread.
     */
    @Override
    public void saveCardKey(HexBytes hexBytes, String key_type, String keyIndex, String tokenId) throws InputException, LdeInsertThrowException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * The region and the four numbers are neither checked nor kept.
     */
    @Override
    public void configureRange(String region, float height, float maxTransactionalAmount, int baseIndex, float cryptogramLimit) throws CryptoException, InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public void storeSingleUseKey(String sessionId, SingleUseKey suk, String target) throws InputException, LdeInsertThrowException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * No preference is written, and getPreference returns nothing either.
     */
    @Override
    public void putPreference(String key, String value) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * No InitState is reported, so a caller cannot tell an initialised repository from one that is
     * not.
     */
    @Override
    public InitState getState() {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public String getPreference(String key) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * The hash is not looked up, and neither true nor false comes back.
     */
    @Override
    public boolean hasCardKey(HexBytes keyHash) {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public void setTolerance(float tolerance) {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public void setTimeout(float timeout) {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public void removeCardKey(HexBytes hexBytes) {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * The card is not removed; removeCard and deleteCard behave alike here.
     */
    @Override
    public void removeCard(String cardId) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * No count is returned, not even zero for an unknown target.
     */
    @Override
    public int getKeyCount(String replenishmentTarget) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * No key is handed out, so ProvisioningSukFailedException never comes from this body.
     */
    @Override
    public SingleUseKey getSingleUseKey(String target) throws InputException, ProvisioningSukFailedException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * No id list is returned, not even an empty one.
     */
    @Override
    public List<String> listCardIds() {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public void clearAll() {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public void deleteCard(String cardId) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public void unlockCard(String cardId) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * A caller that tests readiness gets the exception instead of true or false.
     */
    @Override
    public boolean isInitialized() {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public HexBytes getDefaultKey() {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public List<CardDataRecord> getTransactions(String cardId) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * A caller gets neither a profile nor null.
     */
    @Override
    public DigitizedCardProfile getCardProfile(String cardId) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * No map is returned, not even an empty one.
     */
    @Override
    public Map<String, DigitizedCardProfile> getAllCardProfiles() throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public void removeProfile(String tokenRef) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    @Override
    public HexBytes getLastKey(String tokenId) throws InputException {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }

    /**
     * No limit is returned for the AID.
     */
    @Override
    public TransactionLimit getCardInfo(String aid) {
        throw new UnsupportedOperationException("not reached: nothing calls DefaultCardProvider");
    }
}
