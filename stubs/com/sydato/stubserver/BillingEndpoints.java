// Stands in for the platform's device-billing endpoints: device registration and signed guide-session pings, state in memory.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST /api/device/register/ registers the device named by the body's uuid and answers with a new
 * key (sdid and secret); a device registering again gets a new key. POST /api/device/ping-guide/
 * needs the X-SDID of a registered device and an X-Signature that is the HMAC-SHA256 (hex) of the
 * request URL under its secret (401 otherwise), and a product identifier of a guide the server
 * holds (400 otherwise); it records the ping and answers with the ping's id.
 */
public class BillingEndpoints implements HttpHandler {

    /** A ping as the server took it. */
    public static class Ping {
        public final String sdid;
        public final long id;
        public final String productIdentifier;
        public final String spaceUid;
        public final String startTime;

        Ping(String sdid, JsonObject body) {
            this.sdid = sdid;
            this.id = body.get("id").getAsLong();
            this.productIdentifier = body.get("product_identifier").getAsString();
            this.spaceUid = body.has("space_uid") && !body.get("space_uid").isJsonNull() ? body.get("space_uid").getAsString() : null;
            this.startTime = body.get("start_time").getAsString();
        }
    }

    private static class Device {
        String sdid;
        String secret;
    }

    private final StubServer server;
    private final Gson gson = new Gson();
    /** The registered devices by uuid. */
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Ping> pings = new ArrayList<>();
    private int pingFailure;
    private int pingRequests;

    public BillingEndpoints(StubServer server) {
        this.server = server;
    }

    public synchronized int deviceCount() {
        return devices.size();
    }

    public synchronized List<Ping> pings() {
        return new ArrayList<>(pings);
    }

    /** How many ping requests were answered, whatever the answer. */
    public synchronized int pingRequests() {
        return pingRequests;
    }

    /** Makes every ping answer with this status (e.g. 503 or 401) before any check; 0 serves them again. */
    public synchronized void failPingsWith(int status) {
        pingFailure = status;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "method not allowed");
                return;
            }
            JsonObject body;
            try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = gson.fromJson(reader, JsonObject.class);
            }
            synchronized (this) {
                if (path.equals("/api/device/register/")) {
                    register(exchange, body);
                } else if (path.equals("/api/device/ping-guide/")) {
                    ping(exchange, body);
                } else {
                    send(exchange, 404, "not found");
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void register(HttpExchange exchange, JsonObject body) throws IOException {
        if (body == null || !body.has("uuid")) {
            send(exchange, 400, "uuid missing");
            return;
        }
        Device device = new Device();
        device.sdid = UUID.randomUUID().toString();
        device.secret = UUID.randomUUID().toString();
        devices.put(body.get("uuid").getAsString(), device);
        Map<String, String> key = new LinkedHashMap<>();
        key.put("sdid", device.sdid);
        key.put("secret", device.secret);
        send(exchange, 200, gson.toJson(key));
    }

    private void ping(HttpExchange exchange, JsonObject body) throws IOException {
        pingRequests++;
        if (pingFailure != 0) {
            send(exchange, pingFailure, "failing on purpose");
            return;
        }
        String sdid = exchange.getRequestHeaders().getFirst("X-SDID");
        String signature = exchange.getRequestHeaders().getFirst("X-Signature");
        Device device = null;
        for (Device candidate : devices.values()) {
            if (candidate.sdid.equals(sdid)) {
                device = candidate;
            }
        }
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
        if (device == null || signature == null || !MessageDigest.isEqual(
                hmac(device.secret, url).getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8))) {
            send(exchange, 401, "bad signature");
            return;
        }
        if (body == null || !body.has("id") || !body.has("product_identifier") || !body.has("start_time")
                || !server.hasGuide(body.get("product_identifier").getAsString())) {
            send(exchange, 400, "bad ping");
            return;
        }
        Ping ping = new Ping(sdid, body);
        pings.add(ping);
        send(exchange, 200, "{\"id\":" + ping.id + "}");
    }

    private static String hmac(String secret, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
