package com.sylatix.mcbp.card;

import com.sylatix.mcbp.card.handler.HandlerBase;
import com.sylatix.mcbp.result.ContactlessResult;

/**
 * Callback used to report the outcome of a contactless transaction.
 */
public interface ContactlessCallback extends HandlerBase {


    void onFailure();

    /**
     * Pass the result to the caller.
     *
     * @param result Contactless result.
     */
    void sendResult(ContactlessResult result);

    /**
     * Pass the failure to the caller.
     *
     * @param result Contactless failure code.
     */
    void sendFailure(final ContactlessResult result);

}
