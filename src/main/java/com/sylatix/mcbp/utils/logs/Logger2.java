package com.sylatix.mcbp.utils.logs;

/**
 * Logging contract with info, error and debug methods, each taking one message.
 */
public interface Logger2 {

    void info2(String s);

    void error2(String s);

    void debug2(String s);

}
