// Stand-in for TrueTime (com.instacart.library.truetime.TrueTime): the true time from one SNTP request to an NTP
// host, carried forward with the device's elapsed-realtime clock so changing the wall clock cannot fool it;
// optionally cached in SharedPreferences until the next reboot.
package com.instacart.library.truetime;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class TrueTime {

    private static final String PREFS_NAME = "com.instacart.library.truetime.shared_preferences";
    private static final String KEY_TIME = "cached_sntp_time";
    private static final String KEY_ELAPSED = "cached_device_uptime";
    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    /** Seconds from 1900 (NTP's epoch) to 1970. */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private static final TrueTime INSTANCE = new TrueTime();

    private String ntpHost = "1.us.pool.ntp.org";
    private int timeoutMillis = 30000;
    private SharedPreferences cache;
    /** The true time, and the elapsedRealtime, at the moment of the last sync; 0 before any. */
    private long syncedTime;
    private long syncedElapsed;

    public static TrueTime build() {
        return INSTANCE;
    }

    public synchronized TrueTime withSharedPreferencesCache(Context context) {
        cache = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return this;
    }

    public synchronized TrueTime withConnectionTimeout(int timeoutInMillis) {
        timeoutMillis = timeoutInMillis;
        return this;
    }

    public synchronized TrueTime withNtpHost(String ntpHost) {
        this.ntpHost = ntpHost;
        return this;
    }

    public static boolean isInitialized() {
        return INSTANCE.hasSync();
    }

    /** The true time now; throws IllegalStateException before the first successful initialize(). */
    public static Date now() {
        synchronized (INSTANCE) {
            if (!INSTANCE.hasSync()) {
                throw new IllegalStateException("You need to call init() on TrueTime at least once.");
            }
            return new Date(INSTANCE.syncedTime + SystemClock.elapsedRealtime() - INSTANCE.syncedElapsed);
        }
    }

    /** Asks the NTP host for the time, unless a sync from this boot is known; blocks for the network. */
    public void initialize() throws IOException {
        String host;
        int timeout;
        synchronized (this) {
            if (hasSync()) {
                return;
            }
            host = ntpHost;
            timeout = timeoutMillis;
        }
        long[] sync = requestTime(host, timeout);
        synchronized (this) {
            syncedTime = sync[0];
            syncedElapsed = sync[1];
            if (cache != null) {
                cache.edit().putLong(KEY_TIME, syncedTime).putLong(KEY_ELAPSED, syncedElapsed).apply();
            }
        }
    }

    private synchronized boolean hasSync() {
        if (syncedTime == 0 && cache != null) {
            long elapsed = cache.getLong(KEY_ELAPSED, 0);
            // A cached elapsedRealtime beyond the current one means the device has rebooted since.
            if (elapsed > 0 && elapsed <= SystemClock.elapsedRealtime()) {
                syncedTime = cache.getLong(KEY_TIME, 0);
                syncedElapsed = elapsed;
            }
        }
        return syncedTime != 0;
    }

    /** One SNTP exchange; returns the true time and the elapsedRealtime at the moment the answer came. */
    private static long[] requestTime(String host, int timeoutMillis) throws IOException {
        byte[] buffer = new byte[NTP_PACKET_SIZE];
        buffer[0] = 0x1B; // leap indicator 0, version 3, mode 3 (client)
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMillis);
            InetAddress address = InetAddress.getByName(host);
            long requestTime = System.currentTimeMillis();
            long requestElapsed = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseElapsed = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseElapsed - requestElapsed);

            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            if (mode != 4 && mode != 5) {
                throw new IOException("untrusted mode value for TrueTime: " + mode);
            }
            if (stratum < 1 || stratum > 15) {
                throw new IOException("untrusted stratum value for TrueTime: " + stratum);
            }
            long originate = readTimestamp(buffer, 24);
            long receive = readTimestamp(buffer, 32);
            long transmit = readTimestamp(buffer, 40);
            long clockOffset = ((receive - originate) + (transmit - responseTime)) / 2;
            return new long[]{responseTime + clockOffset, responseElapsed};
        }
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    private static void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000 + OFFSET_1900_TO_1970;
        long fraction = (time % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
