/*
 * Turns MPP Lite transaction results into ResultStatus values and builds error strings. Each
 * string is a base text followed by the StatusCodes description for a numeric status, with the
 * suffix left off when no description exists.
 */
package com.sylatix.mcbp.result;

import com.sylatix.mcbp.card.mpplite.TransactionResult;
import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mobile_api.codec.BcdCodec;
import com.sylatix.mobile_api.status.StatusCodes;

public class ResultHelper {
    /**
     * The returned object keeps the result and reads its status on each getOutcome call, not once
     * when it is wrapped.
     */
    public static ResultCallback2 fromMppLiteResult(final TransactionResult result) {
        return new ResultCallback2() {
            @Override
            public ResultStatus getOutcome() {
                switch (result.getStatus()) {
                    case MCHIP_DECLINED:
                    case MAGSTRIPE_DECLINED:
                    case UNSUPPORTED_TRANSIT:
                    case CONTEXT_CONFLICT:
                        return ResultStatus.DECLINED;
                    case MCHIP_FIRST_TAP:
                    case MAGSTRIPE_FIRST_TAP:
                        return ResultStatus.FIRST_TAP;
                    case MCHIP_COMPLETED:
                    case MAGSTRIPE_COMPLETED:
                        return ResultStatus.COMPLETED;
                    // Any status not listed above, including any added to the enum later, is
                    // reported as FAILED.
                    default:
                        return ResultStatus.FAILED;
                }

            }
        };
    }

    /**
     * Converts extra to a BCD string and reads a short from errorBytes as the status code. When
     * StatusCodes has no description for that code, only the BCD text is returned.
     */
    public static String buildErrorMessage(HexBytes extra, HexBytes errorBytes) {
        String base = BcdCodec.toBcdString(extra);
        String status = StatusCodes.describe(BcdCodec.readShortFrom(errorBytes));
        if (status == null) {
            return base;
        }
        return base + status;
    }

    /**
     * Same suffix rule as buildErrorMessage, but for a code that is already an int. For example, a
     * code with no description returns base unchanged.
     */
    public static String appendStatusCode(String base, int code) {
        String status = StatusCodes.describe(code);
        if (status == null) {
            return base;
        }
        return base + status;
    }
}
