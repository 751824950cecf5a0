// Stands in for the platform's guide inbox endpoint and a guide's announcement feed: the messages sent to each inbox of a guide, kept in memory.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /api/inbox/{inbox}/messages/?product_identifier=pid   the inbox's messages (id, title, text,
 *     author, post_date); 404 when the inbox is unknown or belongs to another guide.
 * GET /feeds/{pid}/   an RSS 2.0 document of the messages of the guide's inboxes, each item linking
 *     to the message in the app (gb://guide/{id}/messages?i=&m=); 404 for an unknown guide.
 * The sample guide's inbox 1 is seeded with two messages.
 */
public class InboxEndpoints implements HttpHandler {

    static final int SAMPLE_INBOX = 1;
    private static final Pattern MESSAGES = Pattern.compile("^/api/inbox/([0-9]+)/messages/?$");
    private static final Pattern FEED = Pattern.compile("^/feeds/([^/]+)/?$");

    private final StubServer server;
    private final Gson gson = new Gson();
    /** The guide (product identifier) of each inbox. */
    private final Map<Integer, String> inboxGuides = new HashMap<>();
    private final Map<Integer, List<JsonObject>> messages = new HashMap<>();
    private long nextId = 1;

    public InboxEndpoints(StubServer server) {
        this.server = server;
        inboxGuides.put(SAMPLE_INBOX, "sample-festival");
        send(SAMPLE_INBOX, "Welcome", "Gates open at 10:00 on the quay.", "Organisers", "2026-06-12T09:00:00Z");
        send(SAMPLE_INBOX, "Rain plan", "The main stage moves into the hall.", "Organisers", "2026-06-13T08:30:00Z");
    }

    private void send(int inbox, String title, String text, String author, String postDate) {
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId++);
        message.addProperty("title", title);
        message.addProperty("text", text);
        message.addProperty("author", author);
        message.addProperty("post_date", postDate);
        messages.computeIfAbsent(inbox, k -> new ArrayList<>()).add(message);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Matcher feed = FEED.matcher(exchange.getRequestURI().getPath());
            if (feed.matches()) {
                StubServer.GuideState guide = server.guide(feed.group(1));
                if (guide == null) {
                    reply(exchange, 404, "no such guide");
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "application/rss+xml");
                    reply(exchange, 200, rss(guide));
                }
                return;
            }
            Matcher matcher = MESSAGES.matcher(exchange.getRequestURI().getPath());
            if (!matcher.matches() || !exchange.getRequestMethod().equals("GET")) {
                reply(exchange, 404, "not found");
                return;
            }
            int inbox = Integer.parseInt(matcher.group(1));
            String guide = query(exchange, "product_identifier");
            synchronized (this) {
                if (!inboxGuides.containsKey(inbox) || (guide != null && !guide.equals(inboxGuides.get(inbox)))) {
                    reply(exchange, 404, "no such inbox");
                    return;
                }
                reply(exchange, 200, gson.toJson(messages.getOrDefault(inbox, new ArrayList<>())));
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized String rss(StubServer.GuideState guide) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(escape(guide.name)).append("</title>");
        for (Map.Entry<Integer, String> inbox : inboxGuides.entrySet()) {
            if (!inbox.getValue().equals(guide.productIdentifier)) {
                continue;
            }
            for (JsonObject message : messages.getOrDefault(inbox.getKey(), new ArrayList<>())) {
                xml.append("<item><title>").append(escape(message.get("title").getAsString()))
                        .append("</title><link>").append(escape("gb://guide/" + guide.guideId + "/messages?i=" + inbox.getKey() + "&m=" + message.get("id").getAsLong()))
                        .append("</link><description>").append(escape(message.get("text").getAsString()))
                        .append("</description><pubDate>").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(OffsetDateTime.parse(message.get("post_date").getAsString())))
                        .append("</pubDate></item>");
            }
        }
        return xml.append("</channel></rss>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
