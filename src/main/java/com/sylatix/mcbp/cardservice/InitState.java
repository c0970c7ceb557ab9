package com.sylatix.mcbp.cardservice;

/**
 * The two values getState reports; there is no state between them.
 */
enum InitState {
    UNINITIALIZED,
    INITIALIZED
}
