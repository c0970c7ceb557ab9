/*
 * Callbacks for a transaction's lifecycle: start, card data, results and updates passed as
 * ResultCallback2, errors as a reason string, then completion or cancellation.
 */
package com.sylatix.mcbp.callbacks;

import com.sylatix.mcbp.card.data.CardData;
import com.sylatix.mcbp.result.ResultCallback2;

public interface TransactionCallback {

    void onStart();

    void onCardData(CardData cardData);

    void onResult(ResultCallback2 result);

    void onError(String failureReason);

    void onComplete();

    void onTransactionUpdate(ResultCallback2 result);

    void onCancel();
}
