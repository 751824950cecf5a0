// Stands in for the platform's account and invite endpoints: accounts, sessions and guide invite lists in memory.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accounts are created by create-user (or seeded as invitees); each sign-in issues a new JWT.
 * <ul>
 * <li>POST /api/auth/sign-in/ {"provider", "credentials"}: e-mail and password for "guidebook", a
 * provider's access token (or OAuth 1 token) otherwise. 200 {"data": {jwt, user,
 * password_change_needed}}; a wrong password gives error code 5, an unknown account code 9 with
 * the data the server knows ({"email"}, and the names of a profile from the provider stand-in).
 * A token issued by the provider stand-in (ProviderEndpoints) stands for its person's profile id.</li>
 * <li>POST /api/auth/create-user/ {first_name, last_name, gender, bundle_id, provider, credentials
 * (a JSON string), avatar (base64)}: the new account, signed in; code 6 if the e-mail (or the
 * provider identity) already has an account, code 2 for missing names or credentials. GET /api/auth/avatar/{id}/ serves the uploaded avatar.</li>
 * <li>POST /api/auth/reset-password/ (text/plain e-mail): 200 for a known account, 404 otherwise.</li>
 * <li>POST /api/auth/change-password/ (Authorization: JWT) {current_password, new_password}:
 * {"jwt"}; 400 when the new password equals the current one, 401 for a wrong token or password.</li>
 * <li>POST /api/auth/users/{id}/ (Authorization: JWT of that user) {first_name, last_name, company,
 * position, avatar (base64)}: the updated user (company and position in its app_profile).</li>
 * <li>POST /api/auth/jwt/ (Authorization: GBST legacy token): {"jwt"}; 401 for an unknown token.</li>
 * <li>POST /api/auth/logout/ (Authorization: JWT): ends the session.</li>
 * <li>POST /api/auth/link-account/ (Authorization: JWT) {"provider", "credentials"}: links the
 * provider identity to the account: {"data": {"provider"}}; 409 {"message": "CONFLICT"} if it
 * belongs to another account.</li>
 * <li>POST /api/guides/{id}/validate-attendee/ (JWT): 200 when the user's e-mail is on the guide's
 * invite list, 404 when not, 401 without a session.</li>
 * <li>POST /api/guides/{id}/validate-attendee-email/ {"email"}: {"password_change_needed"} for an
 * invitee, 404 otherwise, 400 without an e-mail.</li>
 * <li>POST /api/attendees-list/resend-invite-email/ {"guide", "email"}: 200 for an invitee (counted
 * by resentInvites), 404 otherwise, 400 for bad data.</li>
 * <li>POST /service/v2/register-user/ (JWT) {"guide"}: the attendee {id, import_id,
 * guide_privacy_prompt, privacy_consent, qr_badge}, the same attendee on every call.</li>
 * </ul>
 */
public class AccountEndpoints implements HttpHandler {

    /** The invitee seeded on every guide's invite list; the account still has its temporary password. */
    public static final String INVITEE_EMAIL = "invitee@example.com";
    public static final String INVITEE_TEMPORARY_PASSWORD = "Temporary-1";

    private static final Pattern GUIDE_CALL = Pattern.compile("^/api/guides/([0-9]+)/(validate-attendee|validate-attendee-email)/?$");
    private static final Pattern AVATAR = Pattern.compile("^/api/auth/avatar/([0-9]+)/?$");

    /** An account as the server holds it. */
    public static class Account {
        public int id;
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public boolean passwordChangeNeeded;
        public String legacyToken;
        public byte[] avatar;
        public String company;
        public String position;
        /** Provider identities ("facebook:token") that sign in to this account. */
        public final List<String> identities = new ArrayList<>();
    }

    private final StubServer server;
    /** The Google, LinkedIn and Twitter stand-in, whose tokens' profiles sign-in reads. */
    final ProviderEndpoints providers = new ProviderEndpoints();
    private final Gson gson = new Gson();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Long> attendees = new HashMap<>();
    private final List<String> invitees = new ArrayList<>();
    private final List<String> resetRequests = new ArrayList<>();
    private int resentInvites;

    public AccountEndpoints(StubServer server) {
        this.server = server;
        Account invitee = newAccount(INVITEE_EMAIL, INVITEE_TEMPORARY_PASSWORD, "Ina", "Vitee");
        invitee.passwordChangeNeeded = true;
        invitees.add(INVITEE_EMAIL);
    }

    /** Registers the account, invite and registration paths, the validate calls for each guide. */
    void attach(HttpServer http, Collection<StubServer.GuideState> guides) {
        http.createContext("/api/auth/", this);
        http.createContext("/api/attendees-list/", this);
        http.createContext("/service/v2/register-user/", this);
        for (StubServer.GuideState guide : guides) {
            http.createContext("/api/guides/" + guide.guideId + "/validate-attendee", this);
        }
    }

    public synchronized Account account(String email) {
        for (Account account : accounts.values()) {
            if (email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    public synchronized List<String> resetRequests() {
        return new ArrayList<>(resetRequests);
    }

    public synchronized int resentInvites() {
        return resentInvites;
    }

    public synchronized boolean hasSession(String jwt) {
        return sessions.containsKey(jwt);
    }

    /** The account whose session the Authorization value (the token, with or without "JWT ") names, or null. */
    public synchronized Account accountFor(String authorization) {
        return authorization == null ? null : sessions.get(authorization.replaceFirst("^JWT ", ""));
    }

    /** What a user's stored data is kept under: the account a session names, else the Authorization value itself. */
    String userKey(String authorization) {
        Account account = accountFor(authorization);
        return account != null ? "account:" + account.id : authorization;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher avatar = AVATAR.matcher(path);
            if ("GET".equals(exchange.getRequestMethod()) && avatar.matches()) {
                Account account;
                synchronized (this) {
                    account = accounts.get(Integer.parseInt(avatar.group(1)));
                }
                if (account == null || account.avatar == null) {
                    send(exchange, 404, "text/plain", "no avatar".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/jpeg", account.avatar);
                }
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "method not allowed");
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                route(exchange, path, new String(body, StandardCharsets.UTF_8), auth);
            }
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String path, String body, String auth) throws IOException {
        Account user = auth != null && auth.startsWith("JWT ") ? sessions.get(auth.substring(4)) : null;
        Matcher guideCall = GUIDE_CALL.matcher(path);
        if (path.matches("/api/auth/sign-in/?")) {
            JsonObject request = json(body);
            signIn(exchange, request.get("provider").getAsString(), request.getAsJsonObject("credentials"));
        } else if (path.matches("/api/auth/create-user/?")) {
            createUser(exchange, json(body));
        } else if (path.matches("/api/auth/reset-password/?")) {
            String email = body.trim();
            if (account(email) == null) {
                send(exchange, 404, "no such account");
            } else {
                resetRequests.add(email);
                send(exchange, 200, "{}");
            }
        } else if (path.matches("/api/auth/change-password/?")) {
            JsonObject request = json(body);
            String current = request.get("current_password").getAsString();
            String next = request.get("new_password").getAsString();
            if (user == null || !user.password.equals(current)) {
                send(exchange, 401, error(3, "not authorized"));
            } else if (next.equals(current)) {
                send(exchange, 400, error(2, "the new password matches the current one"));
            } else {
                user.password = next;
                user.passwordChangeNeeded = false;
                send(exchange, 200, "{\"jwt\":\"" + newSession(user) + "\"}");
            }
        } else if (path.matches("/api/auth/jwt/?")) {
            Account account = null;
            for (Account candidate : accounts.values()) {
                if (auth != null && auth.equals("GBST " + candidate.legacyToken)) {
                    account = candidate;
                }
            }
            if (account == null) {
                send(exchange, 401, error(3, "not authorized"));
            } else {
                send(exchange, 200, "{\"jwt\":\"" + newSession(account) + "\"}");
            }
        } else if (path.matches("/api/auth/logout/?")) {
            sessions.remove(auth == null ? "" : auth.replaceFirst("^JWT ", ""));
            send(exchange, 200, "{}");
        } else if (path.matches("/api/auth/users/[0-9]+/?")) {
            JsonObject request = json(body);
            if (user == null || !path.matches("/api/auth/users/" + user.id + "/?")) {
                send(exchange, 401, error(3, "not authorized"));
            } else {
                if (request.has("first_name")) {
                    user.firstName = request.get("first_name").getAsString();
                }
                if (request.has("last_name")) {
                    user.lastName = request.get("last_name").getAsString();
                }
                if (request.has("company")) {
                    user.company = request.get("company").getAsString();
                }
                if (request.has("position")) {
                    user.position = request.get("position").getAsString();
                }
                if (request.has("avatar")) {
                    user.avatar = Base64.getDecoder().decode(request.get("avatar").getAsString());
                }
                send(exchange, 200, gson.toJson(userJson(user)));
            }
        } else if (path.matches("/api/auth/link-account/?")) {
            linkAccount(exchange, user, json(body));
        } else if (guideCall.matches()) {
            int guideId = Integer.parseInt(guideCall.group(1));
            if (guideCall.group(2).equals("validate-attendee")) {
                if (user == null) {
                    send(exchange, 401, error(3, "not authorized"));
                } else {
                    send(exchange, invitees.contains(user.email) ? 200 : 404, "{}");
                }
            } else {
                JsonObject request = json(body);
                if (!request.has("email")) {
                    send(exchange, 400, error(2, "email missing"));
                } else if (!invitees.contains(request.get("email").getAsString())) {
                    send(exchange, 404, error(7, "not on the invite list of guide " + guideId));
                } else {
                    Account invitee = account(request.get("email").getAsString());
                    send(exchange, 200, "{\"password_change_needed\":" + invitee.passwordChangeNeeded + "}");
                }
            }
        } else if (path.matches("/api/attendees-list/resend-invite-email/?")) {
            JsonObject request = json(body);
            if (!request.has("guide") || !request.has("email") || server.guideWithId(request.get("guide").getAsInt()) == null) {
                send(exchange, 400, error(2, "bad data"));
            } else if (!invitees.contains(request.get("email").getAsString())) {
                send(exchange, 404, error(7, "not invited"));
            } else {
                resentInvites++;
                send(exchange, 200, "{}");
            }
        } else if (path.matches("/service/v2/register-user/?")) {
            JsonObject request = json(body);
            if (user == null) {
                send(exchange, 401, error(3, "not authorized"));
            } else if (!request.has("guide") || server.guideWithId(request.get("guide").getAsInt()) == null) {
                send(exchange, 400, error(2, "no such guide"));
            } else {
                int guideId = request.get("guide").getAsInt();
                String key = guideId + ":" + user.id;
                if (!attendees.containsKey(key)) {
                    attendees.put(key, (long) (1000 + attendees.size() + 1));
                }
                long attendeeId = attendees.get(key);
                Map<String, Object> attendee = new LinkedHashMap<>();
                attendee.put("id", attendeeId);
                attendee.put("import_id", "import-" + attendeeId);
                attendee.put("guide_privacy_prompt", true);
                attendee.put("privacy_consent", server.consentEndpoints.consent(attendeeId));
                attendee.put("qr_badge", "badge-" + attendeeId);
                send(exchange, 200, gson.toJson(attendee));
            }
        } else {
            send(exchange, 404, "not found");
        }
    }

    private void signIn(HttpExchange exchange, String provider, JsonObject credentials) throws IOException {
        if (provider.equals("guidebook")) {
            String email = credentials.get("email").getAsString();
            Account account = account(email);
            if (account == null) {
                send(exchange, 400, "{\"code\":9,\"message\":\"does not exist\",\"data\":{\"email\":" + gson.toJson(email) + "}}");
            } else if (!account.password.equals(credentials.get("password").getAsString())) {
                send(exchange, 400, error(5, "invalid credentials"));
            } else {
                send(exchange, 200, signedIn(account));
            }
            return;
        }
        Account account = null;
        for (Account candidate : accounts.values()) {
            if (candidate.identities.contains(identity(provider, credentials))) {
                account = candidate;
            }
        }
        if (account == null) {
            Map<String, String> profile = profile(provider, credentials);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("email", credentials.has("email") ? credentials.get("email").getAsString() : profile == null ? "" : profile.get("email"));
            if (profile != null) {
                data.put("first_name", profile.get("first_name"));
                data.put("last_name", profile.get("last_name"));
            }
            send(exchange, 400, "{\"code\":9,\"message\":\"does not exist\",\"data\":" + gson.toJson(data) + "}");
        } else {
            send(exchange, 200, signedIn(account));
        }
    }

    private void createUser(HttpExchange exchange, JsonObject request) throws IOException {
        String provider = request.has("provider") ? request.get("provider").getAsString() : "";
        if (!request.has("credentials") || !request.has("first_name") || !request.has("last_name")
                || request.get("first_name").getAsString().isEmpty() || request.get("last_name").getAsString().isEmpty()) {
            send(exchange, 400, error(2, "invalid input"));
            return;
        }
        JsonObject credentials = json(request.get("credentials").getAsString());
        String email = credentials.has("email") ? credentials.get("email").getAsString() : null;
        Account account;
        if (provider.equals("guidebook")) {
            if (account(email) != null) {
                send(exchange, 400, error(6, "already exists"));
                return;
            }
            account = newAccount(email, credentials.get("password").getAsString(),
                    request.get("first_name").getAsString(), request.get("last_name").getAsString());
        } else {
            for (Account candidate : accounts.values()) {
                if (candidate.identities.contains(identity(provider, credentials))
                        || (email != null && !email.isEmpty() && email.equalsIgnoreCase(candidate.email))) {
                    send(exchange, 400, error(6, "already exists"));
                    return;
                }
            }
            account = newAccount(email, null, request.get("first_name").getAsString(), request.get("last_name").getAsString());
            account.identities.add(identity(provider, credentials));
        }
        if (request.has("avatar")) {
            account.avatar = Base64.getDecoder().decode(request.get("avatar").getAsString());
        }
        send(exchange, 200, signedIn(account));
    }

    private void linkAccount(HttpExchange exchange, Account user, JsonObject request) throws IOException {
        if (user == null) {
            send(exchange, 401, error(3, "not authorized"));
            return;
        }
        String provider = request.get("provider").getAsString();
        String identity = identity(provider, json(request.get("credentials").getAsString()));
        for (Account candidate : accounts.values()) {
            if (candidate != user && candidate.identities.contains(identity)) {
                send(exchange, 409, "{\"message\":\"CONFLICT\"}");
                return;
            }
        }
        if (!user.identities.contains(identity)) {
            user.identities.add(identity);
        }
        send(exchange, 200, "{\"data\":{\"provider\":" + gson.toJson(provider) + "}}");
    }

    private Account newAccount(String email, String password, String firstName, String lastName) {
        Account account = new Account();
        account.id = accounts.size() + 1;
        account.email = email;
        account.password = password;
        account.firstName = firstName;
        account.lastName = lastName;
        account.legacyToken = UUID.randomUUID().toString();
        accounts.put(account.id, account);
        return account;
    }

    private String signedIn(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("jwt", newSession(account));
        data.put("user", userJson(account));
        data.put("password_change_needed", account.passwordChangeNeeded);
        return gson.toJson(Map.of("data", data));
    }

    private Map<String, Object> userJson(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("user_id", String.valueOf(account.id));
        user.put("firstName", account.firstName);
        user.put("lastName", account.lastName);
        user.put("email", account.email);
        if (account.avatar != null) {
            user.put("avatar", server.url() + "/api/auth/avatar/" + account.id + "/");
        }
        Map<String, Object> appProfile = new LinkedHashMap<>();
        appProfile.put("company", account.company);
        appProfile.put("position", account.position);
        user.put("app_profile", appProfile);
        return user;
    }

    /**
     * A JWT-shaped token (header, the account id and a random id, no signature) behind the "JWT"
     * mark by which the app tells it from a legacy token.
     */
    private String newSession(Account account) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String jwt = "JWT" + encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(("{\"user_id\":" + account.id + ",\"jti\":\"" + UUID.randomUUID() + "\"}")
                .getBytes(StandardCharsets.UTF_8)) + ".";
        sessions.put(jwt, account);
        return jwt;
    }

    private String identity(String provider, JsonObject credentials) {
        JsonElement token = credentials.has("access_token") ? credentials.get("access_token") : credentials.get("oauth_token");
        Map<String, String> profile = profile(provider, credentials);
        return provider + ":" + (profile != null ? profile.get("id") : token == null ? "" : token.getAsString());
    }

    private Map<String, String> profile(String provider, JsonObject credentials) {
        JsonElement token = credentials.has("access_token") ? credentials.get("access_token") : credentials.get("oauth_token");
        return token == null ? null : providers.profile(provider, token.getAsString());
    }

    private static JsonObject json(String text) {
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
