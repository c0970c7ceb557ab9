package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.profile.MppLiteModule;

/**
 * Holds the current state and the card module. It starts in IdleState, with a null module until
 * setModule.
 */
class PaymentStateContext {

    private MppLiteModule module = null;
    private PaymentState state = null;

    /**
     * Instantiates a new Payment state context.
     */
    public PaymentStateContext() {
        this.state = new IdleState(this);
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    public final PaymentState getState() {
        return state;
    }

    /**
     * Sets state.
     *
     * @param state the state
     */
    public final void setState(final PaymentState state) {
        // The current state is not checked. A null state would make the next MppLiteStateImpl call
        // throw NullPointerException.
        this.state = state;
    }

    /**
     * Sets module.
     *
     * @param module the module
     */
    public final void setModule(final MppLiteModule module) {
        this.module = module;
    }

    /**
     * Start payment state.
     */
    public final void startPaymentState() {
        // Replaces any current state unconditionally.
        this.state = new StartPaymentState(this);
    }

    /**
     * Gets module.
     *
     * @return the module
     */
    public final MppLiteModule getModule() {
        return module;
    }
}
