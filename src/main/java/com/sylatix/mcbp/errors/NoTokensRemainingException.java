/*
 * Profile error thrown when a card has no payment tokens left, always with the same fixed message.
 */
package com.sylatix.mcbp.errors;

import com.sylatix.mcbp.utils.errors.profile.ProfileRuntimeException;

public class NoTokensRemainingException extends ProfileRuntimeException {
    public NoTokensRemainingException() {
        super("This card doesn't have any payment tokens remaining");
    }
}
