// Stands in for the platform's attendee privacy-consent endpoint, state in memory.
package com.sydato.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /service/v2/attendees/{attendee_id}/privacy-consent/ with {"privacy_consent": bool}
 * records the attendee's answer (400 without it); consent(id) reads it back.
 */
public class ConsentEndpoints implements HttpHandler {

    private static final Pattern CONSENT = Pattern.compile("^/service/v2/attendees/([0-9]+)/privacy-consent/?$");

    private final Map<Long, Boolean> consents = new HashMap<>();

    public synchronized Boolean consent(long attendeeId) {
        return consents.get(attendeeId);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Matcher matcher = CONSENT.matcher(exchange.getRequestURI().getPath());
            if (!"POST".equals(exchange.getRequestMethod()) || !matcher.matches()) {
                send(exchange, 404, "not found");
                return;
            }
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!body.has("privacy_consent")) {
                send(exchange, 400, "privacy_consent missing");
                return;
            }
            synchronized (this) {
                consents.put(Long.parseLong(matcher.group(1)), body.get("privacy_consent").getAsBoolean());
            }
            send(exchange, 200, "{}");
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
