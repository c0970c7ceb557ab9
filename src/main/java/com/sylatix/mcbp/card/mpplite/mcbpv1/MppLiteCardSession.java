/*
 * Holds the per-transaction context that the card states read: the amount and currency in BCD,
 * capability and limit flags, the card module and config, a key store, and the current CardState.
 * The states call back into it for data, and the set-state methods swap which state handles
 * commands. The payment-rule methods combine the limit flags, the currency check and the
 * blocked-data check to decide whether an amount is allowed, declined or rejected, and which
 * status byte to report. release wipes the keys and config and drops the state, so it ends the
 * session.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.PaymentListener;
import com.sylatix.mcbp.card.PaymentOptions;
import com.sylatix.mcbp.card.TransactionLimit;
import com.sylatix.mcbp.card.mpplite.PaymentRequest;
import com.sylatix.mcbp.card.mpplite.TransactionListener;
import com.sylatix.mcbp.card.profile.MppLiteModule;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mobile_api.codec.BcdCodec;
import es.obvatro.mpa.WalletState;

/**
 * Protocol card session Java bean to preserve card context across transaction logic flow.
 * 
 *
 */
class MppLiteCardSession  {
  private final           Logger2                              logger                  = LoggerFactory2.getInstance().createLogger(this);
  private                 boolean finished = false;
  private                 int upperlimit = 0;
  private                 int minAthLimit = 0;
  private                 boolean offlineOnly = false;
  private                 boolean onlineOnly = false;
  private                 boolean CVMRequired = false;
  private                 PaymentListener cardInfo = null;
  private                 TransactionLimit riskParams = null;
  private                 boolean retryable = false;
  private                 boolean testMode = false;
  private                 boolean paymentDone = false;
  private                 boolean aborted = false;

  /**
   * There is one key store per session; the states write the final cryptogram and GPO data into
   * it, and SessionSnapshot reads from it.
   */
  private    final        CardSession keyStore = new CardSession();
  private    final        HexBytes cryptogramKey;
  private    final        HexBytes sessionKey;
  private    final        boolean loadedFromCard;
  private    final        boolean atcEnabled;
  private    final        boolean cdaEnabled;
  private    final        boolean sdaEnabled;
  private    final        PaymentRequest cardConfig;
  private    final        MppLiteModule cardModule;
  private    final        TransactionListener listener;
  private                 CardState state;

  public MppLiteCardSession(MppLiteModule module, PaymentRequest config, TransactionListener listener, PaymentOptions options,
                            boolean atcEnabled, boolean cdaEnabled, boolean sdaEnabled, int upperLmt, int minAthLmt, boolean offlineOnly, boolean onlineOnly,
                            boolean CVMRequired, PaymentListener cardInfo, TransactionLimit riskParams, boolean retryable, boolean testMode) {
    super();
    final long amt = options.getAmount();
    // A non-negative amount is encoded as six BCD bytes and the currency code as two; for example,
    // 1500 becomes the BCD digits of 1500 in six bytes. A negative amount leaves both keys null.
    if (amt >= 0) {
      this.cryptogramKey = HexBytes.wrap(BcdCodec.longToBcd(amt, 6));
      this.sessionKey = HexBytes.wrap(BcdCodec.longToBcd(options.getCurrencyCode(), 2));
    }
    else {
      this.cryptogramKey = null;
      this.sessionKey = null;
    }
    this.loadedFromCard = options.isLoadedFromCard();
    this.atcEnabled = atcEnabled;
    this.cdaEnabled = cdaEnabled;
    this.sdaEnabled = sdaEnabled;
    this.cardConfig = config;
    this.cardModule = module;
    this.listener = listener;
    this.minAthLimit = minAthLmt;
    this.upperlimit = upperLmt;
    this.offlineOnly = offlineOnly;
    this.onlineOnly = onlineOnly;
    this.CVMRequired = CVMRequired;
    this.cardInfo = cardInfo;
    this.riskParams = riskParams;
    this.retryable = retryable;
    this.testMode = testMode;
  }

  /**
   * Returns true when the active list is absent or empty while both the blocked and unblocked
   * lists are non-empty. Internal data is checked first whenever it holds an active or a blocked
   * list; only otherwise are the contactless GPO responses checked the same way. For example, an
   * empty active list with non-empty blocked and unblocked lists gives true, while a non-empty
   * active list gives false.
   */
  private boolean isBlockedData() {
    if (this.cardModule.getInternalData() != null && (
        this.cardModule.getInternalData().getCardAdditionalProcesses() != null ||
            this.cardModule.getInternalData().getCardAdditionalProcessesBlocked() != null)) {
      return ((this.cardModule.getInternalData().getCardAdditionalProcesses() == null) || (this.cardModule.getInternalData().getCardAdditionalProcesses() != null &&
          this.cardModule.getInternalData().getCardAdditionalProcesses().isEmpty())) &&
          this.cardModule.getInternalData().getCardAdditionalProcessesBlocked() != null &&
          !this.cardModule.getInternalData().getCardAdditionalProcessesBlocked().isEmpty() &&
          this.cardModule.getInternalData().getCardAdditionalProcessesUnBlocked() != null &&
          !this.cardModule.getInternalData().getCardAdditionalProcessesUnBlocked().isEmpty();
    }
    return (this.cardModule.getContactlessPaymentData() != null && (this.cardModule.getContactlessPaymentData().getGpoResponse() != null ||
        this.cardModule.getContactlessPaymentData().getGpoResponseBlocked() != null)) && ((this.cardModule.getContactlessPaymentData().getGpoResponse() == null) ||
        (this.cardModule.getContactlessPaymentData().getGpoResponse() != null && this.cardModule.getContactlessPaymentData().getGpoResponse().isEmpty())) &&
        this.cardModule.getContactlessPaymentData().getGpoResponseBlocked() != null &&
        !this.cardModule.getContactlessPaymentData().getGpoResponseBlocked().isEmpty() &&
        this.cardModule.getContactlessPaymentData().getGpoResponseUnBlocked() != null &&
        !this.cardModule.getContactlessPaymentData().getGpoResponseUnBlocked().isEmpty();
  }

  /**
   * Compares the amount key with the BCD of zero and with the key store's AID; it needs the amount
   * key, which exists only for a non-negative amount.
   */
  public boolean matchesDefaultKey() {
    return cryptogramKey.equalsBytes(HexBytes.wrap(BcdCodec.longToBcd(0, 6))) ||
        cryptogramKey.equalsBytes(keyStore.getAid());
  }

  /**
   * Only two cases consult the blocked data. The first is CVM required with online-only,
   * offline-only and test mode all off and a card module present. The second is CVM not required
   * with SDK services available. Every other case counts as not blocked.
   */
  public boolean isBlockedFlow() {
    if (cardModule != null && isCvmRequired() && !isOnlineOnly() && !isTestMode() && !isOfflineOnly() ) {
      return isBlockedData();
    } else if (!isCvmRequired() &&
        McbpSdk.getInstance() != null &&
        McbpSdk.getInstance().getServices() != null &&
        McbpSdk.getInstance().getServices().isAvailable()) {
      return isBlockedData();
    } else {
      return false;
    }
  }

  public boolean isTestMode() {
    return testMode;
  }

  public final int getFloorLimit() {
    return minAthLimit;
  }

  public void setPaymentDone(boolean paymentDone){
    this.paymentDone = paymentDone;
  }

  /**
   * Amounts are in minor units and are divided by 100 for the risk check; for example, 2550 is
   * passed as 25.5.
   */
  public boolean exceedsRiskLimit(int amount) {
      return !riskParams.canAccept((float)amount/100);
    }

  /**
   * Only the first two bytes of each code are compared, so bCurCode must hold at least two bytes.
   */
  public boolean matchesCurrencyCode(byte[] bCurCode) {
    // This fixed default is replaced by the application currency code from internal data whenever
    // one is set.
    byte[] currCode = HexBytes.fromHex("0978").getBytes();
    if(getCardModule().getInternalData().getApplicationCurrencyCode() != null)
      currCode = getCardModule().getInternalData().getApplicationCurrencyCode().getBytes();

    return (bCurCode[0] == currCode[0] && bCurCode[1] == currCode[1]);
  }

  /**
   * The currency must match unless the session is offline-only. Outside a blocked flow and test
   * mode, every limit condition must hold, including an upper limit no higher than the floor
   * limit, and the amount must not be both declined and over the risk limit. For example,
   * offline-only with CVM required, both limits at 5000 and an amount of 9000 is allowed. In test
   * mode outside a blocked flow, any amount passes; in a blocked flow, the amount passes if it
   * reaches the floor limit or is within the risk limit.
   */
  public boolean isAllowed(byte[] bCurCode, int amount) {
    return ((matchesCurrencyCode(bCurCode) || isOfflineOnly()) && ((!isBlockedFlow() && !isTestMode()) ?
      (getUpperLimit() <= getFloorLimit() &&
        (!isCvmRequired() || !isOnlineOnly() || isOfflineOnly()) &&
        (amount <= getFloorLimit() || isOfflineOnly()) &&
        (amount <= getUpperLimit() || amount > getFloorLimit() || isOfflineOnly() || !isOnlineOnly()) &&
        (amount <= getUpperLimit() || amount > getFloorLimit() || isOfflineOnly() || isOnlineOnly() || isCvmRequired()) &&
        !(isDeclined(bCurCode, amount) && exceedsRiskLimit(amount))) :
      (!isBlockedFlow() || amount >= getFloorLimit() || !exceedsRiskLimit(amount))));
  }

  public final int getUpperLimit() {
    return upperlimit;
  }

  public void setAborted(boolean deferedUnableToGoOnline){
    this.aborted = deferedUnableToGoOnline;
  }

  /**
   * With SDK services available and the wallet enrolled, any amount up to the upper limit without
   * CVM is declined straight away. Otherwise the currency must match, and test mode, offline-only
   * and rejection must all be off. The amount must also be within the upper limit without CVM, or
   * within the floor limit with CVM and not online-only.
   */
  public boolean isDeclined(byte[] bCurCode, int amount) {
    if (McbpSdk.getInstance() != null &&
        McbpSdk.getInstance().getServices() != null &&
        McbpSdk.getInstance().getServices().isAvailable() && WalletState.INSTANCE.isEnrolled() &&
        amount <= getUpperLimit() &&
        !isCvmRequired()) {
      return true;
    }
    return (matchesCurrencyCode(bCurCode)) &&
            (!isTestMode()) &&
            (!isRejected(bCurCode, amount)) &&
            (!isOfflineOnly()) &&
        ((amount <= getUpperLimit() && !isCvmRequired()) ||
            (amount <= getFloorLimit() && !isOnlineOnly() && isCvmRequired()));
  }

  /**
   * Offline-only or test mode picks 0x82 when retryable and 0x78 otherwise. A rejected amount
   * gives 0x83 only when it equals the upper limit and the contactless data holds a GPO response
   * or a blocked GPO response; otherwise it gives 0x6E. In the remaining cases the byte is 0x00
   * when the amount exceeds the risk or floor limit, or the session is online-only or needs no
   * CVM. For example, CVM required, not online-only, and 1000 under a floor of 2000 within the
   * risk limit gives 0x83.
   */
  public byte getStatusByte(byte[] bCurCode, int amount){
    return (isOfflineOnly() || (isTestMode()))? (isRetryable()?((byte)0x82):((byte)0x78)):
        (isRejected(bCurCode, amount)? ((amount == getUpperLimit() && (cardModule.getContactlessPaymentData() != null &&
            ((cardModule.getContactlessPaymentData().getGpoResponse() != null) || (cardModule.getContactlessPaymentData().getGpoResponseBlocked() != null)))) ? ((byte)0x83):(byte)0x6E):
        (exceedsRiskLimit(amount) || (amount > getFloorLimit()) || isOnlineOnly() || (!isCvmRequired())? (byte)0x00:(byte)0x83));
  }

  public final boolean isOfflineOnly() {
    return offlineOnly;
  }

  public final boolean isOnlineOnly() {
    return onlineOnly;
  }

  /**
   * Uses the same two cases as isBlockedFlow, but the CVM case also needs the amount to reach the
   * floor limit and the currency to match; for example, 500 below a floor of 1000 with CVM
   * required is never rejected.
   */
  public boolean isRejected(byte[] bCurCode, int amount) {
    if (cardModule != null && isCvmRequired() && !isOnlineOnly() && !isTestMode() && !isOfflineOnly() && (amount >= getFloorLimit()) && matchesCurrencyCode(bCurCode)) {
      return isBlockedData();
    } else if (!isCvmRequired() &&
        McbpSdk.getInstance() != null &&
        McbpSdk.getInstance().getServices() != null &&
        McbpSdk.getInstance().getServices().isAvailable()) {
      return isBlockedData();
    } else {
      return false;
    }
  }

  public final boolean isCvmRequired() {
    return CVMRequired;
  }

  public boolean isRetryable(){
    return retryable;
  }

  public final PaymentListener getCardInfo() {
    return cardInfo;
  }

  public final boolean isLoadedFromCard() {
    return loadedFromCard;
  }

  public final HexBytes getSessionKey() {
    return sessionKey;
  }

  public final HexBytes getCryptogramKey() {
    return cryptogramKey;
  }

  public final MppLiteModule getCardModule() {
    return cardModule;
  }

  public final boolean isAtcEnabled() {
    return atcEnabled;
  }

  public final CardSession getKeyStore() {
    return keyStore;
  }

  public final boolean isCdaEnabled() {
    return cdaEnabled;
  }

  public final boolean isSdaEnabled() {
    return sdaEnabled;
  }

  public final TransactionListener getListener() {
    return listener;
  }

  public final PaymentRequest getCardConfig() {
    return cardConfig;
  }

  /**
   * Each state change creates a fresh state object bound to this session, so per-state fields such
   * as ProcessingState's blocked flag start over.
   */
  public final void setStateDisabled() {
    this.state = new DisabledState(this);
  }

  public final void setStateActive() {
    this.state = new ActiveState(this);
  }

  public final void setStateProcessing() {
    this.state = new ProcessingState(this);
  }

  public final CardState getState() {
    return state;
  }

  public final void markFinished() {
    this.finished = true;
  }

  public final boolean isFinished() {
    return this.finished;
  }

  public boolean isPaymentDone() {
    return paymentDone;
  }

  public boolean isAborted(){
    return aborted;
  }

  /** Puts the card session back in its state before the terminal's first command. */
  public void resetState() {
    setStateProcessing();
  }

  /**
   * Closes both amount keys, wipes the key store and clears the config. Afterwards getState
   * returns null until a set-state method runs.
   */
  public void release() {
    BcdCodec.closeQuietly(cryptogramKey);
    BcdCodec.closeQuietly(sessionKey);
    keyStore.wipeSensitiveData();
    cardConfig.clear();
    state = null;
  }
}
