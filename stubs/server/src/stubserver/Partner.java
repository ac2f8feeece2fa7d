/*
 * Stand-in server (stubs/server), not part of the app: the partner TV platform's servers that
 * the app's partner SDK calls, under /partner/ (the app's opreatv.server setting points its
 * base addresses here). Plain stand-ins for a sign-in and a billing service:
 * - the device server (DeviceService): device/register gives a new device id, device/checkin (a
 *   licence check) always refuses with the code -1 (no rights), user/event accepts the user
 *   events;
 * - the UPM server (UpmImpl), one call per "Msg" header: device register (1101001) and login
 *   (1101002, answering the plain body version "0", so nothing is encrypted), user login and
 *   register (1101070: any account; its session is a new userKey and token), token (1102016:
 *   a new token for a known userKey, else code 12), logout (1101044) and unbind (1102008) end
 *   the session; anything else is code 1;
 * - the pay server: a QR code for an order (pay/qrcode, bk/qrcode) and its status (pay/status),
 *   which stays 0, waiting: it never turns paid.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Partner implements HttpHandler {
    private static final long DAY_MS = 24L * 3600 * 1000;

    private final AtomicInteger ids = new AtomicInteger();
    /** userKey -> token of the sessions signed in. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/partner/".length());
            Map<String, Object> body;
            try (InputStream in = ex.getRequestBody()) {
                body = Json.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            if (body == null) body = new LinkedHashMap<>();
            String msg = ex.getRequestHeaders().getFirst("Msg");
            System.out.println("[stub-server] partner " + path + (msg == null ? "" : " Msg " + msg));
            send(ex, answer(path, msg, body, "http://" + ex.getRequestHeaders().getFirst("Host")));
        } catch (RuntimeException e) {
            System.out.println("[stub-server] " + ex.getRequestURI() + ": " + e);
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> answer(String path, String msg, Map<String, Object> body, String base) {
        Map<String, Object> a = new LinkedHashMap<>();
        switch (path) {
            case "device/register":
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("deviceId", "dev-" + ids.incrementAndGet());
                a.put("code", 0);
                a.put("message", "ok");
                a.put("data", data);
                return a;
            case "device/checkin":
                a.put("code", -1);
                a.put("message", "checkin refused: no licence server here");
                return a;
            case "user/event":
                a.put("code", 0);
                a.put("message", "ok");
                return a;
            case "pay/qrcode":
            case "bk/qrcode":
                String orderId = String.valueOf(body.get("orderId"));
                a.put("resultCode", 0);
                a.put("description", "ok");
                a.put("orderId", orderId);
                a.put("qrCodeUrl", base + "/partner/pay/scan?orderId=" + orderId);
                return a;
            case "pay/status":
                a.put("code", 0);
                a.put("description", "waiting for payment");
                a.put("status", 0);
                return a;
            case "upm":
                return upm(msg, body, a);
            default:
                a.put("code", 1);
                a.put("description", "unknown path: " + path);
                return a;
        }
    }

    private Map<String, Object> upm(String msg, Map<String, Object> body, Map<String, Object> a) {
        a.put("code", 0);
        a.put("description", "ok");
        switch (msg == null ? "" : msg) {
            case "1101001":
                a.put("deviceId", "dev-" + ids.incrementAndGet());
                a.put("passwd", "pw-" + ids.get());
                return a;
            case "1101002":
                a.put("encryptV", "0");
                a.put("publicKey", "");
                return a;
            case "1101070": {
                String userKey = "uk-" + ids.incrementAndGet();
                String token = "tok-" + ids.incrementAndGet();
                sessions.put(userKey, token);
                a.put("account", body.get("account"));
                a.put("accountType", String.valueOf(body.get("accountType")));
                a.put("userKey", userKey);
                a.put("token", token);
                a.put("expireTime", System.currentTimeMillis() + 30 * DAY_MS);
                return a;
            }
            case "1102016": {
                String userKey = String.valueOf(body.get("userKey"));
                if (!sessions.containsKey(userKey)) {
                    a.put("code", 12);
                    a.put("description", "token invalid");
                    return a;
                }
                String token = "tok-" + ids.incrementAndGet();
                sessions.put(userKey, token);
                a.put("userKey", userKey);
                a.put("token", token);
                return a;
            }
            case "1101044":
            case "1102008":
                sessions.remove(String.valueOf(body.get("userKey")));
                a.put("data", 1);
                return a;
            default:
                a.put("code", 1);
                a.put("description", "unknown message: " + msg);
                return a;
        }
    }

    private static void send(HttpExchange ex, Map<String, Object> answer) throws IOException {
        byte[] bytes = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
