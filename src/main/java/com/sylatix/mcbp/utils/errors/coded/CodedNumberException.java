/*
 * Checked exception holding an integer code plus its own message and cause fields, which the
 * overridden getters return.
 */
package com.sylatix.mcbp.utils.errors.coded;

public class CodedNumberException extends Exception {
    private int code = 101;
    private Throwable cause;
    private String message = null;

    public CodedNumberException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    /**
     * Code stays at its default of 101 here; the other constructor leaves cause null, so getCause
     * returns null.
     */
    public CodedNumberException(String message, Throwable cause) {
        super(message, cause);
        this.cause = cause;
        this.message = message;
    }

    public int getCode()
    {
        return code;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
