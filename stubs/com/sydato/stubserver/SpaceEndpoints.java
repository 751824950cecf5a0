// Stands in for the platform's space endpoint: a space as the server holds it, with the time it last changed.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /api/spaces/{space_uid}/ answers with the space's uid, name and last_updated; 404 for a
 * space the server does not hold. renameSpace changes a space and its last_updated.
 */
public class SpaceEndpoints implements HttpHandler {

    private static final Pattern SPACE = Pattern.compile("^/api/spaces/([^/]+)/?$");
    private static final String FIRST_UPDATE = "2026-01-01T00:00:00";

    private final StubServer server;
    private final Gson gson = new Gson();
    private final Map<String, String> lastUpdated = new HashMap<>();

    public SpaceEndpoints(StubServer server) {
        this.server = server;
    }

    public synchronized void renameSpace(String uid, String name) {
        server.space(uid).name = name;
        lastUpdated.put(uid, java.time.LocalDateTime.now().withNano(0).toString());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Matcher matcher = SPACE.matcher(exchange.getRequestURI().getPath());
            StubServer.SpaceState space = matcher.matches() && "GET".equals(exchange.getRequestMethod())
                    ? server.space(matcher.group(1)) : null;
            if (space == null) {
                send(exchange, 404, "no such space");
                return;
            }
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("uid", space.uid);
            json.put("name", space.name);
            synchronized (this) {
                json.put("last_updated", lastUpdated.getOrDefault(space.uid, FIRST_UPDATE));
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            send(exchange, 200, gson.toJson(json));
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
