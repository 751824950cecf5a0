// Stands in for the Google, LinkedIn and Twitter sign-in services and the platform's Google redirect: each
// provider's sign-in page, token exchange and the person behind each token issued, in memory.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's provider settings point at this server under /google, /linkedin and /twitter.
 * <ul>
 * <li>GET /google/o/oauth2/v2/auth and /linkedin/oauth/v2/authorization (redirect_uri, state): the sign-in
 * page, a form asking first_name, last_name and email; sent with them, a redirect to
 * redirect_uri?code=...&amp;state=...</li>
 * <li>POST /google/token and /linkedin/oauth/v2/accessToken (form: code, redirect_uri): {"access_token"} for a
 * code handed out for that redirect, once; 400 {"error": "invalid_grant"} otherwise.</li>
 * <li>Twitter, OAuth 1 (parameters in the Authorization header or the form): POST /twitter/oauth/request_token
 * (oauth_callback) gives a request oauth_token; GET /twitter/oauth/authenticate?oauth_token=... is the sign-in
 * page, redirecting to the callback with oauth_token and oauth_verifier; POST /twitter/oauth/access_token
 * (oauth_token, oauth_verifier) gives the user's oauth_token, oauth_token_secret, user_id and screen_name,
 * once; 401 otherwise.</li>
 * <li>GET /service/v2/handle-oauth-redirect/?code=...&amp;state=... (the platform, where Google's page
 * returns): a redirect to the app's link gb://oauth with the same query.</li>
 * </ul>
 * The person behind an e-mail keeps one id at each provider.
 */
public class ProviderEndpoints implements HttpHandler {

    private static final Pattern PATH = Pattern.compile("^/(google|linkedin|twitter)/(.+)$");

    /** A code (or verifier) handed out: whose it is and the redirect (or request token) it is bound to. */
    private static class Grant {
        final Map<String, String> profile;
        final String boundTo;

        Grant(Map<String, String> profile, String boundTo) {
            this.profile = profile;
            this.boundTo = boundTo;
        }
    }

    private final Gson gson = new Gson();
    /** Profiles {id, first_name, last_name, email} by provider and e-mail. */
    private final Map<String, Map<String, String>> people = new HashMap<>();
    private final Map<String, String> requestTokens = new HashMap<>();
    private final Map<String, Grant> grants = new HashMap<>();
    private final Map<String, Map<String, String>> tokens = new HashMap<>();

    void attach(HttpServer http) {
        for (String path : new String[]{"/google/", "/linkedin/", "/twitter/", "/service/v2/handle-oauth-redirect/"}) {
            http.createContext(path, this);
        }
    }

    /** The profile of an access token issued here for the provider, or null. */
    public synchronized Map<String, String> profile(String provider, String token) {
        return tokens.get(provider + ":" + token);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            put(params, exchange.getRequestURI().getRawQuery(), "&");
            put(params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&");
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("OAuth ")) {
                put(params, auth.substring(6).replace("\"", ""), ",");
            }
            Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
            synchronized (this) {
                if (exchange.getRequestURI().getPath().startsWith("/service/v2/handle-oauth-redirect/")) {
                    redirect(exchange, "gb://oauth?" + exchange.getRequestURI().getRawQuery());
                } else if (!matcher.matches()) {
                    send(exchange, 404, "text/plain", "not found");
                } else {
                    route(exchange, matcher.group(1), matcher.group(2), params);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String provider, String step, Map<String, String> params) throws IOException {
        if (step.equals("o/oauth2/v2/auth") || step.equals("oauth/v2/authorization") || step.equals("oauth/authenticate")) {
            signInPage(exchange, provider, params);
        } else if (step.equals("token") || step.equals("oauth/v2/accessToken")) {
            Grant grant = grants.remove(provider + ":" + params.get("code"));
            if (grant == null || !grant.boundTo.equals(params.get("redirect_uri"))) {
                send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
            } else {
                Map<String, Object> token = new LinkedHashMap<>();
                token.put("access_token", issue(provider, grant.profile));
                token.put("token_type", "Bearer");
                token.put("expires_in", 3600);
                send(exchange, 200, "application/json", gson.toJson(token));
            }
        } else if (step.equals("oauth/request_token") && params.containsKey("oauth_callback")) {
            String token = UUID.randomUUID().toString();
            requestTokens.put(token, params.get("oauth_callback"));
            send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                    + "&oauth_callback_confirmed=true");
        } else if (step.equals("oauth/access_token")) {
            Grant grant = grants.remove(provider + ":" + params.get("oauth_verifier"));
            if (grant == null || !grant.boundTo.equals(params.get("oauth_token"))) {
                send(exchange, 401, "text/plain", "invalid verifier");
            } else {
                requestTokens.remove(grant.boundTo);
                send(exchange, 200, "text/plain", "oauth_token=" + issue(provider, grant.profile) + "&oauth_token_secret="
                        + UUID.randomUUID() + "&user_id=" + grant.profile.get("id") + "&screen_name=" + encode(grant.profile.get("first_name")));
            }
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    /** The form; once it is sent with an e-mail, a code for that person goes back to the app's redirect. */
    private void signInPage(HttpExchange exchange, String provider, Map<String, String> params) throws IOException {
        boolean twitter = provider.equals("twitter");
        String redirect = twitter ? requestTokens.get(params.get("oauth_token")) : params.get("redirect_uri");
        String email = params.get("email");
        if (redirect == null) {
            send(exchange, 400, "text/plain", "unknown sign-in request");
        } else if (email == null || email.isEmpty()) {
            StringBuilder form = new StringBuilder("<html><body><form method=\"get\">");
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.append("<input type=\"hidden\" name=\"").append(html(param.getKey())).append("\" value=\"")
                        .append(html(param.getValue())).append("\">");
            }
            form.append("First name <input name=\"first_name\"> Last name <input name=\"last_name\"> E-mail <input name=\"email\">"
                    + " <button>Sign in</button></form></body></html>");
            send(exchange, 200, "text/html", form.toString());
        } else {
            Map<String, String> profile = people.computeIfAbsent(provider + ":" + email.toLowerCase(), key -> {
                Map<String, String> person = new LinkedHashMap<>();
                person.put("id", String.valueOf(people.size() + 1));
                person.put("first_name", params.getOrDefault("first_name", ""));
                person.put("last_name", params.getOrDefault("last_name", ""));
                person.put("email", email);
                return person;
            });
            String code = UUID.randomUUID().toString();
            grants.put(provider + ":" + code, new Grant(profile, twitter ? params.get("oauth_token") : redirect));
            String answer = twitter ? "oauth_token=" + encode(params.get("oauth_token")) + "&oauth_verifier=" + code
                    : "code=" + code + (params.containsKey("state") ? "&state=" + encode(params.get("state")) : "");
            redirect(exchange, redirect + (redirect.contains("?") ? "&" : "?") + answer);
        }
    }

    private String issue(String provider, Map<String, String> profile) {
        String token = UUID.randomUUID().toString();
        tokens.put(provider + ":" + token, profile);
        return token;
    }

    private static void put(Map<String, String> params, String text, String separator) {
        if (text == null) {
            return;
        }
        for (String pair : text.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq).trim(), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String html(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
