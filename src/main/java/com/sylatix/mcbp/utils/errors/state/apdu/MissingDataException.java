package com.sylatix.mcbp.utils.errors.state.apdu;

import com.sylatix.mcbp.utils.errors.state.codes.CodeBaseException;

/**
 * The card's profile lacks data that a command needs: the file is reported as not found.
 */
public class MissingDataException extends CodeBaseException {
    public MissingDataException(String message) {
        super(message, '\u6a82');
    }
}
