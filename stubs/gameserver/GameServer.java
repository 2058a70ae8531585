/*
 * Stand-in for the game's own server (MAR_SERVER_URL): a small HTTP server on 127.0.0.1 that keeps
 * its state in memory: users and tokens, server clock, ad control info, gift codes, cloud archives,
 * blocked words, OBB resource URLs, cross/mutual push game lists and the analytics reports it receives.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
    /** Added to the server clock (/user/getTime); a test may set it. */
    public static long clockOffset;
    /** Ad control info answered by /ad/control. */
    public static final Map<String, Object> adControl = new HashMap<>();
    /** Gravity server-pay reports and EASPro events received: "path body" (body form-encoded as sent). */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer server;
    private static String base;
    private static final Map<String, String> userByOpenId = new HashMap<>();
    private static final Map<String, String> userByToken = new HashMap<>();
    private static final Set<String> usedGifts = new HashSet<>();
    private static final Map<String, JSONObject> archives = new HashMap<>();
    private static final Map<String, String> gifts = new HashMap<>();
    private static final List<String> words = Arrays.asList("外挂", "赌博", "色情", "诈骗", "代练", "私服", "辱骂");
    private static final List<String> obbModes = Arrays.asList("base", "hd", "voice");
    private static final int WORD_PAGE = 3;

    static {
        adControl.put("freeFlag", false);
        adControl.put("bannerUpdate", 30);
        adControl.put("customSwitch", true);
        adControl.put("inoutInters", true);
        gifts.put("VIP666", "钻石x100");
        gifts.put("NEWBIE", "金币x1000");
        gifts.put("MAR2024", "体力x50");
    }

    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        base = "http://127.0.0.1:" + port;
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    String path = ex.getRequestURI().getPath();
                    Map<String, String> params = form(body);
                    System.out.println("[GameServer] " + path + " " + params);
                    Object answer;
                    synchronized (GameServer.class) {
                        answer = answer(path, params, ex.getRequestHeaders().getFirst("token"), body);
                    }
                    byte[] out = (answer == null ? "not found" : answer.toString()).getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(out);
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    ex.close();
                }
            }
        });
        server.start();
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("state", 1).put("data", data);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("state", 0).put("msg", msg);
    }

    private static JSONObject game(String name, String id) throws Exception {
        return new JSONObject().put("name", name).put("url", base + "/game/" + id);
    }

    private static Object answer(String path, Map<String, String> p, String token, String body) throws Exception {
        String user = token == null ? null : userByToken.get(token);
        switch (path) {
            case "/user/getToken": {
                JSONObject ext = new JSONObject(p.containsKey("extension") ? p.get("extension") : "{}");
                String openId = ext.optString("openId");
                if (openId.isEmpty()) return fail("缺少 openId");
                boolean newUser = !userByOpenId.containsKey(openId);
                if (newUser) userByOpenId.put(openId, String.valueOf(10000 + userByOpenId.size()));
                String userId = userByOpenId.get(openId);
                String fresh = UUID.randomUUID().toString();
                userByToken.put(fresh, userId);
                return ok(new JSONObject().put("userID", userId).put("token", fresh)
                        .put("nickName", ext.optString("displayName")).put("sdkUserID", openId).put("newUser", newUser));
            }
            case "/user/getTime":
                return ok(new JSONObject().put("time", System.currentTimeMillis() + clockOffset));
            case "/ad/control":
                return ok(new JSONObject(adControl));
            case "/mobile/userascribetrack/reportUserGravityEngine":
            case "/easpro/track":
                reports.add(path + " " + body);
                return ok(reports.size());
            case "/gift/exchange": {
                String code = p.get("code");
                if (user == null) return fail("未登录");
                if (!gifts.containsKey(code)) return fail("礼包码不存在");
                if (!usedGifts.add(user + ":" + code)) return fail("礼包码已使用");
                return ok(new JSONObject().put("code", code).put("reward", gifts.get(code)));
            }
            case "/archive/get":
            case "/archive/update":
            case "/archive/clear": {
                if (user == null) return fail("未登录");
                String slot = p.containsKey("slot") ? p.get("slot") : p.get("serialNumber");
                String key = user + ":" + slot;
                if (path.equals("/archive/update")) {
                    archives.put(key, new JSONObject().put("serialNumber", Integer.parseInt(slot))
                            .put("gameArchive", p.get("gameArchive"))
                            .put("extraData", String.valueOf(System.currentTimeMillis() + clockOffset)));
                } else if (path.equals("/archive/clear")) {
                    archives.remove(key);
                }
                JSONObject a = archives.get(key);
                return ok(a != null ? a : new JSONObject().put("serialNumber", Integer.parseInt(slot))
                        .put("gameArchive", "").put("extraData", ""));
            }
            case "/words/check": {
                String content = p.containsKey("content") ? p.get("content") : "";
                JSONArray found = new JSONArray();
                int count = 0;
                for (String w : words) {
                    if (content.contains(w) && count++ < WORD_PAGE) found.put(w);
                }
                return ok(new JSONObject().put("isBlocked", count > 0).put("hasNext", count > WORD_PAGE).put("words", found));
            }
            case "/obb/url": {
                String mode = p.get("modeName");
                if (!obbModes.contains(mode)) return fail("没有该资源");
                return ok(new JSONObject().put("url", base + "/obb/" + mode + ".obb"));
            }
            case "/push/cross":
                return ok(new JSONArray().put(game("火星跑酷", "parkour")).put(game("星际农场", "farm")));
            case "/push/mutual":
                return ok(new JSONArray().put(game("消消乐大作战", "match3")).put(game("火星塔防", "tower"))
                        .put(game("赛车狂飙", "racing")));
            default:
                return null;
        }
    }
}
