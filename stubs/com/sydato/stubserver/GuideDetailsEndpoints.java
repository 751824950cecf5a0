// Stands in for the platform's guide-details endpoint: a guide as the server describes it before it is downloaded.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /api/guides/{guide_id}/?space_uid= answers with the guide's details (id, name,
 * product_identifier, the spaces holding it, and invite_only and is_preview as its guide row has
 * them) from the server's guides; 404 when there is no such guide, or when a space is given that
 * does not hold it.
 */
public class GuideDetailsEndpoints implements HttpHandler {

    private static final Pattern DETAILS = Pattern.compile("^/api/guides/([0-9]+)/?$");

    private final StubServer server;
    private final Gson gson = new Gson();

    public GuideDetailsEndpoints(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Matcher matcher = DETAILS.matcher(exchange.getRequestURI().getRawPath());
            if (!"GET".equals(exchange.getRequestMethod()) || !matcher.matches()) {
                send(exchange, 404, "not found");
                return;
            }
            String query = exchange.getRequestURI().getQuery();
            String spaceUid = null;
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("space_uid=")) {
                        spaceUid = pair.substring("space_uid=".length());
                    }
                }
            }
            StubServer.GuideState guide = server.guideWithId(Integer.parseInt(matcher.group(1)));
            List<StubServer.SpaceState> spaces = guide == null ? new ArrayList<>() : server.spacesWith(guide.productIdentifier);
            boolean inSpace = spaceUid == null;
            List<Map<String, Object>> subspaces = new ArrayList<>();
            for (StubServer.SpaceState space : spaces) {
                inSpace |= space.uid.equals(spaceUid);
                Map<String, Object> subspace = new LinkedHashMap<>();
                subspace.put("uid", space.uid);
                subspace.put("name", space.name);
                subspaces.add(subspace);
            }
            if (guide == null || !inSpace) {
                send(exchange, 404, "no such guide");
                return;
            }
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("id", guide.guideId);
            details.put("name", guide.name);
            details.put("product_identifier", guide.productIdentifier);
            details.put("spaces", subspaces);
            JsonObject row = server.guideRow(guide);
            details.put("invite_only", row.get("invite_only").getAsBoolean());
            details.put("is_preview", row.get("is_preview").getAsBoolean());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            send(exchange, 200, gson.toJson(details));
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
