/*
 * Resolves host names for OkHttp with the system resolver, but runs each lookup on a shared pool
 * thread and waits only the configured time for it. Every failure, a timeout included, reaches the
 * caller as an UnknownHostException, the one checked exception the Dns contract allows, so OkHttp
 * treats a slow lookup like an unknown host.
 */
package com.sydato.rest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * A DNS lookup that gives up after a timeout, failing like an unknown host.
 */
public class TimeoutDns implements Dns {

    /**
     * Cached pool: a lookup takes an idle thread or a new one, so one slow lookup never holds up
     * another.
     */
    private static final ExecutorService LOOKUPS = Executors.newCachedThreadPool();

    private final long timeout;
    private final TimeUnit unit;

    private TimeoutDns(long timeout, TimeUnit unit) {
        this.timeout = timeout;
        this.unit = unit;
    }

    public static Dns timeout(long timeout, TimeUnit unit) {
        return new TimeoutDns(timeout, unit);
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        Future<List<InetAddress>> lookup = LOOKUPS.submit(() -> Dns.SYSTEM.lookup(hostname));
        try {
            return lookup.get(timeout, unit);
        } catch (TimeoutException e) {
            lookup.cancel(true);
            throw (UnknownHostException) new UnknownHostException("DNS lookup timed out: " + hostname).initCause(e);
        } catch (ExecutionException e) {
            // The resolver's own UnknownHostException passes through unchanged; any other cause is
            // wrapped in one.
            if (e.getCause() instanceof UnknownHostException) {
                throw (UnknownHostException) e.getCause();
            }
            throw (UnknownHostException) new UnknownHostException(hostname).initCause(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new UnknownHostException(hostname);
        }
    }
}
