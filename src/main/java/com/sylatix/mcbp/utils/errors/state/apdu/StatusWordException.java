package com.sylatix.mcbp.utils.errors.state.apdu;

import com.sylatix.mcbp.utils.errors.state.codes.CodeBaseException;

/**
 * A command that the card answers with the given status word.
 */
public class StatusWordException extends CodeBaseException {
    public StatusWordException(String message, char statusWord) {
        super(message, statusWord);
    }
}
