package com.sylatix.mcbp.lde;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.card.ContactlessCardImpl;
import com.sylatix.mcbp.card.TransactionLimit;
import com.sylatix.mcbp.card.profile.CardProfileSource;
import com.sylatix.mcbp.card.profile.DigitizedCardProfile;
import com.sylatix.mcbp.cardservice.CardDataRecord;
import com.sylatix.mcbp.cardservice.ContactlessState;
import com.sylatix.mcbp.lde.data.TokenData;
import com.sylatix.mcbp.lde.store.DataStore;
import com.sylatix.mcbp.lde.store.LdeWriter;
import com.sylatix.mcbp.lde.store.LocalCardStore;
import com.sylatix.mcbp.lde.wrapper.CardData;
import com.sylatix.mcbp.lde.wrapper.SessionData;
import com.sylatix.mcbp.remotemanagement.status.token.TokenInfo.Status;
import com.sylatix.mcbp.utils.cipher.CryptoEngine;
import com.sylatix.mcbp.utils.cipher.CryptoProvider;
import com.sylatix.mcbp.utils.e.BufferTransformer;
import com.sylatix.mcbp.utils.e.HexByteTransformer;
import com.sylatix.mcbp.utils.e.JsonConverter;
import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mcbp.utils.errors.input.InputException;
import com.sylatix.mcbp.utils.errors.lde.LdeAlreadyInitializedException;
import com.sylatix.mcbp.utils.errors.lde.LdeNotInitializedException;
import com.sylatix.mcbp.utils.errors.lde.NoSessionKeysException;
import com.sylatix.mobile_api.a.HexBytes;

import flexjson.JSONSerializer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The wallet's local data engine: the registration record and the card profiles, kept in the
 * preferences file "mcbp-lde" and encrypted (AES, through the crypto engine) with a key derived
 * from the protector. A store whose check value does not open with the protector is locked.
 */
public class LdeStore implements LocalCardStore, LdeWriter, DataStore {
    private static final String FILE = "mcbp-lde";
    private static final String CHECK = "check";
    private static final String CHECK_VALUE = "LDE";
    private static final String CARD = "card.";
    private static final String TOKEN = "token.";
    private static final List<String> REGISTRATION = Arrays.asList("mpaId", "userId", "notificationUrl", "deviceFingerprint");

    private final SharedPreferences preferences;
    private final byte[] key;
    private final CryptoEngine crypto = CryptoProvider.getInstance();
    private final SessionData session = new SessionData();

    LdeStore(Context context, byte[] protector) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        try {
            key = MessageDigest.getInstance("SHA-256").digest(protector);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the store on the first start; the mpaId, when given, is kept. */
    @Override
    public void initialize(HexBytes mpaId) {
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(CHECK)) {
            editor.putString(CHECK, seal(CHECK_VALUE.getBytes(StandardCharsets.UTF_8)));
        }
        if (mpaId != null) {
            editor.putString("mpaId", seal(mpaId.getBytes()));
        }
        editor.commit();
    }

    @Override
    public SessionData getData() {
        return session;
    }

    /** Keeps the record of the wallet's registration with the CMS, once. */
    @Override
    public void initialize(LdeRecord record) throws LdeAlreadyInitializedException, InputException {
        if (record == null || record.getMpaId() == null) {
            throw new InputException("No registration record");
        }
        if (preferences.contains("userId")) {
            throw new LdeAlreadyInitializedException("LDE already initialized");
        }
        initialize(record.getMpaId());
        SharedPreferences.Editor editor = preferences.edit()
                .putString("userId", seal(record.getUserId() != null ? record.getUserId().getBytes() : new byte[0]))
                .putString("notificationUrl", record.getNotificationUrl());
        if (record.getDeviceFingerprint() != null) {
            editor.putString("deviceFingerprint", seal(record.getDeviceFingerprint().getBytes()));
        }
        editor.commit();
    }

    /** The wallet's id at the CMS, in hex, once the wallet is registered; null before. */
    public String getMpaId() {
        try {
            checkRegistered();
            return HexBytes.wrap(open(preferences.getString("mpaId", null))).toHex();
        } catch (LdeNotInitializedException | CryptoException e) {
            return null;
        }
    }

    @Override
    public boolean isAvailable() {
        try {
            checkOpen();
            return true;
        } catch (LdeNotInitializedException e) {
            return false;
        }
    }

    /**
     * The stored cards of a registered wallet; with ignoreErrors a profile that cannot be read is
     * left out. Before the registration the store refuses, which tells that the wallet is not activated.
     */
    @Override
    public ArrayList<ContactlessCard> loadCards(boolean ignoreErrors) throws LdeNotInitializedException {
        checkRegistered();
        ArrayList<ContactlessCard> cards = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(CARD)) {
                String tokenId = entry.getKey().substring(CARD.length());
                try {
                    DigitizedCardProfile profile = new JsonConverter<>(DigitizedCardProfile.class).deserialize(open((String) entry.getValue()));
                    cards.add(new ContactlessCardImpl(new CardData(tokenId, profile), "java", this));
                } catch (Exception e) {
                    if (!ignoreErrors) {
                        throw new LdeNotInitializedException("Card " + tokenId + " cannot be read: " + e.getMessage());
                    }
                }
            }
        }
        return cards;
    }

    /** Stores a card profile as the CMS provisions it, under its card id. */
    public void provisionProfile(CardProfileSource profileSource, String profileId) throws LdeNotInitializedException {
        checkRegistered();
        String json = new JSONSerializer().exclude("*.class")
                .transform(new BufferTransformer(), HexBytes.class)
                .transform(new HexByteTransformer(), byte.class, Byte.class)
                .deepSerialize(profileSource.toDigitizedCardProfile());
        preferences.edit().putString(CARD + profileId, seal(json.getBytes(StandardCharsets.UTF_8))).commit();
    }

    /** The number of payment tokens (single-use keys) stored for the card. */
    @Override
    public int countRecords(String tokenId) throws LdeNotInitializedException {
        checkOpen();
        int count = 0;
        for (String name : preferences.getAll().keySet()) {
            if (name.startsWith(TOKEN + tokenId + ".")) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void storeCard(ContactlessState state) {
        throw new UnsupportedOperationException("not reached: only CardServiceImpl, which nothing builds, calls it");
    }

    /** Forgets the card, its payment tokens and their status, as the CMS deletes the card. */
    public void deleteRecord(String cardId) {
        SharedPreferences.Editor editor = preferences.edit().remove(CARD + cardId).remove("status." + cardId);
        for (String name : preferences.getAll().keySet()) {
            if (name.startsWith(TOKEN + cardId + ".")) {
                editor.remove(name);
            }
        }
        editor.commit();
    }

    /** Forgets the cards and all they hold, and the registration unless it is kept; the store stays open with its protector. */
    public void wipe(boolean keepRegistration) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String name : preferences.getAll().keySet()) {
            if (!name.equals(CHECK) && !(keepRegistration && REGISTRATION.contains(name))) {
                editor.remove(name);
            }
        }
        editor.commit();
    }

    /** Keeps a payment token (single-use key) of the card, as the CMS provisions it. */
    public void provisionSessionKey(String tokenId, TokenData key) throws LdeNotInitializedException {
        checkRegistered();
        String value = key.getProtectedPayData().toHex() + ":" + key.getAtc().toHex() + ":" + key.getTransactionCredentials().toHex()
                + ":" + key.getIdn().toHex() + ":" + key.getContactlessKey().toHex() + ":" + key.getRemoteKey().toHex();
        preferences.edit().putString(TOKEN + tokenId + "." + key.getSessionKeyId(), seal(value.getBytes(StandardCharsets.UTF_8))).commit();
    }

    /** The card's next unused payment token. */
    @Override
    public TokenData fetchRecord(String tsn) throws LdeNotInitializedException, NoSessionKeysException {
        checkRegistered();
        for (Map.Entry<String, ?> entry : new TreeMap<>(preferences.getAll()).entrySet()) {
            if (entry.getKey().startsWith(TOKEN + tsn + ".")) {
                try {
                    String[] fields = new String(open((String) entry.getValue()), StandardCharsets.UTF_8).split(":");
                    return new StoredToken(entry.getKey().substring((TOKEN + tsn + ".").length()), fields);
                } catch (CryptoException e) {
                    throw new LdeNotInitializedException("Token of " + tsn + " cannot be read");
                }
            }
        }
        throw new NoSessionKeysException("No payment tokens left for " + tsn);
    }

    /** The payment took the token: it is used up. */
    @Override
    public void updateField(String tokenId, String sessionKeyId) {
        preferences.edit().remove(TOKEN + tokenId + "." + sessionKeyId).commit();
    }

    /** The status of the transaction credentials that the card's last payment used. */
    @Override
    public void updateRecord(String tsn, HexBytes tokenData, Status tokenState) {
        preferences.edit().putString("status." + tsn, seal((tokenData.toHex() + ":" + tokenState).getBytes(StandardCharsets.UTF_8))).commit();
    }

    /** Adds a transaction to the log; the result is its number. */
    @Override
    public long insertRecord(CardDataRecord cardDataRecord) {
        long number = preferences.getLong("log.count", 0);
        preferences.edit().putString("log." + number, seal(cardDataRecord.toBytes().getBytes())).putLong("log.count", number + 1).commit();
        return number;
    }

    /** The number of payments without PIN allowed in a row. */
    @Override
    public void setLowLimit(float lowLimit) {
        preferences.edit().putFloat("limit.count", lowLimit).commit();
    }

    /** The amount of the payments without PIN allowed in a row. */
    @Override
    public void setHighLimit(float highLimit) {
        preferences.edit().putFloat("limit.amount", highLimit).commit();
    }

    @Override
    public TransactionLimit findCard(String cardNumber) {
        return new TransactionLimit(preferences.getInt("paid.count", 0), (int) preferences.getFloat("limit.count", 0),
                preferences.getFloat("paid.amount", 0), preferences.getFloat("limit.amount", 0));
    }

    @Override
    public void addAmount(float amount) {
        preferences.edit().putFloat("paid.amount", preferences.getFloat("paid.amount", 0) + amount).commit();
    }

    @Override
    public void addLimitAmount(float amount) {
        addAmount(amount);
        preferences.edit().putInt("paid.count", preferences.getInt("paid.count", 0) + 1).commit();
    }

    private void checkRegistered() throws LdeNotInitializedException {
        checkOpen();
        if (!preferences.contains("userId")) {
            throw new LdeNotInitializedException("Wallet not registered");
        }
    }

    private void checkOpen() throws LdeNotInitializedException {
        String check = preferences.getString(CHECK, null);
        if (check == null) {
            throw new LdeNotInitializedException("LDE not initialized");
        }
        try {
            if (!CHECK_VALUE.equals(new String(open(check), StandardCharsets.UTF_8))) {
                throw new LdeNotInitializedException("LDE locked: wrong protector");
            }
        } catch (CryptoException e) {
            throw new LdeNotInitializedException("LDE locked: wrong protector");
        }
    }

    private String seal(byte[] plain) {
        try {
            return HexBytes.wrap(crypto.encryptWithMode(plain, key, CryptoEngine.CipherMode.ENCRYPT)).toHex();
        } catch (CryptoException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] open(String sealed) throws CryptoException {
        return crypto.encryptWithMode(HexBytes.fromHex(sealed).getBytes(), key, CryptoEngine.CipherMode.DECRYPT);
    }

    /** A payment token as the store keeps it and the CMS sends it: protected pay data, ATC, transaction credentials, IDN, contactless and remote keys, in hex. */
    public static final class StoredToken implements TokenData {
        private final String sessionKeyId;
        private final String[] fields;

        public StoredToken(String sessionKeyId, String[] fields) {
            this.sessionKeyId = sessionKeyId;
            this.fields = fields;
        }

        @Override
        public HexBytes getProtectedPayData() {
            return HexBytes.fromHex(fields[0]);
        }

        @Override
        public String getSessionKeyId() {
            return sessionKeyId;
        }

        @Override
        public HexBytes getAtc() {
            return HexBytes.fromHex(fields[1]);
        }

        @Override
        public HexBytes getTransactionCredentials() {
            return HexBytes.fromHex(fields[2]);
        }

        @Override
        public HexBytes getIdn() {
            return HexBytes.fromHex(fields[3]);
        }

        @Override
        public HexBytes getContactlessKey() {
            return HexBytes.fromHex(fields[4]);
        }

        @Override
        public HexBytes getRemoteKey() {
            return HexBytes.fromHex(fields[5]);
        }
    }
}
