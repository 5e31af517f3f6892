/*
 * Keeps one lazily created MainThreadBus and hands out its sink, an Otto Bus whose post delivers
 * on the main thread. A post made on the main thread is dispatched at once. A post from any other
 * thread is queued to the main looper and dispatched later.
 */
package com.zallefen.android.services;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

@SuppressWarnings("UnstableApiUsage")
public class MainThreadBus {

    private static MainThreadBus instance;
    private MainThreadSink sink = new MainThreadSink();

    private MainThreadSink getSink() {
        return sink;
    }

    public static MainThreadSink getInstance() {
        if (instance == null) {
            instance = new MainThreadBus();
        }
        return instance.getSink();
    }

    /**
     * Delivers posted events on the main thread.
     */
    public class MainThreadSink extends Bus {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper())
                super.post(event);
            else
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadSink.super.post(event);
                    }
                });
        }
    }
}
