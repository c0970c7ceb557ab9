package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandE;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandF;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus;
import com.sylatix.mcbp.utils.errors.input.InputException;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * GET DATA and the other commands of a payment in progress.
 */
final class CommandProcessorEF {
    /** GET DATA (80 CA 9F 36) of the application transaction counter; other data is not found. */
    static byte[] process(CommandE command, MppLiteCardSession session) {
        byte[] apdu = command.getApdu();
        if (apdu[2] == (byte) 0x9F && apdu[3] == (byte) 0x36) {
            HexBytes data = HexBytes.fromHex("9F3602");
            data.concat2(session.getCardConfig().getAtc());
            try {
                return ResponseStatus.success(data.getBytes());
            } catch (InputException e) {
                return ResponseStatus.error();
            }
        }
        return ResponseStatus.fileNotFound();
    }

    static byte[] process(CommandF command, MppLiteCardSession session) {
        return ResponseStatus.unsupported();
    }
}
