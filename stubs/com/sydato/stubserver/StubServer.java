// Stands in for the guide platform's server: one small HTTP server on loopback, its state (guides, their bundles, spaces) in memory.
package com.sydato.stubserver;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sydato.persistence.guide.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** The sample data, relative to the project root (the working directory of the tests and the start). */
    public static final String SAMPLE_DATA = "stubs/com/sydato/stubserver/sample-guide.json";

    private static final Pattern VERSION = Pattern.compile("^/service/v2/guides/([^/]+)/version/?$");
    private static final Pattern BUNDLE_FILE = Pattern.compile("^/service/v5/guides/([^/]+)/bundle/([^/]+)$");

    /** One guide as the platform holds it: its versions and the files of its current bundle. */
    static class GuideState {
        String productIdentifier;
        int guideId;
        String name;
        int bundleVersion;
        int guideVersion;
        int minAppVersion;
        final Map<String, byte[]> files = new TreeMap<>();
        final Map<String, Double> fileVersions = new TreeMap<>();
        JsonObject tables;
    }

    /** A space and the product identifiers of the guides it holds. */
    static class SpaceState {
        String uid;
        String name;
        String passphrase;
        final List<String> guides = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final Map<String, GuideState> guides = new LinkedHashMap<>();
    private final Map<String, SpaceState> spaces = new LinkedHashMap<>();
    private HttpServer server;
    /** The space endpoint, whose renameSpace lets a test change a space on the server. */
    public final SpaceEndpoints spaceEndpoints = new SpaceEndpoints(this);
    /** The attendee privacy-consent endpoint; consent(id) reads what was recorded. */
    public final ConsentEndpoints consentEndpoints = new ConsentEndpoints();
    private ExecutorService executor;
    /** The device-billing endpoints, served under /api/device/. */
    public final BillingEndpoints billing = new BillingEndpoints(this);
    /** The push-subscription endpoint, served under /api/push/. */
    public final PushEndpoints push = new PushEndpoints();
    /** The user schedule and to-do endpoints, served under /service/v2/my-schedule/, adhoc-schedule/ and todo/. */
    public final ScheduleEndpoints schedule = new ScheduleEndpoints(this);
    /** Session registration, served under /service/v2/register-for-session/. */
    public final RegistrationEndpoints registration;
    /** The account, invite and attendee-registration endpoints; accounts live in its memory. */
    public final AccountEndpoints accounts = new AccountEndpoints(this);
    /** Attendance, attendees, connections and invitations, served under /ua/v1/. */
    public final NetworkingEndpoints networking = new NetworkingEndpoints(this);
    /** Permissions and chat tokens of signed-in users, under /api/permissions/ and /api/chat/. */
    public final AppStartEndpoints appStart = new AppStartEndpoints(accounts);

    /** Loads the sample data and builds each guide's guide.db with the app's guide schema. */
    public StubServer() throws IOException {
        registration = new RegistrationEndpoints(this);
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(new File(SAMPLE_DATA).toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement element : data.getAsJsonArray("guides")) {
            JsonObject json = element.getAsJsonObject();
            GuideState guide = new GuideState();
            guide.productIdentifier = json.get("productIdentifier").getAsString();
            guide.guideId = json.get("guideId").getAsInt();
            guide.name = json.get("name").getAsString();
            guide.bundleVersion = json.get("bundleVersion").getAsInt();
            guide.guideVersion = json.get("guideVersion").getAsInt();
            guide.minAppVersion = json.get("minAppVersion").getAsInt();
            for (Map.Entry<String, JsonElement> file : json.getAsJsonObject("files").entrySet()) {
                JsonObject content = file.getValue().getAsJsonObject();
                guide.files.put(file.getKey(), content.has("base64")
                        ? Base64.getDecoder().decode(content.get("base64").getAsString())
                        : content.get("text").getAsString().getBytes(StandardCharsets.UTF_8));
            }
            guide.tables = json.getAsJsonObject("tables");
            guide.files.put("guide.db", buildGuideDb(guide.tables, "{server}"));
            for (String name : guide.files.keySet()) {
                guide.fileVersions.put(name, (double) guide.guideVersion);
            }
            guides.put(guide.productIdentifier, guide);
        }
        for (JsonElement element : data.getAsJsonArray("spaces")) {
            JsonObject json = element.getAsJsonObject();
            SpaceState space = new SpaceState();
            space.uid = json.get("uid").getAsString();
            space.name = json.get("name").getAsString();
            space.passphrase = json.has("passphrase") ? json.get("passphrase").getAsString() : null;
            for (JsonElement pid : json.getAsJsonArray("guides")) {
                space.guides.add(pid.getAsString());
            }
            spaces.put(space.uid, space);
        }
    }

    /**
     * Creates the guide tables through the app's guide DAOs, then inserts the data file's rows,
     * with "{server}" in a text standing for this server's URL.
     */
    private static byte[] buildGuideDb(JsonObject tables, String serverUrl) throws IOException {
        File file = File.createTempFile("stub-guide", ".db");
        file.delete();
        SQLiteDatabase sqlite = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            Database db = new StandardDatabase(sqlite);
            DaoSession.createAllTables(db, false);
            for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    List<String> columns = new ArrayList<>();
                    List<Object> values = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> cell : row.getAsJsonObject().entrySet()) {
                        columns.add("\"" + cell.getKey() + "\"");
                        Object value = toSqlValue(cell.getValue());
                        values.add(value instanceof String ? ((String) value).replace("{server}", serverUrl) : value);
                    }
                    db.execSQL("INSERT INTO \"" + table.getKey() + "\" (" + String.join(",", columns) + ") VALUES ("
                            + String.join(",", Collections.nCopies(values.size(), "?")) + ")", values.toArray());
                }
            }
        } finally {
            sqlite.close();
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        SQLiteDatabase.deleteDatabase(file);
        return bytes;
    }

    private static Object toSqlValue(JsonElement value) {
        if (value.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean() ? 1L : 0L;
        }
        if (primitive.isNumber()) {
            String number = primitive.getAsString();
            return number.contains(".") ? (Object) primitive.getAsDouble() : (Object) primitive.getAsLong();
        }
        return primitive.getAsString();
    }

    synchronized GuideState guideWithId(int guideId) {
        for (GuideState guide : guides.values()) {
            if (guide.guideId == guideId) {
                return guide;
            }
        }
        return null;
    }

    /** The guide's row of guidebook_guide in the data its guide.db is built from. */
    synchronized JsonObject guideRow(GuideState guide) {
        return guide.tables.getAsJsonArray("guidebook_guide").get(0).getAsJsonObject();
    }

    synchronized SpaceState space(String uid) {
        return spaces.get(uid);
    }

    synchronized List<SpaceState> spaces() {
        return new ArrayList<>(spaces.values());
    }

    synchronized List<SpaceState> spacesWith(String productIdentifier) {
        List<SpaceState> holding = new ArrayList<>();
        for (SpaceState space : spaces.values()) {
            if (space.guides.contains(productIdentifier)) {
                holding.add(space);
            }
        }
        return holding;
    }

    synchronized GuideState guide(String productIdentifier) {
        return guides.get(productIdentifier);
    }

    synchronized boolean hasGuide(String productIdentifier) {
        return guides.containsKey(productIdentifier);
    }

    public synchronized void start(int port) throws IOException {
        executor = Executors.newCachedThreadPool();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/api/device/", billing);
        server.createContext("/api/push/", push);
        server.createContext("/service/v2/my-schedule/", schedule);
        server.createContext("/service/v2/adhoc-schedule/", schedule);
        server.createContext("/service/v2/todo/", schedule);
        server.createContext("/service/v2/register-for-session/", registration);
        server.createContext("/api/guides/", new GuideDetailsEndpoints(this));
        FeedEndpoints feed = new FeedEndpoints(this); server.createContext("/api/feed/", feed); server.createContext("/api/photos/", feed); server.createContext("/api/likes/", feed);
        server.createContext("/api/spaces/", spaceEndpoints);
        server.createContext("/service/v2/attendees/", consentEndpoints);
        accounts.attach(server, guides.values());
        accounts.providers.attach(server);
        server.createContext("/ua/v1/", networking);
        server.createContext("/api/permissions/", appStart); server.createContext("/api/chat/", appStart);
        InboxEndpoints inbox = new InboxEndpoints(this); server.createContext("/api/inbox/", inbox); server.createContext("/feeds/", inbox);
        server.createContext("/api/ratings/", new RatingEndpoints(this));
        server.setExecutor(executor);
        server.start();
        for (GuideState guide : guides.values()) {
            guide.files.put("guide.db", buildGuideDb(guide.tables, url()));
        }
    }

    public synchronized void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Changes (or adds) a file of a guide's bundle and publishes a new guide version with it. */
    public synchronized void changeFile(String productIdentifier, String name, byte[] content) {
        GuideState guide = guides.get(productIdentifier);
        guide.guideVersion++;
        guide.files.put(name, content);
        guide.fileVersions.put(name, (double) guide.guideVersion);
    }

    /** Makes a guide invite-only, in its details and its guide.db (a new guide version); AccountEndpoints holds its invitees. */
    public synchronized void setInviteOnly(String productIdentifier) throws IOException {
        GuideState guide = guides.get(productIdentifier);
        guideRow(guide).addProperty("invite_only", true);
        changeFile(productIdentifier, "guide.db", buildGuideDb(guide.tables, url()));
    }

    /** Removes a file from a guide's bundle and publishes a new guide version without it. */
    public synchronized void removeFile(String productIdentifier, String name) {
        GuideState guide = guides.get(productIdentifier);
        guide.guideVersion++;
        guide.files.remove(name);
        guide.fileVersions.remove(name);
    }

    /** Writes the guide's current bundle (its files and manifest.json) into a directory, as a download leaves it. */
    public synchronized void writeBundle(String productIdentifier, File directory) throws IOException {
        GuideState guide = guides.get(productIdentifier);
        directory.mkdirs();
        for (Map.Entry<String, byte[]> file : guide.files.entrySet()) {
            Files.write(new File(directory, file.getKey()).toPath(), file.getValue());
        }
        Files.write(new File(directory, "manifest.json").toPath(), manifest(guide).getBytes(StandardCharsets.UTF_8));
    }

    private String manifest(GuideState guide) {
        Map<String, Object> manifest = new LinkedHashMap<>();
        manifest.put("bundleVersion", guide.bundleVersion);
        manifest.put("guideVersion", guide.guideVersion);
        manifest.put("minAppVersion", guide.minAppVersion);
        manifest.put("guideId", guide.guideId);
        Map<String, Double> files = new TreeMap<>(guide.fileVersions);
        files.put("manifest.json", (double) guide.guideVersion);
        manifest.put("files", files);
        return gson.toJson(manifest);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "method not allowed");
                return;
            }
            Matcher matcher;
            synchronized (this) {
                if ((matcher = VERSION.matcher(path)).matches()) {
                    GuideState guide = guides.get(decode(matcher.group(1)));
                    if (guide == null) {
                        send(exchange, 404, "text/plain", "no such guide");
                        return;
                    }
                    Map<String, Object> version = new LinkedHashMap<>();
                    version.put("bundleVersion", guide.bundleVersion);
                    version.put("guideVersion", guide.guideVersion);
                    send(exchange, 200, "application/json", gson.toJson(version));
                } else if ((matcher = BUNDLE_FILE.matcher(path)).matches()) {
                    GuideState guide = guides.get(decode(matcher.group(1)));
                    String name = decode(matcher.group(2));
                    SpaceState space = spaces.get(query.get("space_uid"));
                    if (guide == null) {
                        send(exchange, 404, "text/plain", "no such guide");
                    } else if (space == null || !space.guides.contains(guide.productIdentifier)) {
                        send(exchange, 403, "text/plain", "guide not in space");
                    } else if (name.equals("manifest.json")) {
                        send(exchange, 200, "application/json", manifest(guide));
                    } else if (!guide.files.containsKey(name)
                            || (query.containsKey("version") && Double.parseDouble(query.get("version")) != guide.fileVersions.get(name))) {
                        send(exchange, 404, "text/plain", "no such file version");
                    } else {
                        send(exchange, 200, "application/octet-stream", guide.files.get(name));
                    }
                } else {
                    send(exchange, 404, "text/plain", "not found");
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server on the port given (or a free one) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server at " + server.url());
    }
}
