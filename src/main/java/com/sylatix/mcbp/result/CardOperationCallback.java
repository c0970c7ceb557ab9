/*
 * Pair of hooks that signal the start and end of an operation.
 */
package com.sylatix.mcbp.result;

public interface CardOperationCallback {
    void onStart();

    void onEnd();
}
