/*
 * Checks that the default dispatcher calls a Listener's onStart, onFinish and onError in that
 * order, on a thread other than the caller's.
 */
package com.sylatix.mobile_api.core.dispatch.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sylatix.mobile_api.callback.Listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DefaultDispatcherProviderTest {

    @Test
    public void runsStartFinishAndErrorInOrderOffTheCallingThread() throws Exception {
        // A thread-safe list, because the callbacks add to it from the dispatcher's thread.
        List<String> calls = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        Thread caller = Thread.currentThread();

        DefaultDispatcherProvider.INSTANCE.getDispatcher().dispatch(new Listener() {
            @Override
            public void onStart() {
                assertNotEquals(caller, Thread.currentThread());
                calls.add("start");
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }

            @Override
            public void onError() {
                calls.add("error");
                // Counted down in the last expected callback, so the await below returns only
                // after all three callbacks ran, or after 5 seconds.
                done.countDown();
            }
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("start", "finish", "error"), calls);
    }
}
