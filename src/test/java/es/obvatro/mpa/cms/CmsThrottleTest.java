/*
 * Checks that CmsThrottle lets a request through only for a card that reports zero tokens, and
 * only once per interval. Each card is a dynamic proxy whose methods all return the given count.
 */
package es.obvatro.mpa.cms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sylatix.mcbp.card.ContactlessCard;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class CmsThrottleTest {

    /**
     * Every method called on the proxy answers with count, so any int-returning query on
     * ContactlessCard reports that number.
     */
    private static ContactlessCard cardWithTokens(int count) {
        return (ContactlessCard) Proxy.newProxyInstance(ContactlessCard.class.getClassLoader(),
                new Class<?>[] {ContactlessCard.class}, (proxy, method, args) -> count);
    }

    @Test
    public void letsOneRequestThroughPerIntervalAndOnlyForACardWithoutTokens() {
        CmsThrottle throttle = new CmsThrottle();

        assertFalse(throttle.accept(cardWithTokens(1)));
        assertTrue(throttle.accept(cardWithTokens(0)));
        // Same zero-token card as before, but the first accepted request already used this
        // interval, so it is refused.
        assertFalse(throttle.accept(cardWithTokens(0)));
    }
}
