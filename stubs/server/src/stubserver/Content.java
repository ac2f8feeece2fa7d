/*
 * Stand-in server (stubs/server), not part of the app: the read-only content types of
 * /bama/service/s.php, computed from data/content.json and the request's parameters. Every answer
 * is the object that the app's parsers read (list, hasmore, curpage, area, ...); StubServer wraps
 * it in the envelope.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class Content {
    /** Shorter than this (ms) a video is an excerpt of its repertory, else a full performance. */
    private static final long EXCERPT_MILLIS = 10 * 60 * 1000;

    private final Map<String, Object> data;
    private final List<Map<String, Object>> items;
    /** Every item by id, episodes included. */
    private final Map<Long, Map<String, Object>> byId = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    Content(Map<String, Object> data) {
        this.data = data;
        this.items = (List<Map<String, Object>>) (List<?>) data.get("items");
        for (Map<String, Object> item : items) {
            byId.put(num(item, "id"), item);
            for (Map<String, Object> ep : episodes(item)) byId.put(num(ep, "id"), ep);
        }
    }

    Map<String, Object> item(long id) {
        return byId.get(id);
    }

    /** The answer for a content type, or null when the type is not one of these. */
    Map<String, Object> answer(String type, Map<String, String> q) {
        int pg = (int) num(q, "pg");
        int ps = q.containsKey("ps") ? (int) num(q, "ps") : 20;
        String area = q.getOrDefault("area", "");
        switch (type) {
            case "getlist":
                List<Map<String, Object>> coll = select(i -> num(i, "collectionid") == num(q, "id"));
                if (num(q, "ishot") == 1) coll.sort(byPlayCount());
                return page(coll, pg, ps, area);
            case "getcollabellist":
                return page(select(i -> num(i, "collectionid") == num(q, "collid")), pg, ps, area);
            case "get_repertory":
            case "get_repertory_video_list":
                return repertory(num(q, "id"), pg, ps);
            case "get_repertory_video":
                return page(select(i -> num(i, "repertoryid") == num(q, "repertory_id")
                        && (num(q, "nav_id") == 0 || num(i, "collectionid") == num(q, "nav_id"))), pg, ps, area);
            case "get_coll_nav":
                return collNav(num(q, "id"));
            case "get_coll_video":
                return page(select(i -> num(i, "collectionid") == num(q, "coll_id")
                        && (num(q, "nav_id") == 0 || num(i, "repertoryid") == num(q, "nav_id"))), pg, ps, area);
            case "get_artist":
            case "get_artist_video":
                return artist(type, num(q, "id"), pg, ps);
            case "get_drama_artist_repertory":
                Map<String, Object> juji = new LinkedHashMap<>();
                juji.put("juji_list", page(select(i -> num(i, "collectionid") == num(q, "collid")
                        && !episodes(i).isEmpty()), pg, ps, area));
                return juji;
            case "get_episodes_hot_list":
                return page(sorted(i -> !episodes(i).isEmpty() && num(i, "contenttype") != 2), pg, ps, area);
            case "get_hot_books":
                return page(sorted(i -> !episodes(i).isEmpty() && num(i, "contenttype") == 2), pg, ps, area);
            case "getSearchHotVideo":
                return page(sorted(i -> num(i, "repertoryid") > 0), pg, ps, area);
            case "get_old_movie":
                return page(select(i -> str(i, "tvYear").matches("\\d+") && Integer.parseInt(str(i, "tvYear")) < 1990), pg, ps, area);
            case "getrecommendlist":
            case "getwasurecommendlist":
                List<Map<String, Object>> picked = new ArrayList<>();
                Object ids = ((Map<?, ?>) data.get("recommend")).get(q.getOrDefault("listid", ""));
                if (ids != null) {
                    for (Object id : (List<?>) ids) {
                        Map<String, Object> item = byId.get(((Number) id).longValue());
                        if (item != null) picked.add(item);
                    }
                }
                return page(picked, pg, ps, area);
            case "gethotkey":
                List<Object> keys = new ArrayList<>();
                for (Map<String, Object> k : hotkeys()) keys.add(k.get("key"));
                return page(keys, pg, ps, area);
            case "hotkey_pinyin":
                return hotkeyPinyin(q.getOrDefault("py", ""));
            case "ddsearch":
                return page(search(q.getOrDefault("keyword", "")), pg, ps, area);
            default:
                return null;
        }
    }

    /** Items whose name, album, artist or tags hold the keyword, or a hot key that its pinyin initials begin. */
    private List<Map<String, Object>> search(String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>();
        if (k.isEmpty()) return new ArrayList<>();
        words.add(k);
        for (Map<String, Object> hot : hotkeys()) {
            if (str(hot, "py").startsWith(k)) words.add(str(hot, "key").toLowerCase(Locale.ROOT));
        }
        return select(i -> {
            String text = (str(i, "name") + "\n" + str(i, "album") + "\n" + str(i, "artist") + "\n" + str(i, "tags"))
                    .toLowerCase(Locale.ROOT);
            for (String w : words) if (text.contains(w)) return true;
            return false;
        });
    }

    private Map<String, Object> hotkeyPinyin(String py) {
        String k = py.trim().toLowerCase(Locale.ROOT);
        List<Object> keys = new ArrayList<>();
        for (Map<String, Object> hot : hotkeys()) {
            if (!k.isEmpty() && (str(hot, "py").startsWith(k) || str(hot, "key").contains(py.trim()))) keys.add(hot.get("key"));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", keys.isEmpty() ? -1 : 0);
        out.put("data", keys);
        return out;
    }

    private Map<String, Object> repertory(long id, int pg, int ps) {
        Map<String, Object> out = page(select(i -> num(i, "repertoryid") == id), pg, ps, "");
        List<Object> excerpts = new ArrayList<>();
        List<Object> full = new ArrayList<>();
        for (Object o : (List<?>) out.get("list")) {
            (num((Map<?, ?>) o, "duration") < EXCERPT_MILLIS ? excerpts : full).add(o);
        }
        out.put("repertoryid", id);
        out.put("name", "");
        for (Map<String, Object> r : table("repertories")) if (num(r, "repertoryid") == id) out.put("name", r.get("name"));
        out.put("excerpts", excerpts);
        out.put("full", full);
        return out;
    }

    /** The navigation of a collection: one entry per repertory that its items belong to. */
    private Map<String, Object> collNav(long collId) {
        List<Object> navs = new ArrayList<>();
        for (Map<String, Object> r : table("repertories")) {
            long rid = num(r, "repertoryid");
            if (!select(i -> num(i, "collectionid") == collId && num(i, "repertoryid") == rid).isEmpty()) {
                Map<String, Object> nav = new LinkedHashMap<>();
                nav.put("id", rid);
                nav.put("name", r.get("name"));
                navs.add(nav);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("list", navs);
        return out;
    }

    private Map<String, Object> artist(String type, long id, int pg, int ps) {
        for (Map<String, Object> a : table("artists")) {
            if (num(a, "id") != id) continue;
            Map<String, Object> out = page(select(i -> str(i, "artist").equals(str(a, "name"))), pg, ps, "");
            if (type.equals("get_artist")) {
                Map<String, Object> info = new LinkedHashMap<>(a);
                info.putAll(out);
                return info;
            }
            return out;
        }
        return page(new ArrayList<>(), pg, ps, "");
    }

    /** Page pg (from 0) of ps entries; with an area, that area's items come first. */
    static Map<String, Object> page(List<?> all, int pg, int ps, String area) {
        List<Object> list = new ArrayList<>(all);
        if (!area.isEmpty()) list.sort(Comparator.comparing(o -> !(o instanceof Map && area.equals(((Map<?, ?>) o).get("area")))));
        int from = Math.min(Math.max(pg, 0) * Math.max(ps, 0), list.size());
        int to = Math.min(from + Math.max(ps, 0), list.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("list", new ArrayList<>(list.subList(from, to)));
        out.put("hasmore", to < list.size() ? 1 : 0);
        out.put("curpage", pg);
        out.put("area", area);
        return out;
    }

    private List<Map<String, Object>> select(Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) if (test.test(item)) out.add(item);
        return out;
    }

    private List<Map<String, Object>> sorted(Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = select(test);
        out.sort(byPlayCount());
        return out;
    }

    private static Comparator<Map<String, Object>> byPlayCount() {
        return Comparator.comparingLong((Map<String, Object> i) -> num(i, "playcnt")).reversed();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> table(String name) {
        Object t = data.get(name);
        return t == null ? new ArrayList<>() : (List<Map<String, Object>>) t;
    }

    private List<Map<String, Object>> hotkeys() {
        return table("hotkeys");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> episodes(Map<String, Object> item) {
        Object eps = item.get("episodes");
        return eps == null ? new ArrayList<>() : (List<Map<String, Object>>) eps;
    }

    /** A whole number from a JSON value or a query parameter; 0 when missing or not a number. */
    static long num(Map<?, ?> m, String key) {
        return num(m.get(key));
    }

    static long num(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Map<?, ?> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }
}
