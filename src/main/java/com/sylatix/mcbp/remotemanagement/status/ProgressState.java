package com.sylatix.mcbp.remotemanagement.status;

/**
 * This Enum contains the possible progress state of a remote management action.
 * <pre>
 * There are four valid values:
 * - STARTED,
 * - IN_PROGRESS,
 * - FAILED,
 * - COMPLETED
 * </pre>
 */
public enum ProgressState {
    /**
     * Declaration order fixes each value's ordinal(), so reordering changes ordinal-based
     * comparisons.
     */
    STARTED,

    IN_PROGRESS,

    FAILED,

    COMPLETED
}
