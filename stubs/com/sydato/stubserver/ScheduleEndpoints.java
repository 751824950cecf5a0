// Stands in for the platform's schedule and to-do endpoints: the signed-in user's schedule, personal entries and to-do items sync, state in memory.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * /service/v2/my-schedule/ (the sessions on the user's schedule, keyed by their "id", the session
 * id), /service/v2/adhoc-schedule/ (personal entries, keyed by their "clientId") and
 * /service/v2/todo/ (to-do items, keyed by their "id") need an
 * Authorization header (401 otherwise), which names the user (AccountEndpoints.userKey). POST takes {"items": [...]}; every
 * item taken gets the user's next server version of that list, and the answer is
 * {"version": latest}. GET ?since=N answers {"version": latest, "items": [the items changed after N]}.
 */
public class ScheduleEndpoints implements HttpHandler {

    /** One user's schedule: the items by session id, and the version each was last changed in. */
    private static class UserSchedule {
        final Map<String, JsonObject> items = new LinkedHashMap<>();
        final Map<String, Long> versions = new HashMap<>();
        long version;
    }

    private final StubServer server;
    private final Gson gson = new Gson();
    /** The lists by path, then by user. */
    private final Map<String, Map<String, UserSchedule>> lists = new HashMap<>();

    private static final String MY_SCHEDULE = "/service/v2/my-schedule/";
    private static final String AD_HOC = "/service/v2/adhoc-schedule/";
    private static final String TODO = "/service/v2/todo/";

    public ScheduleEndpoints(StubServer server) {
        this.server = server;
    }

    private UserSchedule schedule(String path, String authorization) {
        return lists.computeIfAbsent(path, key -> new HashMap<>()).computeIfAbsent(server.accounts.userKey(authorization), key -> new UserSchedule());
    }

    /** The stored item of the user (by Authorization value) for the session, or null. */
    public synchronized JsonObject item(String authorization, long sessionId) {
        return schedule(MY_SCHEDULE, authorization).items.get(String.valueOf(sessionId));
    }

    /** Stores an item as if another device of the user had sent it. */
    public synchronized void putItem(String authorization, JsonObject item) {
        take(schedule(MY_SCHEDULE, authorization), MY_SCHEDULE, item);
    }

    /** The users (AccountEndpoints.userKey) whose my-schedule item for the session says registered. */
    public synchronized Set<String> registeredUsers(long sessionId) {
        Set<String> users = new HashSet<>();
        for (Map.Entry<String, UserSchedule> user : lists.getOrDefault(MY_SCHEDULE, new HashMap<>()).entrySet()) {
            JsonObject item = user.getValue().items.get(String.valueOf(sessionId));
            if (item != null && item.has("registered") && item.get("registered").getAsBoolean()) {
                users.add(user.getKey());
            }
        }
        return users;
    }

    /** The user's personal entries as the server holds them. */
    public synchronized java.util.List<JsonObject> adHocItems(String authorization) {
        return new java.util.ArrayList<>(schedule(AD_HOC, authorization).items.values());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (!path.equals(MY_SCHEDULE) && !path.equals(AD_HOC) && !path.equals(TODO)) {
                send(exchange, 404, "not found");
            } else if (authorization == null) {
                send(exchange, 401, "sign in first");
            } else if ("POST".equals(exchange.getRequestMethod())) {
                JsonObject body;
                try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    body = gson.fromJson(reader, JsonObject.class);
                }
                if (body == null || !body.has("items")) {
                    send(exchange, 400, "items missing");
                    return;
                }
                synchronized (this) {
                    UserSchedule schedule = schedule(path, authorization);
                    for (JsonElement item : body.getAsJsonArray("items")) {
                        take(schedule, path, item.getAsJsonObject());
                    }
                    send(exchange, 200, "{\"version\":" + schedule.version + "}");
                }
            } else {
                String query = exchange.getRequestURI().getRawQuery();
                long since = query != null && query.startsWith("since=") ? Long.parseLong(query.substring(6)) : 0;
                synchronized (this) {
                    UserSchedule schedule = schedule(path, authorization);
                    JsonArray items = new JsonArray();
                    for (Map.Entry<String, JsonObject> item : schedule.items.entrySet()) {
                        if (schedule.versions.get(item.getKey()) > since) {
                            items.add(item.getValue());
                        }
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("version", schedule.version);
                    answer.add("items", items);
                    send(exchange, 200, gson.toJson(answer));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static void take(UserSchedule schedule, String path, JsonObject item) {
        String id = item.get(path.equals(AD_HOC) ? "clientId" : "id").getAsString();
        schedule.version++;
        schedule.items.put(id, item);
        schedule.versions.put(id, schedule.version);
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
