/*
 * Single-method view that gives a ResultStatus on request.
 */
package com.sylatix.mcbp.result;

public interface ResultCallback2 {
    ResultStatus getOutcome();
}
