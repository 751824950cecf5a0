// Stands in for the platform's feed, photo and like endpoints: a guide's feed cards, posts and comments, album photos and the users' likes, kept in memory.
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET  /api/feed/{pid}/                     the guide's cards, newest score first (posts with their
 *                                           comments, like counts and photo; photo cards from album 501)
 * POST /api/feed/posts/                     a post (text, tags, author; album_id + base64 image for a
 *                                           photo post) -> the post card; 401 without a session
 * DELETE /api/feed/posts/{id}/              removes the post (404 if none)
 * POST /api/feed/comments/{id}/report/      marks the post reported (404 if none, 400 without a device)
 * GET  /api/feed/comments/?product_identifier&content_type&object_id  the card and its comments
 * GET  /api/feed/tagged/{pid}/?content_type&object_id  the guide's post cards tagged with that object
 * POST /api/feed/comments/                  a comment on a posting -> the comment
 * GET  /api/photos/{pid}/albums/{album}/    the album's photos with like counts
 * POST /api/photos/{pid}/albums/{album}/    adds a photo (base64 image) -> the photo; 401 without a session
 * GET  /api/photos/files/{id}               the photo's image bytes
 * GET  /api/likes/                          the user's likes
 * POST /api/likes/                          likes (hidden=false) or unlikes (hidden=true) an object
 * Likes are kept per user (AccountEndpoints.userKey of the Authorization header); the sample guide is seeded with cards and one album.
 */
public class FeedEndpoints implements HttpHandler {

    static final int SAMPLE_ALBUM_ID = 501;
    private static final String PHOTO_TYPE = "photo";
    private static final Pattern FEED = Pattern.compile("^/api/feed/([^/]+)/?$");
    private static final Pattern TAGGED = Pattern.compile("^/api/feed/tagged/([^/]+)/?$");
    private static final Pattern POST = Pattern.compile("^/api/feed/posts/([0-9]+)/?$");
    private static final Pattern REPORT = Pattern.compile("^/api/feed/comments/([0-9]+)/report/?$");
    private static final Pattern ALBUM = Pattern.compile("^/api/photos/([^/]+)/albums/([0-9]+)/?$");
    private static final Pattern FILE = Pattern.compile("^/api/photos/files/([0-9]+)$");
    // 1x1 grey PNG for the seeded photos
    private static final byte[] SAMPLE_IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    private final StubServer server;
    private final Gson gson = new Gson();
    /** Non-post cards per guide (admin post, join the fun, sponsor, photo cards). */
    private final Map<String, List<JsonObject>> cards = new HashMap<>();
    /** Posts by id, each with its guide under "_pid". */
    private final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> comments = new HashMap<>();
    private final Map<Integer, List<JsonObject>> albums = new HashMap<>();
    private final Map<Integer, byte[]> images = new HashMap<>();
    /** Likes per user, keyed "content_type:object_id". */
    private final Map<String, Map<String, JsonObject>> likes = new HashMap<>();
    private int nextId = 1;
    private double nextScore = 100;

    public FeedEndpoints(StubServer server) {
        this.server = server;
        String pid = "sample-festival";
        List<JsonObject> guideCards = new ArrayList<>();
        guideCards.add(json("{card_type:'admin_post',score:90,id:" + (nextId++) + ",title:'Welcome',message:'Gates open at 10:00 on the quay.',scheduled_send_time:'" + now() + "'}"));
        guideCards.add(json("{card_type:'join_the_fun',score:80}"));
        guideCards.add(json("{card_type:'sponsor_post',score:70,id:" + (nextId++) + ",title:'Harbour Coffee',text:'Free espresso at stand 4.',url:'https://example.org/coffee',sponsor_name:'Harbour Coffee'}"));
        guideCards.add(json("{card_type:'most_recent_photo',score:60}"));
        cards.put(pid, guideCards);
        albums.put(SAMPLE_ALBUM_ID, new ArrayList<>());
        addPhoto(SAMPLE_ALBUM_ID, SAMPLE_IMAGE);
        addPhoto(SAMPLE_ALBUM_ID, SAMPLE_IMAGE);
        JsonObject post = newPost(pid, json("{first_name:'Ana',last_name:'Berg',id:11}"), "Great first day!", null);
        posts.put(post.get("id").getAsInt(), post);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            synchronized (this) {
                route(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"detail\":\"bad request\"}");
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String method = exchange.getRequestMethod();
        String session = server.accounts.userKey(exchange.getRequestHeaders().getFirst("Authorization"));
        Matcher m;
        if (path.startsWith("/api/likes")) {
            if (session == null || session.isEmpty()) {
                send(exchange, 401, "{\"detail\":\"not signed in\"}");
            } else if ("GET".equals(method)) {
                JsonObject body = new JsonObject();
                body.add("likes", gson.toJsonTree(likes.getOrDefault(session, new HashMap<>()).values()));
                send(exchange, 200, gson.toJson(body));
            } else {
                JsonObject like = body(exchange);
                String key = like.get("content_type_name").getAsString() + ":" + like.get("object_id").getAsLong();
                like.addProperty("id", nextId++);
                likes.computeIfAbsent(session, s -> new LinkedHashMap<>()).put(key, like);
                send(exchange, 200, gson.toJson(like));
            }
        } else if ((m = FILE.matcher(path)).matches() && images.containsKey(Integer.parseInt(m.group(1)))) {
            byte[] bytes = images.get(Integer.parseInt(m.group(1)));
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } else if ((m = ALBUM.matcher(path)).matches() && albums.containsKey(Integer.parseInt(m.group(2)))) {
            int albumId = Integer.parseInt(m.group(2));
            if ("GET".equals(method)) {
                JsonArray photos = new JsonArray();
                for (JsonObject photo : albums.get(albumId)) {
                    JsonObject albumPhoto = photo.deepCopy();
                    albumPhoto.addProperty("is_liked", session != null && likes.getOrDefault(session, new HashMap<>()).containsKey(PHOTO_TYPE + ":" + photo.get("id").getAsInt())
                            && !likes.get(session).get(PHOTO_TYPE + ":" + photo.get("id").getAsInt()).get("hidden").getAsBoolean());
                    photos.add(withLikes(albumPhoto, PHOTO_TYPE));
                }
                send(exchange, 200, gson.toJson(photos));
            } else if (session == null || session.isEmpty()) {
                send(exchange, 401, "{\"detail\":\"not signed in\"}");
            } else {
                JsonObject photo = addPhoto(albumId, Base64.getDecoder().decode(body(exchange).get("image").getAsString()));
                send(exchange, 201, gson.toJson(photo));
            }
        } else if ((m = TAGGED.matcher(path)).matches() && "GET".equals(method)) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonArray tagged = new JsonArray();
            for (JsonObject post : posts.values()) {
                if (m.group(1).equals(post.get("_pid").getAsString()) && post.has("tags")) {
                    for (Map.Entry<String, JsonElement> tag : post.getAsJsonObject("tags").entrySet()) {
                        JsonObject value = tag.getValue().getAsJsonObject();
                        if (value.get("content_type").getAsString().equals(query.get("content_type"))
                                && value.get("object_id").getAsString().equals(query.get("object_id"))) {
                            tagged.add(card(post));
                            break;
                        }
                    }
                }
            }
            JsonObject body = new JsonObject();
            body.add("cards", tagged);
            send(exchange, 200, gson.toJson(body));
        } else if ((m = FEED.matcher(path)).matches() && "GET".equals(method) && !"comments".equals(m.group(1))) {
            send(exchange, server.hasGuide(m.group(1)) ? 200 : 404, gson.toJson(feed(m.group(1))));
        } else if (path.matches("^/api/feed/posts/?$") && "POST".equals(method)) {
            if (session == null || session.isEmpty()) {
                send(exchange, 401, "{\"detail\":\"not signed in\"}");
                return;
            }
            JsonObject payload = body(exchange);
            JsonObject photo = null;
            if (payload.has("album_id") && payload.has("image") && albums.containsKey(payload.get("album_id").getAsInt())) {
                photo = addPhoto(payload.get("album_id").getAsInt(), Base64.getDecoder().decode(payload.get("image").getAsString()));
            } else if (payload.has("image")) {
                send(exchange, 404, "{\"detail\":\"no such album\"}");
                return;
            }
            JsonObject post = newPost(payload.get("product_identifier").getAsString(),
                    payload.has("author") ? payload.getAsJsonObject("author") : new JsonObject(),
                    payload.has("machine_readable_text") ? payload.get("machine_readable_text").getAsString() : "", photo);
            if (payload.has("tags")) {
                post.add("tags", payload.get("tags"));
            }
            posts.put(post.get("id").getAsInt(), post);
            send(exchange, 201, gson.toJson(card(post)));
        } else if ((m = POST.matcher(path)).matches() && "DELETE".equals(method)) {
            send(exchange, posts.remove(Integer.parseInt(m.group(1))) != null ? 204 : 404, "");
        } else if ((m = REPORT.matcher(path)).matches() && "POST".equals(method)) {
            JsonObject post = posts.get(Integer.parseInt(m.group(1)));
            if (post == null) {
                send(exchange, 404, "{\"detail\":\"no such post\"}");
            } else if (exchange.getRequestHeaders().getFirst("X-Device-Id") == null) {
                send(exchange, 400, "{\"detail\":\"no device\"}");
            } else {
                post.addProperty("_reported", true);
                send(exchange, 200, "{\"reported\":true}");
            }
        } else if (path.matches("^/api/feed/comments/?$") && "GET".equals(method)) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonObject post = posts.get(Integer.parseInt(query.get("object_id")));
            if (post == null) {
                send(exchange, 404, "{\"detail\":\"no such post\"}");
                return;
            }
            JsonObject body = new JsonObject();
            body.add("feed_card", card(post));
            body.add("comments", gson.toJsonTree(comments.getOrDefault(post.get("id").getAsInt(), new ArrayList<>())));
            send(exchange, 200, gson.toJson(body));
        } else if (path.matches("^/api/feed/comments/?$") && "POST".equals(method)) {
            JsonObject payload = body(exchange);
            int objectId = payload.get("object_id").getAsInt();
            if (session == null || session.isEmpty()) {
                send(exchange, 401, "{\"detail\":\"not signed in\"}");
            } else if (!posts.containsKey(objectId)) {
                send(exchange, 404, "{\"detail\":\"no such post\"}");
            } else {
                JsonObject comment = new JsonObject();
                comment.addProperty("id", nextId++);
                comment.addProperty("content_type", "comment.comment");
                comment.addProperty("object_id", objectId);
                comment.add("author", payload.get("author"));
                comment.add("machine_readable_text", payload.get("machine_readable_text"));
                comment.addProperty("created_at", now());
                comment.addProperty("last_updated", now());
                comments.computeIfAbsent(objectId, id -> new ArrayList<>()).add(comment);
                send(exchange, 201, gson.toJson(comment));
            }
        } else {
            send(exchange, 404, "{\"detail\":\"not found\"}");
        }
    }

    private JsonObject feed(String pid) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject card : cards.getOrDefault(pid, new ArrayList<>())) {
            JsonObject copy = card.deepCopy();
            if (copy.get("card_type").getAsString().endsWith("_photo")) {
                JsonArray photos = new JsonArray();
                List<JsonObject> album = albums.get(SAMPLE_ALBUM_ID);
                for (int i = album.size() - 1; i >= 0 && photos.size() < 3; i--) {
                    photos.add(withLikes(album.get(i).deepCopy(), PHOTO_TYPE));
                }
                copy.add("photos", photos);
            }
            copy.addProperty("card_hash", Integer.toHexString(copy.toString().hashCode()));
            result.add(copy);
        }
        for (JsonObject post : posts.values()) {
            if (pid.equals(post.get("_pid").getAsString())) {
                result.add(card(post));
            }
        }
        result.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
        JsonObject body = new JsonObject();
        body.add("cards", gson.toJsonTree(result));
        return body;
    }

    /** The post as a feed card: its comments, like count and hash. */
    private JsonObject card(JsonObject post) {
        JsonObject card = withLikes(post.deepCopy(), "comment.comment");
        card.remove("_pid");
        card.remove("_reported");
        List<JsonObject> postComments = comments.getOrDefault(post.get("id").getAsInt(), new ArrayList<>());
        card.add("sub_comments", gson.toJsonTree(postComments));
        card.addProperty("sub_comment_count", postComments.size());
        if (card.has("photo")) {
            withLikes(card.getAsJsonObject("photo"), PHOTO_TYPE);
        }
        card.addProperty("card_hash", Integer.toHexString(card.toString().hashCode()));
        return card;
    }

    private JsonObject newPost(String pid, JsonObject author, String text, JsonObject photo) {
        JsonObject post = new JsonObject();
        post.addProperty("_pid", pid);
        post.addProperty("card_type", "comment");
        post.addProperty("score", nextScore++);
        post.addProperty("id", nextId++);
        post.addProperty("content_type", "comment.comment");
        post.add("author", author);
        post.addProperty("machine_readable_text", text);
        post.addProperty("created_at", now());
        if (photo != null) {
            post.add("photo", photo);
        }
        return post;
    }

    private JsonObject addPhoto(int albumId, byte[] image) {
        int id = nextId++;
        images.put(id, image);
        String url = server.url() + "/api/photos/files/" + id;
        JsonObject photo = new JsonObject();
        photo.addProperty("id", id);
        photo.addProperty("album_id", albumId);
        photo.addProperty("url", url);
        photo.addProperty("created_at", now());
        JsonObject scaled = new JsonObject();
        scaled.addProperty("large_url", url);
        scaled.addProperty("medium_url", url);
        photo.add("image", scaled);
        albums.get(albumId).add(photo);
        return photo;
    }

    /** Sets like_count to the number of users whose like of the object is not hidden. */
    private JsonObject withLikes(JsonObject object, String contentType) {
        String key = contentType + ":" + object.get("id").getAsInt();
        int count = 0;
        for (Map<String, JsonObject> sessionLikes : likes.values()) {
            JsonObject like = sessionLikes.get(key);
            if (like != null && !(like.has("hidden") && like.get("hidden").getAsBoolean())) {
                count++;
            }
        }
        object.addProperty("like_count", count);
        return object;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement element = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return element.getAsJsonObject();
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        if (status != 204) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
