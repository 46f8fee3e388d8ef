// Stand-in for 906 Music's servers (radio-station.example, media-portal.example,
// music-uploads.example and the upload FTP server), for tests only.
// Serves HTTP on 127.0.0.1:80, HTTPS on :443 (stubs/keystore.jks) and FTPES (explicit TLS) on :21.
// Every endpoint reads and writes JSON files in a state dir, copied fresh from stubs/data at start.
// Exits when its standard input reaches EOF, i.e. when the JVM that started it dies.
package com.vs2.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.stream.Stream;
import javax.net.ssl.*;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.*;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class StubBackend implements HttpHandler {
    static final String STUBS = System.getProperty("music906.stubs.dir", "stubs");
    static final char[] PASSWORD = "music906".toCharArray();
    static Process child; // kept so its stdin pipe stays open while this JVM lives

    final Gson gson = new Gson();
    final Path state;

    StubBackend(Path state) {
        this.state = state;
    }

    public static void main(String[] args) throws Exception {
        Path state = Path.of(args.length > 0 ? args[0] : "target/stub-state").toAbsolutePath();
        reset(state);
        StubBackend handler = new StubBackend(state);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.start();

        FtpServerFactory ftp = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        SslConfigurationFactory tls = new SslConfigurationFactory();
        tls.setKeystoreFile(new File(STUBS, "keystore.jks"));
        tls.setKeystorePassword(new String(PASSWORD));
        listener.setSslConfiguration(tls.createSslConfiguration());
        ftp.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("FTP_USER_PLACEHOLDER");
        user.setPassword("FTP_PASSWORD_PLACEHOLDER");
        user.setHomeDirectory(state.resolve("ftp").toString());
        user.setAuthorities(List.of(new WritePermission()));
        users.save(user);
        ftp.setUserManager(users);
        // FTPES only: TLS on the control connection before USER, and on the data connection (PROT P)
        ftp.setFtplets(new HashMap<>(Map.of("tls", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                String command = request.getCommand();
                if (command.equals("USER") && !session.isSecure()
                        || command.equals("STOR") && !session.getDataConnection().isSecure()) {
                    session.write(new DefaultFtpReply(FtpReply.REPLY_530_NOT_LOGGED_IN, "TLS required"));
                    return FtpletResult.SKIP;
                }
                return FtpletResult.DEFAULT;
            }
        })));
        ftp.createServer().start();

        new Thread(() -> {
            try {
                while (System.in.read() != -1) { }
            } catch (IOException ignored) { }
            System.exit(0);
        }).start();
        System.out.println("stub backend ready");
    }

    /** Starts the backend in a child JVM unless something already listens on port 80; returns the state dir. */
    public static synchronized File ensureRunning() throws IOException, InterruptedException {
        File state = new File(System.getProperty("music906.stub.state", "target/stub-state")).getAbsoluteFile();
        if (listening(80)) return state;
        List<String> cmd = List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Dmusic906.stubs.dir=" + STUBS,
                "com.vs2.stub.StubBackend", state.getPath());
        File log = new File("target/stub-backend.log");
        log.getParentFile().mkdirs();
        child = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
        for (int tries = 0; !(listening(80) && listening(443) && listening(21)); tries++) {
            if (!child.isAlive() || tries > 150) { // about 30 s; no clock, Robolectric may fake it
                throw new IOException("stub backend did not start, see " + log.getAbsolutePath());
            }
            Thread.sleep(200);
        }
        return state;
    }

    static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void reset(Path state) throws IOException {
        if (Files.exists(state)) {
            try (Stream<Path> old = Files.walk(state)) {
                for (Path p : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
            }
        }
        Path data = Path.of(STUBS, "data");
        try (Stream<Path> files = Files.walk(data)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = state.resolve(data.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
        Files.createDirectories(state.resolve("ftp"));
    }

    static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(STUBS + "/keystore.jks")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            // the sign-in takes its password only in a POST body over HTTPS, never in a URL
            boolean login = path.equals("/login_action_forIos.php");
            Map<String, String> q = query(login ? body : ex.getRequestURI().getRawQuery());
            if (login && !(ex instanceof HttpsExchange && ex.getRequestMethod().equals("POST"))) {
                send(ex, 403, "text/plain", "sign in with a POST over HTTPS");
            } else if (path.startsWith("/upload_videos/")) {
                String type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
                sendFile(ex, state.resolve("upload_videos").resolve(path.substring(15)), type);
            } else if (path.equals("/download.php")) {
                if (!md5(q.get("filename") + "906Music").equals(q.get("key"))) send(ex, 403, "text/plain", "bad key");
                else sendFile(ex, state.resolve("songs").resolve(q.get("filename")), "audio/mpeg");
            } else {
                JsonElement answer = answer(path, q);
                if (answer == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "application/json", gson.toJson(answer));
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain", e.toString());
        } finally {
            ex.close();
        }
    }

    JsonElement answer(String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "/login_action_forIos.php": return login(q.get("username"), q.get("password"));
            case "/gcm/v1/apk_version_api.php": return read("apk_version.json");
            case "/gcm/v1/allbanner.php": return read("banners.json");
            case "/gcm/v1/news.php": return read("news.json");
            case "/gcm/v1/videos.php": return videos();
            case "/gcm/v1/add_like.php": return like(q.get("android_id"), q.get("video_id"));
            case "/gcm/v1/book_studio.php": return book(q);
            case "/saveemails/send_email.php":
                append("emails.json", q, "email", "downloaded", "bool");
                return result("status", "true");
            case "/saveemails/uploaddetails.php":
                append("uploads.json", q, "artist_name", "song_title", "producer", "label",
                        "twitter", "instagram", "filename", "userid");
                boolean arrived = Files.isRegularFile(state.resolve("ftp").resolve(q.get("filename")));
                return result("status", String.valueOf(arrived));
            default: return null;
        }
    }

    JsonElement login(String name, String password) throws IOException {
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            boolean nameOk = name.equals(u.get("email").getAsString()) || name.equals(u.get("username").getAsString());
            if (nameOk && password.equals(u.get("password").getAsString())) {
                JsonObject ok = result("result", "success");
                for (String k : new String[] {"id", "username", "email"}) ok.add(k, u.get(k));
                return ok;
            }
        }
        return result("result", "failed");
    }

    JsonElement videos() throws IOException {
        JsonObject videos = read("videos.json").getAsJsonObject();
        JsonObject likes = read("likes.json").getAsJsonObject();
        for (JsonElement e : videos.getAsJsonArray("result")) {
            JsonObject v = e.getAsJsonObject();
            JsonArray ids = likes.getAsJsonArray(v.get("id").getAsString());
            v.addProperty("is_like", String.valueOf(ids == null ? 0 : ids.size()));
        }
        return videos;
    }

    JsonElement like(String androidId, String videoId) throws IOException {
        JsonObject likes = read("likes.json").getAsJsonObject();
        JsonArray ids = likes.has(videoId) ? likes.getAsJsonArray(videoId) : new JsonArray();
        JsonPrimitive me = new JsonPrimitive(androidId);
        boolean liked = !ids.remove(me);
        if (liked) ids.add(me);
        likes.add(videoId, ids);
        write("likes.json", likes);
        JsonObject answer = new JsonObject();
        answer.addProperty("liked", liked);
        return answer;
    }

    JsonElement book(Map<String, String> q) throws IOException {
        for (String k : new String[] {"date", "stime", "etime", "email", "contact"}) {
            if (q.get(k).isBlank()) return result("result", "failed", "message", "Missing details.");
        }
        int s = minutes(q.get("stime")), e = minutes(q.get("etime"));
        for (JsonElement b : read("bookings.json").getAsJsonArray()) {
            JsonObject o = b.getAsJsonObject();
            if (o.get("date").getAsString().equals(q.get("date"))
                    && s < minutes(o.get("etime").getAsString()) && minutes(o.get("stime").getAsString()) < e) {
                return result("result", "failed", "message", "This time is already booked.");
            }
        }
        append("bookings.json", q, "date", "stime", "etime", "email", "contact");
        return result("result", "success");
    }

    static int minutes(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    void append(String file, Map<String, String> q, String... keys) throws IOException {
        JsonArray list = read(file).getAsJsonArray();
        JsonObject entry = new JsonObject();
        for (String k : keys) entry.addProperty(k, q.get(k));
        list.add(entry);
        write(file, list);
    }

    static JsonObject result(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** Reads a state file; Gson's lenient parsing skips the "//" comment line at the top. */
    JsonElement read(String file) throws IOException {
        return gson.fromJson(Files.readString(state.resolve(file)), JsonElement.class);
    }

    void write(String file, JsonElement json) throws IOException {
        Files.writeString(state.resolve(file), gson.toJson(json));
    }

    /** Query parameters, URL-decoded; a missing parameter reads as "". */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>() {
            @Override
            public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) send(ex, 404, "text/plain", "not found");
        else send(ex, 200, type, Files.readAllBytes(file));
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
