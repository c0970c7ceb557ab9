package com.sylatix.mobile_api.core.dispatch.impl;

import com.sylatix.mobile_api.callback.Dispatcher;
import com.sylatix.mobile_api.callback.DispatcherProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each listener on one worker thread, one listener after the other: onStart, then onFinish
 * (the work, such as a server call), then onError (which reports the outcome).
 */
public enum DefaultDispatcherProvider implements DispatcherProvider {
    INSTANCE;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final Dispatcher dispatcher = listener -> worker.execute(() -> {
        listener.onStart();
        listener.onFinish();
        listener.onError();
    });

    @Override
    public Dispatcher getDispatcher() {
        return dispatcher;
    }
}
