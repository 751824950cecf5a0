// Stands in for the platform's ratings endpoint: each signed-in user's star rating per item, kept in memory.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * GET  /api/ratings/{pid}/{content_type}/{object_id}/   {average, count, user_rating} (user_rating 0 without a session)
 * POST same path, body {"rating": 1..5}                  stores the session's rating -> the new total; 401 without a session
 * The session is the Authorization header; ratings are kept by the user it names (AccountEndpoints.userKey).
 */
public class RatingEndpoints implements HttpHandler {

    private final StubServer server;
    private final Gson gson = new Gson();
    /** Ratings per item path, by user. */
    private final Map<String, Map<String, Integer>> ratings = new HashMap<>();

    public RatingEndpoints(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String item = exchange.getRequestURI().getPath();
        String session = server.accounts.userKey(exchange.getRequestHeaders().getFirst("Authorization"));
        Map<String, Integer> byUser = ratings.computeIfAbsent(item, k -> new HashMap<>());
        int status = 200;
        if (exchange.getRequestMethod().equals("POST")) {
            JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            int rating = body == null || !body.has("rating") ? 0 : body.get("rating").getAsInt();
            if (session == null || session.isEmpty()) {
                status = 401;
            } else if (rating < 1 || rating > 5) {
                status = 400;
            } else {
                byUser.put(session, rating);
            }
        }
        JsonObject total = new JsonObject();
        total.addProperty("average", byUser.values().stream().mapToInt(Integer::intValue).average().orElse(0));
        total.addProperty("count", byUser.size());
        total.addProperty("user_rating", session == null ? 0 : byUser.getOrDefault(session, 0));
        byte[] bytes = (status == 200 ? gson.toJson(total) : "{}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
