/*
 * Stand-in server (stubs/server), not part of the app: one small replacement for the app's
 * servers, on the JDK's com.sun.net.httpserver, listening on 127.0.0.1 only. It serves the
 * content service (/bama/service/s.php?type=...: the config XML, the content types, sign-in,
 * cloud history and play logs), the pay service (/bama/paycore/pay_serv.php?type=..., always
 * unpaid), and static files (policy pages, images, media) from its data folder. Queries are read
 * in the plain form the app sends without its native cipher library; no answer carries a
 * dd_encrypt header. "{base}" in the data becomes http://<the request's Host>, so any port works.
 * A JSON answer is one object, as the app's parsers read it: "error" (0, or the error's code),
 * "message" (the text the app shows on an error), and the answer's own fields beside them. With
 * it goes a dd_sig header, the answer's signature: a request that sends it back as &dd_sig= gets
 * an empty body while the answer is unchanged, and the app shows its cached copy.
 *
 * Start: bash stubs/server/run.sh [port]; in tests: new StubServer(0, dataDir).start().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final int requestedPort;
    private final File dataDir;
    private final Content content;
    private final Accounts accounts;
    private HttpServer server;
    private ExecutorService executor;
    /** The config's update item offers these (vercode, type) in place of the data's, when set: STUB_UPDATE_VERSION, STUB_UPDATE_TYPE. */
    public String updateVersion = System.getenv("STUB_UPDATE_VERSION"), updateType = System.getenv("STUB_UPDATE_TYPE");

    /** port 0 takes any free port; dataDir is stubs/server/data or a folder laid out like it. */
    @SuppressWarnings("unchecked")
    public StubServer(int port, File dataDir) throws IOException {
        this.requestedPort = port;
        this.dataDir = dataDir.getCanonicalFile();
        content = new Content(Json.parseObject(read("content.json")));
        List<Map<String, Object>> vipItems = (List<Map<String, Object>>) Json.parse(read("vip_items.json"));
        accounts = new Accounts(content, vipItems, Files.readAllBytes(new File(this.dataDir, "files/img/qr.png").toPath()));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException | IOException e) {
                System.out.println("[stub-server] " + exchange.getRequestURI() + ": " + e);
            } finally {
                exchange.close();
            }
        });
        server.createContext("/partner/", new Partner());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The play and error logs posted so far (log_play_new, log_audio_play, report_cctv_error). */
    public List<Map<String, Object>> getPlayLogs() {
        synchronized (accounts.logs) {
            return new ArrayList<>(accounts.logs);
        }
    }

    /** The last code that verify "sent" to this phone and login has not used yet, or null. */
    public String getVerifyCode(String phone) {
        return accounts.verifyCode(phone);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host);
        boolean service = path.endsWith("/service/s.php");
        if (!service && !path.endsWith("/paycore/pay_serv.php")) {
            sendFile(ex, path);
            return;
        }
        Map<String, String> q = params(ex);
        String type = q.getOrDefault("type", "");
        if (service && type.equals("getconfig")) {
            String config = read("config.xml").replace("{base}", base);
            if (updateVersion != null) config = config.replaceFirst("(name=\"update\"[^>]*vercode=)\"[^\"]*\"", "$1\"" + updateVersion + "\"");
            if (updateType != null) config = config.replaceFirst("(name=\"update\"[^>]*type=)\"[^\"]*\"", "$1\"" + updateType + "\"");
            send(ex, 200, "text/xml; charset=utf-8", config);
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Map<String, Object> data = service ? content.answer(type, q) : accounts.pay(type, q);
            if (data == null && service) data = accounts.service(type, q);
            if (data == null) throw new Accounts.Fail(404, "unknown type: " + type);
            answer.put("error", 0);
            answer.put("message", "ok");
            answer.putAll(data);
        } catch (Accounts.Fail f) {
            answer.put("error", f.code);
            answer.put("message", f.getMessage());
        }
        String text = Json.write(answer).replace("{base}", base);
        String sig = Integer.toHexString(text.hashCode());
        ex.getResponseHeaders().set("dd_sig", sig);
        send(ex, 200, "application/json; charset=utf-8", sig.equals(q.get("dd_sig")) ? "" : text);
    }

    /**
     * The query's parameters, then the body's: a JSON object, or a form whose fields (and the
     * JSON object in its "data" field, if any) are added.
     */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        addForm(q, ex.getRequestURI().getRawQuery());
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        Map<String, Object> json = Json.parseObject(body);
        if (json == null && !body.isEmpty()) {
            addForm(q, body);
            json = Json.parseObject(q.getOrDefault("data", ""));
        }
        if (json != null) {
            for (Map.Entry<String, Object> e : json.entrySet()) {
                Object v = e.getValue();
                q.put(e.getKey(), v instanceof String || v == null ? String.valueOf(v) : Json.write(v));
            }
        }
        return q;
    }

    private static void addForm(Map<String, String> q, String raw) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a raw % that was not encoded
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A file of the data folder, with Range support (players seek with bytes=N-). */
    private void sendFile(HttpExchange ex, String path) throws IOException {
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.toPath().startsWith(dataDir.toPath()) || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from >= length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, to - from + 1);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[64 * 1024];
            long left = to - from + 1;
            int n;
            while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer server = new StubServer(port, data);
        server.start();
        System.out.println("[stub-server] serving " + data + " on http://127.0.0.1:" + server.getPort()
                + " (run the app with -Dopreatv.server=http://127.0.0.1:" + server.getPort() + ")");
    }
}
