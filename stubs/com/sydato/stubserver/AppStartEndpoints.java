// Stands in for the platform's permission and chat-token endpoints the app calls for a signed-in user, state in memory.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Both need a signed-in user (Authorization: JWT of a session), else 401.
 * GET /api/permissions/?product_identifier=P&space_uid=S: the permissions granted in guide P, as a
 * JSON array of names. POST /api/chat/token/: {"token"}, a new chat token for the user.
 */
public class AppStartEndpoints implements HttpHandler {

    private final AccountEndpoints accounts;
    private final Map<String, Set<String>> granted = new HashMap<>();
    private final List<String> chatTokens = new ArrayList<>();

    public AppStartEndpoints(AccountEndpoints accounts) {
        this.accounts = accounts;
    }

    /** Grants a permission (a GBPermission name) in the guide to signed-in users. */
    public synchronized void grant(String productIdentifier, String permission) {
        granted.computeIfAbsent(productIdentifier, k -> new LinkedHashSet<>()).add(permission);
    }

    public synchronized List<String> chatTokens() {
        return new ArrayList<>(chatTokens);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("JWT ") || !accounts.hasSession(auth.substring(4))) {
            send(exchange, 401, "{}");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        if (path.matches("/api/permissions/?") && "GET".equals(exchange.getRequestMethod())) {
            String productIdentifier = query(exchange, "product_identifier");
            if (productIdentifier == null) {
                send(exchange, 400, "{}");
                return;
            }
            synchronized (this) {
                send(exchange, 200, new Gson().toJson(granted.getOrDefault(productIdentifier, new LinkedHashSet<>())));
            }
        } else if (path.matches("/api/chat/token/?") && "POST".equals(exchange.getRequestMethod())) {
            String token = UUID.randomUUID().toString();
            synchronized (this) {
                chatTokens.add(token);
            }
            send(exchange, 200, "{\"token\":\"" + token + "\"}");
        } else {
            send(exchange, 404, "{}");
        }
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && pair.substring(0, equals).equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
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
