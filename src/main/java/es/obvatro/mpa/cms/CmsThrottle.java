package es.obvatro.mpa.cms;

import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.rules.PaymentStore;

/**
 * Allows at most one call through per interval, and only while card.getCount() is below threshold.
 */
public class CmsThrottle implements PaymentStore {

    private int threshold = 1;
    private long lastTimeMillis = 0;
    private long intervalMillis = 10000;

    @Override
    public boolean accept(ContactlessCard card) {
        long timeMillis = System.currentTimeMillis();
        // lastTimeMillis starts at 0, so the first call passes the time check. After that, more
        // than 10000 ms must pass. Only allowed calls move the window.
        boolean allow = timeMillis - lastTimeMillis > intervalMillis && card.getCount() < threshold ;
        if (allow) {
            lastTimeMillis = timeMillis;
        }
        return allow;
    }
}
