// Stands in for the platform's networking and attendance endpoints: attendees, connections, invitations, state in memory.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every call names its user in the Authorization header: a session token given to signIn(), or a
 * JWT whose payload holds "user_id" (as the account endpoints issue); a user the endpoints have
 * not met yet is created with that id and the names of the account the session belongs to. 401 without a known user, except for the public list of a
 * guide's attendees.
 * <ul>
 * <li>GET/POST /ua/v1/attendance/{guide_id}/[?attending=true|false]: {"data": {"attending"}}.</li>
 * <li>GET /ua/v1/guides/{product_identifier}/attendees/: {"data": [{"usr": attendee}]}, the users
 * attending the guide.</li>
 * <li>GET /ua/v1/connections/, DELETE /ua/v1/connections/{id}/ (404 unless the user's).</li>
 * <li>GET /ua/v1/invitations/ (sent and received), POST /ua/v1/invitations/ {invitee, guide_id,
 * connection_method}: the invitation, 400 for an unknown invitee or guide or oneself, 409 when the
 * two are already connected or invited; DELETE /ua/v1/invitations/{id}/ by the inviter; POST
 * .../{id}/accept/ (the connection) and .../{id}/decline/ by the invitee.</li>
 * </ul>
 * Seeded: the sample users Ada Lovelace (session "sample-ada") and Grace Hopper ("sample-grace"),
 * with Alan Turing and Katherine Johnson, all attending guide 101.
 */
public class NetworkingEndpoints implements HttpHandler {

    private static final Pattern ATTENDANCE = Pattern.compile("^/ua/v1/attendance/([0-9]+)/?$");
    private static final Pattern ATTENDEES = Pattern.compile("^/ua/v1/guides/([^/]+)/attendees/?$");
    private static final Pattern CONNECTION = Pattern.compile("^/ua/v1/connections/([0-9]+)/?$");
    private static final Pattern INVITATION = Pattern.compile("^/ua/v1/invitations/([0-9]+)/(accept/|decline/)?$");

    /** A user of the platform with the profile attendees see. */
    public static class Person {
        public int id;
        public String firstName;
        public String lastName;
        public String company;
        public String position;
        public String email;
    }

    private static class Invitation {
        long id;
        Person inviter;
        Person invitee;
        int guideId;
    }

    private static class Connection {
        long id;
        Person user1;
        Person user2;
        int guideId;
    }

    private final StubServer server;
    private final Gson gson = new Gson();
    private final Map<Integer, Person> people = new LinkedHashMap<>();
    private final Map<String, Person> sessions = new HashMap<>();
    private final Map<Integer, Set<Integer>> attendance = new HashMap<>();
    private final Map<Long, Invitation> invitations = new LinkedHashMap<>();
    private final Map<Long, Connection> connections = new LinkedHashMap<>();
    private long nextId = 1;

    public NetworkingEndpoints(StubServer server) {
        this.server = server;
        signIn("sample-ada", person(9001, "Ada", "Lovelace", "Analytical Engines", "Programmer"));
        signIn("sample-grace", person(9002, "Grace", "Hopper", "US Navy", "Rear Admiral"));
        person(9003, "Alan", "Turing", "Bletchley Park", "Cryptanalyst");
        person(9004, "Katherine", "Johnson", "NASA", "Mathematician");
        for (int id = 9001; id <= 9004; id++) {
            attendees(101).add(id);
        }
    }

    private Person person(int id, String firstName, String lastName, String company, String position) {
        Person person = new Person();
        person.id = id;
        person.firstName = firstName;
        person.lastName = lastName;
        person.company = company;
        person.position = position;
        person.email = firstName.toLowerCase() + "@example.com";
        people.put(id, person);
        return person;
    }

    /** Lets the session token act as the person. */
    public synchronized void signIn(String token, Person person) {
        people.put(person.id, person);
        sessions.put(token, person);
    }

    public synchronized boolean isAttending(int userId, int guideId) {
        return attendees(guideId).contains(userId);
    }

    public synchronized boolean areConnected(int userId, int otherId) {
        return connectionBetween(userId, otherId) != null;
    }

    private Set<Integer> attendees(int guideId) {
        return attendance.computeIfAbsent(guideId, id -> new HashSet<>());
    }

    private Connection connectionBetween(int userId, int otherId) {
        for (Connection connection : connections.values()) {
            if ((connection.user1.id == userId && connection.user2.id == otherId)
                    || (connection.user1.id == otherId && connection.user2.id == userId)) {
                return connection;
            }
        }
        return null;
    }

    private Person user(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return null;
        }
        String token = auth.startsWith("JWT ") ? auth.substring(4) : auth;
        Person person = sessions.get(token);
        String[] parts = token.split("\\.");
        if (person == null && parts.length >= 2) {
            try {
                JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                int id = payload.get("user_id").getAsInt();
                person = people.get(id);
                if (person == null) {
                    person = new Person();
                    person.id = id;
                    AccountEndpoints.Account account = server.accounts.accountFor(auth);
                    if (account != null) {
                        person.firstName = account.firstName;
                        person.lastName = account.lastName;
                        person.email = account.email;
                    }
                    people.put(id, person);
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return person;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                Person user = user(exchange);
                // a guide's attendee list is public; everything else is the user's own
                if (user == null && !ATTENDEES.matcher(exchange.getRequestURI().getPath()).matches()) {
                    send(exchange, 401, "{\"message\":\"Unauthorized\"}");
                    return;
                }
                route(exchange, user, exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body);
            }
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, Person user, String method, String path, String body) throws IOException {
        Matcher matcher;
        if ((matcher = ATTENDANCE.matcher(path)).matches()) {
            int guideId = Integer.parseInt(matcher.group(1));
            if (server.guideWithId(guideId) == null) {
                send(exchange, 404, "{\"code\":2,\"message\":\"No such guide\"}");
                return;
            }
            if ("POST".equals(method)) {
                String query = exchange.getRequestURI().getQuery();
                if ("attending=true".equals(query)) {
                    attendees(guideId).add(user.id);
                } else if ("attending=false".equals(query)) {
                    attendees(guideId).remove(user.id);
                } else {
                    send(exchange, 400, "{\"code\":2,\"message\":\"attending missing\"}");
                    return;
                }
            }
            send(exchange, 200, "{\"data\":{\"attending\":" + attendees(guideId).contains(user.id) + "}}");
        } else if ((matcher = ATTENDEES.matcher(path)).matches() && "GET".equals(method)) {
            StubServer.GuideState guide = server.guide(matcher.group(1));
            if (guide == null) {
                send(exchange, 404, "{}");
                return;
            }
            List<Object> data = new ArrayList<>();
            for (int id : attendees(guide.guideId)) {
                Person person = people.get(id);
                Map<String, Object> attendee = new LinkedHashMap<>();
                attendee.put("uid", String.valueOf(person.id));
                attendee.put("f", person.firstName);
                attendee.put("l", person.lastName);
                attendee.put("ap", appProfile(person));
                attendee.put("user", userJson(person));
                data.add(Map.of("usr", attendee));
            }
            send(exchange, 200, gson.toJson(Map.of("data", data)));
        } else if (path.matches("^/ua/v1/connections/?$") && "GET".equals(method)) {
            List<Object> list = new ArrayList<>();
            for (Connection connection : connections.values()) {
                if (connection.user1.id == user.id || connection.user2.id == user.id) {
                    list.add(connectionJson(connection));
                }
            }
            send(exchange, 200, gson.toJson(list));
        } else if ((matcher = CONNECTION.matcher(path)).matches() && "DELETE".equals(method)) {
            Connection connection = connections.get(Long.parseLong(matcher.group(1)));
            if (connection == null || (connection.user1.id != user.id && connection.user2.id != user.id)) {
                send(exchange, 404, "{}");
                return;
            }
            connections.remove(connection.id);
            send(exchange, 204, null);
        } else if (path.matches("^/ua/v1/invitations/?$")) {
            if ("GET".equals(method)) {
                List<Object> list = new ArrayList<>();
                for (Invitation invitation : invitations.values()) {
                    if (invitation.inviter.id == user.id || invitation.invitee.id == user.id) {
                        list.add(invitationJson(invitation));
                    }
                }
                send(exchange, 200, gson.toJson(list));
            } else if ("POST".equals(method)) {
                sendInvitation(exchange, user, body);
            } else {
                send(exchange, 405, "{}");
            }
        } else if ((matcher = INVITATION.matcher(path)).matches()) {
            answerInvitation(exchange, user, method, Long.parseLong(matcher.group(1)), matcher.group(2));
        } else {
            send(exchange, 404, "{}");
        }
    }

    private void sendInvitation(HttpExchange exchange, Person user, String body) throws IOException {
        JsonObject payload = JsonParser.parseString(body).getAsJsonObject();
        Person invitee = null;
        if (payload.has("invitee")) {
            try {
                invitee = people.get(Integer.parseInt(payload.get("invitee").getAsString()));
            } catch (NumberFormatException e) {
                invitee = null;
            }
        }
        int guideId = payload.has("guide_id") ? payload.get("guide_id").getAsInt() : 0;
        if (invitee == null || invitee.id == user.id || server.guideWithId(guideId) == null) {
            send(exchange, 400, "{\"code\":2,\"message\":\"Bad invitation\"}");
            return;
        }
        for (Invitation existing : invitations.values()) {
            if ((existing.inviter.id == user.id && existing.invitee.id == invitee.id)
                    || (existing.inviter.id == invitee.id && existing.invitee.id == user.id)) {
                send(exchange, 409, "{\"message\":\"Already invited\"}");
                return;
            }
        }
        if (connectionBetween(user.id, invitee.id) != null) {
            send(exchange, 409, "{\"message\":\"Already connected\"}");
            return;
        }
        Invitation invitation = new Invitation();
        invitation.id = nextId++;
        invitation.inviter = user;
        invitation.invitee = invitee;
        invitation.guideId = guideId;
        invitations.put(invitation.id, invitation);
        send(exchange, 201, gson.toJson(invitationJson(invitation)));
    }

    private void answerInvitation(HttpExchange exchange, Person user, String method, long id, String answer) throws IOException {
        Invitation invitation = invitations.get(id);
        if (invitation == null) {
            send(exchange, 404, "{}");
            return;
        }
        if (answer == null && "DELETE".equals(method) && invitation.inviter.id == user.id) {
            invitations.remove(id);
            send(exchange, 204, null);
        } else if (answer != null && "POST".equals(method) && invitation.invitee.id == user.id) {
            invitations.remove(id);
            if (answer.startsWith("decline")) {
                send(exchange, 204, null);
                return;
            }
            Connection connection = new Connection();
            connection.id = nextId++;
            connection.user1 = invitation.inviter;
            connection.user2 = invitation.invitee;
            connection.guideId = invitation.guideId;
            connections.put(connection.id, connection);
            send(exchange, 200, gson.toJson(connectionJson(connection)));
        } else {
            send(exchange, 403, "{}");
        }
    }

    private Map<String, Object> appProfile(Person person) {
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("company", person.company);
        profile.put("position", person.position);
        profile.put("contact_email", person.email);
        return profile;
    }

    /** A user as connections and invitations carry it (the legacy id is the id as text). */
    private Map<String, Object> userJson(Person person) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", person.id);
        user.put("user_id", String.valueOf(person.id));
        user.put("guideuser_userId", String.valueOf(person.id));
        user.put("first_name", person.firstName);
        user.put("last_name", person.lastName);
        user.put("email", person.email);
        user.put("app_profile", appProfile(person));
        return user;
    }

    private Map<String, Object> guideJson(int guideId) {
        Map<String, Object> guide = new LinkedHashMap<>();
        guide.put("id", String.valueOf(guideId));
        StubServer.GuideState state = server.guideWithId(guideId);
        guide.put("name", state != null ? state.name : null);
        return guide;
    }

    private Map<String, Object> invitationJson(Invitation invitation) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", invitation.id);
        json.put("inviter", userJson(invitation.inviter));
        json.put("invitee", userJson(invitation.invitee));
        json.put("guide", guideJson(invitation.guideId));
        return json;
    }

    private Map<String, Object> connectionJson(Connection connection) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", connection.id);
        json.put("user1", userJson(connection.user1));
        json.put("user2", userJson(connection.user2));
        json.put("guide", guideJson(connection.guideId));
        return json;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
