// Stands in for the platform's space endpoint: a space as the server holds it, with the time it last changed.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /api/spaces/{space_uid}/ answers with the space's uid, name and last_updated; 404 for a
 * space the server does not hold. GET /api/spaces/passphrase/{passphrase}/ answers the same for
 * the space with that passphrase. GET /api/spaces/?search=q[&page=n] lists the spaces whose name
 * holds q, PAGE_SIZE a page, with the next page's URL. renameSpace changes a space and its
 * last_updated.
 */
public class SpaceEndpoints implements HttpHandler {

    private static final Pattern SPACE = Pattern.compile("^/api/spaces/([^/]+)/?$");
    private static final Pattern PASSPHRASE = Pattern.compile("^/api/spaces/passphrase/([^/]+)/?$");
    private static final int PAGE_SIZE = 10;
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
            String path = exchange.getRequestURI().getPath();
            Matcher matcher = SPACE.matcher(path);
            Matcher passphrase = PASSPHRASE.matcher(path);
            boolean get = "GET".equals(exchange.getRequestMethod());
            StubServer.SpaceState space = null;
            if (get && path.equals("/api/spaces/")) {
                search(exchange);
                return;
            } else if (get && passphrase.matches()) {
                for (StubServer.SpaceState candidate : server.spaces()) {
                    if (passphrase.group(1).equalsIgnoreCase(candidate.passphrase)) {
                        space = candidate;
                    }
                }
            } else if (get && matcher.matches()) {
                space = server.space(matcher.group(1));
            }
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

    private void search(HttpExchange exchange) throws IOException {
        String query = "";
        int page = 1;
        String rawQuery = exchange.getRequestURI().getQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue[0].equals("search") && keyValue.length == 2) {
                query = keyValue[1].toLowerCase();
            } else if (keyValue[0].equals("page") && keyValue.length == 2) {
                page = Integer.parseInt(keyValue[1]);
            }
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (StubServer.SpaceState space : server.spaces()) {
            if (!query.isEmpty() && space.name.toLowerCase().contains(query)) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("uid", space.uid);
                json.put("name", space.name);
                found.add(json);
            }
        }
        int from = Math.min((page - 1) * PAGE_SIZE, found.size());
        int to = Math.min(from + PAGE_SIZE, found.size());
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("results", found.subList(from, to));
        json.put("next", to < found.size()
                ? "/api/spaces/?search=" + URLEncoder.encode(query, "UTF-8") + "&page=" + (page + 1) : null);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, new Gson().newBuilder().serializeNulls().create().toJson(json));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
