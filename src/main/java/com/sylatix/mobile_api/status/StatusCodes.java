/*
 * Maps a status word to fixed text for the listed codes, and any other code gets its hex value.
 */
package com.sylatix.mobile_api.status;

/**
 * Text of an ISO 7816 status word.
 */
public final class StatusCodes {
    public static String describe(int statusWord) {
        // Only the low 16 bits count, so 0x19000 still reads as Success, and 0x6A80 gives "Status
        // 6A80".
        switch (statusWord & 0xFFFF) {
            case 0x9000: return "Success";
            case 0x6700: return "Wrong length";
            case 0x6985: return "Conditions of use not satisfied";
            case 0x6A82: return "File or application not found";
            case 0x6A86: return "Incorrect P1-P2";
            case 0x6D00: return "Instruction not supported";
            case 0x6E00: return "Class not supported";
            default: return String.format("Status %04X", statusWord & 0xFFFF);
        }
    }
}
