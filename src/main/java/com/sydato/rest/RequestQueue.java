package com.sydato.rest;

import android.os.Handler;
import android.os.Looper;

import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests one after another on a worker thread, in the order queued. clear() drops the
 * requests that have not started yet, e.g. when the user signs out; their handlers are not called.
 */
public class RequestQueue {

    private static final RequestQueue INSTANCE = new RequestQueue();

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raised by clear(); a request queued under an older generation is skipped.
     */
    private final AtomicInteger generation = new AtomicInteger();

    public <R, E> void queue(final Request<R, E> request) {
        final int queuedIn = generation.get();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (queuedIn != generation.get()) {
                    return;
                }
                request.onPreExecute();
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (queuedIn != generation.get()) {
                            return;
                        }
                        final Response<R, E> response = request.execute();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response.isSuccess()) {
                                    request.onSuccess(response.getResult());
                                } else {
                                    request.onError(response.getError());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public void clear() {
        generation.incrementAndGet();
    }
}
