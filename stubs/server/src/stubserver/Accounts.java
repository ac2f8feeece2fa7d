/*
 * Stand-in server (stubs/server), not part of the app: the stateful calls, kept in memory for one
 * run. Sign-in (verify "sends" the app's code by printing it, login accepts that phone once its
 * code was sent, the QR login never completes), cloud history per user, the play and error logs,
 * and the pay service, whose orders never turn paid: no user is ever made VIP here.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.Content.num;
import static stubserver.Content.str;

final class Accounts {
    /** An error answer: its code and text go in the answer's error and message fields. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final String[] CLOUD_LISTS = {"hry", "hry_audio"};

    private final Content content;
    private final List<Map<String, Object>> vipItems;
    private final byte[] qrImage;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final Set<String> scenes = ConcurrentHashMap.newKeySet();
    /** suid, then cloud list name, then item id and the time it was added, oldest first. */
    private final Map<String, Map<String, LinkedHashMap<Long, Long>>> cloud = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final AtomicLong lastUserId = new AtomicLong(100000);
    private final AtomicLong lastOrderId = new AtomicLong(1000);
    final List<Map<String, Object>> logs = Collections.synchronizedList(new ArrayList<>());

    Accounts(Content content, List<Map<String, Object>> vipItems, byte[] qrImage) {
        this.content = content;
        this.vipItems = vipItems;
        this.qrImage = qrImage;
    }

    String verifyCode(String phone) {
        return codes.get(phone);
    }

    /** A call of the content service that keeps state, or null when type is not one of them. */
    Map<String, Object> service(String type, Map<String, String> q) {
        switch (type) {
            case "verify": {
                Map<String, Object> para = Json.parseObject(payload(q.getOrDefault("para", "")));
                if (para == null || str(para, "phone").isEmpty() || str(para, "code").isEmpty()) {
                    throw new Fail(1, "参数错误");
                }
                codes.put(str(para, "phone"), str(para, "code"));
                System.out.println("[stub-server] verify code for " + str(para, "phone") + ": " + str(para, "code"));
                return new LinkedHashMap<>();
            }
            case "login": {
                // The app reads the user from the answer's data field.
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("data", login(q));
                return out;
            }
            case "wxmin_code": {
                String scene = "scene" + Long.toHexString(random.nextLong());
                scenes.add(scene);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("pic", Base64.getEncoder().encodeToString(qrImage));
                out.put("scene", scene);
                return out;
            }
            case "check_scene_state": {
                // 1: still waiting for a scan, which never comes; 3: an unknown code, to be renewed.
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("status", scenes.contains(q.getOrDefault("scene", "")) ? 1 : 3);
                return out;
            }
            case "get_all_cloud_list":
                return cloudList(q);
            case "cloudadd":
            case "cloudremove":
            case "cloudclear":
                LinkedHashMap<Long, Long> list = userCloud(q).computeIfAbsent(q.getOrDefault("cloud_list", "hry"),
                        k -> new LinkedHashMap<>());
                synchronized (list) {
                    if (type.equals("cloudclear")) list.clear();
                    for (String id : q.getOrDefault("content", "").split("\\|")) {
                        if (id.trim().isEmpty() || type.equals("cloudclear")) continue;
                        long rid = num(id);
                        list.remove(rid);
                        if (type.equals("cloudadd")) list.put(rid, System.currentTimeMillis());
                    }
                }
                return new LinkedHashMap<>();
            case "log_play_new":
            case "log_audio_play":
            case "report_cctv_error":
                Map<String, Object> entry = new LinkedHashMap<>(q);
                logs.add(entry);
                System.out.println("[stub-server] " + Json.write(entry));
                return new LinkedHashMap<>();
            default:
                return null;
        }
    }

    /**
     * The JSON of a phone payload, which the app sends in Base64 of AES-CBC (helper.AesCipher with
     * its secret key; key and iv are MD5 digests of its two strings), or "" when it is not one.
     */
    private static String payload(String base64) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(md5.digest("SECRET_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8)), "AES"),
                    new IvParameterSpec(md5.digest("1234567890ABCDEF".getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private Map<String, Object> login(Map<String, String> q) {
        Map<String, Object> para = Json.parseObject(payload(q.getOrDefault("encrypt_para", "")));
        String phone = para == null ? "" : str(para, "phone");
        String code = codes.get(phone);
        if (phone.isEmpty() || code == null || (para.containsKey("code") && !code.equals(str(para, "code")))) {
            throw new Fail(1, "验证码错误，请重新获取");
        }
        codes.remove(phone);
        Map<String, Object> user = users.computeIfAbsent(phone, p -> {
            Map<String, Object> u = new LinkedHashMap<>();
            long suid = lastUserId.incrementAndGet();
            u.put("suid", suid);
            u.put("uid", "u" + suid);
            u.put("name", "戏迷" + p.substring(Math.max(0, p.length() - 4)));
            u.put("pic", "{base}/files/img/avatar.png");
            u.put("picurl", "{base}/files/img/avatar.png");
            u.put("icon", "{base}/files/img/avatar.png");
            u.put("bg", "");
            u.put("desp", "");
            u.put("phone", p);
            u.put("forbid", 0);
            u.put("login_count", 0);
            u.put("vip_info", unpaidVip());
            return u;
        });
        synchronized (user) {
            long count = num(user, "login_count") + 1;
            user.put("utoken", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
            user.put("from", q.getOrDefault("ufrom", "phonenumber"));
            user.put("first_login", count == 1 ? 1 : 0);
            user.put("login_count", count);
            user.put("last_login", System.currentTimeMillis() / 1000);
            System.out.println("[stub-server] login: " + phone + " is user " + user.get("suid"));
            return new LinkedHashMap<>(user);
        }
    }

    private static Map<String, Object> unpaidVip() {
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("vip", false);
        vip.put("end_date", 0);
        vip.put("pay_cycle", "");
        vip.put("auto_renew", false);
        vip.put("migu", false);
        vip.put("next_rights_date", "");
        return vip;
    }

    private Map<String, LinkedHashMap<Long, Long>> userCloud(Map<String, String> q) {
        if (num(q, "suid") <= 0) {
            throw new Fail(2, "请先登录");
        }
        return cloud.computeIfAbsent(String.valueOf(num(q, "suid")), k -> new ConcurrentHashMap<>());
    }

    /** The user's cloud lists, newest first, as items of the content with their hry_time. */
    private Map<String, Object> cloudList(Map<String, String> q) {
        Map<String, LinkedHashMap<Long, Long>> mine = userCloud(q);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String name : CLOUD_LISTS) {
            List<Object> items = new ArrayList<>();
            LinkedHashMap<Long, Long> list = mine.getOrDefault(name, new LinkedHashMap<>());
            synchronized (list) {
                for (Map.Entry<Long, Long> e : list.entrySet()) {
                    Map<String, Object> item = content.item(e.getKey());
                    if (item == null) continue;
                    Map<String, Object> copy = new LinkedHashMap<>(item);
                    copy.put("hry_time", e.getValue());
                    items.add(0, copy);
                }
            }
            out.put(name, items);
        }
        out.put("hasmore", 0);
        out.put("area", "");
        return out;
    }

    /** A call of the pay service, or null when type is not one of them. */
    Map<String, Object> pay(String type, Map<String, String> q) {
        switch (type) {
            case "get_vip_item_list": {
                List<Object> plans = new ArrayList<>();
                for (Map<String, Object> item : vipItems) {
                    if (!q.containsKey("platform") || str(item, "platform").equals(q.get("platform"))) plans.add(item);
                }
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("data", plans);
                return out;
            }
            case "make_vip_order": {
                Map<String, Object> plan = null;
                for (Map<String, Object> item : vipItems) {
                    if (num(item, "id") == num(q, "vip_pay_id")) plan = item;
                }
                if (plan == null) {
                    throw new Fail(3, "商品不存在");
                }
                long id = lastOrderId.incrementAndGet();
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("order_id", id);
                order.put("id", id);
                order.put("order_url", "{base}/bama/paycore/pay_serv.php?type=check_vip_order&vip_order_id=" + id);
                order.put("wasu_plan_biz_id", String.valueOf(plan.get("id")));
                order.put("plan_biz_name", plan.get("desp"));
                order.put("is_wasu_res", 0);
                orders.put(id, order);
                System.out.println("[stub-server] order " + id + " for plan " + plan.get("id") + " by user "
                        + q.getOrDefault("suid", "0") + " via " + q.getOrDefault("pay_channel", "")
                        + ": unpaid, and it stays unpaid");
                return order;
            }
            case "check_vip_order": {
                if (!orders.containsKey(num(q, "vip_order_id"))) {
                    throw new Fail(3, "订单不存在");
                }
                // 1: not paid yet. Nothing here ever pays an order.
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("status", 1);
                out.put("vip_info", Json.write(unpaidVip()));
                return out;
            }
            default:
                return null;
        }
    }
}
