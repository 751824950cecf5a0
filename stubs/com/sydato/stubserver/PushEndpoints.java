// Stands in for the platform's push-subscription endpoint: the push channels each device listens to, state in memory.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /api/push/subscriptions/?device_id&registration_id&channels=[a,b]&package_name&timestamp
 * replaces the device's channels with the given list under its push registration id (400 when one
 * of the first four is missing) and answers with the subscription as stored.
 */
public class PushEndpoints implements HttpHandler {

    /** A device's subscription as the server took it. */
    public static class Subscription {
        public String device_id;
        public String registration_id;
        public List<String> channels;
        public String package_name;
        public long timestamp;
    }

    private final Gson gson = new Gson();
    private final Map<String, Subscription> subscriptions = new LinkedHashMap<>();

    /** The device's subscription, or null when it never subscribed. */
    public synchronized Subscription subscription(String deviceId) {
        return subscriptions.get(deviceId);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())
                    || !exchange.getRequestURI().getRawPath().equals("/api/push/subscriptions/")) {
                send(exchange, 404, "not found");
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String channels = query.get("channels");
            if (query.get("device_id") == null || query.get("registration_id") == null || channels == null
                    || query.get("package_name") == null || !channels.startsWith("[") || !channels.endsWith("]")) {
                send(exchange, 400, "device_id, registration_id, channels and package_name are needed");
                return;
            }
            Subscription subscription = new Subscription();
            subscription.device_id = query.get("device_id");
            subscription.registration_id = query.get("registration_id");
            String list = channels.substring(1, channels.length() - 1);
            subscription.channels = list.isEmpty() ? new ArrayList<String>() : Arrays.asList(list.split(","));
            subscription.package_name = query.get("package_name");
            subscription.timestamp = query.containsKey("timestamp") ? Long.parseLong(query.get("timestamp")) : 0;
            synchronized (this) {
                subscriptions.put(subscription.device_id, subscription);
            }
            send(exchange, 200, gson.toJson(subscription));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
