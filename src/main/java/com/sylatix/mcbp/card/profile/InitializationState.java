/*
 * Two-valued state, UNINITIALIZED or INITIALIZED, with no further data or behavior.
 */
package com.sylatix.mcbp.card.profile;

public enum InitializationState {
    UNINITIALIZED,
    INITIALIZED
}
