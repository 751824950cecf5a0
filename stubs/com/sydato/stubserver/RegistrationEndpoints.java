// Stands in for the platform's session registration endpoint, state in memory.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * POST /service/v2/register-for-session/ {"session_id", "product_identifier"} registers the user
 * named by the Authorization header (401 without one) for a session with limited places of the
 * sample data (404 for other sessions). A user counts as registered while their my-schedule item
 * for the session (ScheduleEndpoints) says registered; registering stores that item there.
 * status_code: 3 registered (with gears_schedule_item),
 * 5 already registered, 1 full (registered_attendees plus the users registered here reach
 * max_capacity), 2 clashing with an overlapping limited session the user is registered for (with
 * conflicting_session {id, name}), 7 registration not started, 8 the session has begun.
 */
public class RegistrationEndpoints implements HttpHandler {

    private final StubServer server;
    private final Gson gson = new Gson();
    /** The limited sessions of the sample data by id. */
    private final Map<Long, JsonObject> sessions = new HashMap<>();

    public RegistrationEndpoints(StubServer server) throws IOException {
        this.server = server;
        try (Reader reader = Files.newBufferedReader(new File(StubServer.SAMPLE_DATA).toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement guide : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("guides")) {
                for (JsonElement event : guide.getAsJsonObject().getAsJsonObject("tables").getAsJsonArray("guidebook_event")) {
                    JsonObject session = event.getAsJsonObject();
                    session.addProperty("product_identifier", guide.getAsJsonObject().get("productIdentifier").getAsString());
                    if (session.has("max_capacity")) {
                        sessions.put(session.get("id").getAsLong(), session);
                    }
                }
            }
        }
    }

    /** Registers a user as if done elsewhere. */
    public synchronized void register(String authorization, long sessionId) {
        server.schedule.putItem(authorization, scheduleItem(sessions.get(sessionId)));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "method not allowed");
                return;
            }
            if (authorization == null) {
                send(exchange, 401, "sign in first");
                return;
            }
            JsonObject body;
            try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = gson.fromJson(reader, JsonObject.class);
            }
            JsonObject session = body != null && body.has("session_id") ? sessions.get(body.get("session_id").getAsLong()) : null;
            if (session == null) {
                send(exchange, 404, "no such limited session");
                return;
            }
            synchronized (this) {
                send(exchange, 200, gson.toJson(register(authorization, session)));
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject register(String authorization, JsonObject session) {
        String user = server.accounts.userKey(authorization);
        Set<String> registered = server.schedule.registeredUsers(session.get("id").getAsLong());
        JsonObject answer = new JsonObject();
        LocalDateTime start = LocalDateTime.parse(session.get("startTime").getAsString());
        if (registered.contains(user)) {
            answer.addProperty("status_code", 5);
        } else if (session.has("registration_start_date")
                && LocalDateTime.parse(session.get("registration_start_date").getAsString()).isAfter(LocalDateTime.now())) {
            answer.addProperty("status_code", 7);
        } else if (!start.isAfter(LocalDateTime.now())) {
            answer.addProperty("status_code", 8);
        } else if (session.get("registered_attendees").getAsInt() + registered.size() >= session.get("max_capacity").getAsInt()) {
            answer.addProperty("status_code", 1);
        } else {
            JsonObject conflict = conflict(user, session);
            if (conflict != null) {
                answer.addProperty("status_code", 2);
                JsonObject conflicting = new JsonObject();
                conflicting.add("id", conflict.get("id"));
                conflicting.add("name", conflict.get("name"));
                answer.add("conflicting_session", conflicting);
                return answer;
            }
            server.schedule.putItem(authorization, scheduleItem(session));
            registered.add(user);
            answer.addProperty("status_code", 3);
        }
        if (registered.contains(user)) {
            JsonObject item = new JsonObject();
            item.add("session_id", session.get("id"));
            item.add("guide_id", session.get("guide_id"));
            item.add("product_identifier", session.get("product_identifier"));
            item.addProperty("registered", true);
            answer.add("gears_schedule_item", item);
        }
        return answer;
    }

    /** The my-schedule item of a user registered for the session, as the app stores its items. */
    private static JsonObject scheduleItem(JsonObject session) {
        JsonObject item = new JsonObject();
        item.add("id", session.get("id"));
        item.add("guideId", session.get("guide_id"));
        item.add("productIdentifier", session.get("product_identifier"));
        item.addProperty("hidden", false);
        item.addProperty("registered", true);
        return item;
    }

    /** A limited session the user is registered for whose time overlaps the session's. */
    private JsonObject conflict(String user, JsonObject session) {
        LocalDateTime start = LocalDateTime.parse(session.get("startTime").getAsString());
        LocalDateTime end = LocalDateTime.parse(session.get("endTime").getAsString());
        for (JsonObject other : sessions.values()) {
            if (other != session && server.schedule.registeredUsers(other.get("id").getAsLong()).contains(user)
                    && start.isBefore(LocalDateTime.parse(other.get("endTime").getAsString()))
                    && LocalDateTime.parse(other.get("startTime").getAsString()).isBefore(end)) {
                return other;
            }
        }
        return null;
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
