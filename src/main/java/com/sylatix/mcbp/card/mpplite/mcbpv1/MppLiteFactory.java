package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.MppLite;

/**
 * Factory for the static library.
 */
public enum MppLiteFactory {
    INSTANCE;

    /**
     * Creates an instance of the Java implementation of the library.
     *
     * @return The instance.
     */
    public static MppLite createJavaImpl() {
        // Each call returns a new instance with its own state context, starting in IdleState.
        return new MppLiteStateImpl();
    }

    /**
     * Creates an instance of the JNI implementation of the library.
     *
     * @return The instance.
     */
    public static MppLite createNativeImpl() {
        return new MppLiteNativeImpl();
    }
}
