package com.sylatix.mcbp.card;

import com.sylatix.mcbp.card.listeners.HandlerBase;
import com.sylatix.mcbp.result.ResultCallback2;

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
    void sendResult(ResultCallback2 result);

    /**
     * Pass the failure to the caller.
     *
     * @param result Contactless failure code.
     */
    void sendFailure(final ResultCallback2 result);

}
