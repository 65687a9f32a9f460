/*
 * Stand-in for the app's backend, written from what the app sends and reads. It runs on the
 * JDK's own com.sun.net.httpserver, keeps everything in memory and has no other dependency.
 *
 *   java -cp <classes> stubserver.StubServer [port]      (default 8898, bound to 127.0.0.1)
 *   StubServer server = StubServer.start(0); ...; server.stop();   (from tests, any free port)
 *
 * Paths: the 47 *.do endpoints (see Api), answered by the last two path parts whatever comes
 * before them (or by the last part alone); POST /upload?type=.jpg (raw file body, the app's
 * UploadServiceTask) answering the file's address without a scheme; GET /files/<name> for
 * stored files; GET /share/content?contendid=, /share/tag?tagid=, /share/active?page= pages.
 * Requests: JSON bodies, or AES/ECB/PKCS5Padding + Base64 bodies with the app's key; the login
 * comes from the Cookie header sign="<AES of the user id>";token=<token>.
 * SMS codes are printed and readable through smsCode(phone) / lastSmsCode(phone).
 * failNext("note/cmtinfo.do") or failNext("upload") answers the next such request with code 1001.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

    /** The app's request key (httprequest.AESUtils). */
    private static final byte[] KEY = "toutu2018brarazo".getBytes(StandardCharsets.UTF_8);
    private static volatile StubServer last;

    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;
    private final Store store;
    private final Api api;
    private final Map<String, Api.Handler> byName = new HashMap<>();
    private final List<String> failNext = new ArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        store = new Store("http://127.0.0.1:" + this.port);
        api = new Api(store);
        for (Map.Entry<String, Api.Handler> e : api.routes.entrySet()) {
            byName.put(e.getKey().substring(e.getKey().indexOf('/') + 1), e.getValue());
        }
        pool = Executors.newSingleThreadExecutor();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8898);
        System.out.println("[stubserver] listening on " + s.baseUrl());
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port (see getPort()). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        last = s;
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return port;
    }

    public String baseUrl() {
        return store.base;
    }

    /** The last SMS code issued for this phone and not yet used, or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** The OPERATE / VALUE headers received so far, oldest first: {operate, value, userid, path}. */
    public List<Map<String, Object>> operations() {
        synchronized (store) {
            return new ArrayList<>(store.ops);
        }
    }

    /** The feedback sent to user/feedback.do, oldest first. */
    public List<Map<String, Object>> feedbacks() {
        synchronized (store) {
            return new ArrayList<>(store.feedbacks);
        }
    }

    /** The next request whose path ends with "/" + path is answered {"code":"1001"}, once. */
    public void failNext(String path) {
        synchronized (store) {
            failNext.add(path);
        }
    }

    /** How often activepage/countactive.do counted this page. */
    public int pageCount(String page) {
        synchronized (store) {
            Integer n = store.pageCounts.get(page);
            return n == null ? 0 : n;
        }
    }

    /** Adds a topic category without topics, after the seeded ones (tagtree.do lists them all). */
    public void addCategory(String name) {
        synchronized (store) {
            store.tag("", name, "", 0xCCCCCC);
        }
    }

    /** smsCode of the server started last. */
    public static String lastSmsCode(String phone) {
        return last == null ? null : last.smsCode(phone);
    }

    static String aesDecode(String base64) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            synchronized (store) {
                if (failing(path)) {
                    send(ex, 200, "application/json; charset=utf-8", Json.write(Api.fail("1001", "服务器繁忙")).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (path.endsWith(".do")) {
                    send(ex, 200, "application/json; charset=utf-8", Json.write(call(ex, path, body)).getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/upload") && "POST".equals(ex.getRequestMethod())) {
                    String ext = query.containsKey("type") && query.get("type").matches("\\.[A-Za-z0-9]{1,5}") ? query.get("type") : ".bin";
                    String url = body.length == 0 ? null : store.putFile(ext.toLowerCase(), body);
                    Map<String, Object> answer = url == null ? Api.fail("1001", "空文件")
                            : Json.obj("code", "1000", "url", url.substring("http://".length()));
                    send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/files/") && store.files.containsKey(path.substring(7))) {
                    send(ex, 200, mime(path), store.files.get(path.substring(7)));
                } else if (path.startsWith("/share/")) {
                    String html = page(path.substring(7), query);
                    send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Takes the failNext entry that this path ends with, if there is one. */
    private boolean failing(String path) {
        for (String f : failNext) {
            if (path.endsWith("/" + f)) return failNext.remove(f);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(HttpExchange ex, String path, byte[] raw) {
        String[] parts = path.replaceAll("^/+", "").split("/+");
        String name = parts[parts.length - 1];
        Api.Handler h = parts.length > 1 ? api.routes.get(parts[parts.length - 2] + "/" + name) : null;
        if (h == null) h = byName.get(name);
        if (h == null) return Api.fail("1001", "unknown endpoint " + path);
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        Map<String, Object> body;
        try {
            if (text.isEmpty() || text.equals("null")) text = "{}";
            if (!text.startsWith("{")) text = aesDecode(text);
            body = (Map<String, Object>) Json.parse(text);
        } catch (RuntimeException e) {
            return Api.fail("1001", "bad request body");
        }
        String uid = loginUser(ex.getRequestHeaders().getFirst("Cookie"));
        String operate = ex.getRequestHeaders().getFirst("OPERATE");
        if (operate != null) {
            store.ops.add(Json.obj("operate", operate, "value", ex.getRequestHeaders().getFirst("VALUE"), "userid", uid, "path", path));
        }
        try {
            return h.handle(new Api.Req(body, uid, ex.getRequestHeaders()));
        } catch (Api.NeedLogin e) {
            return Api.fail("1024", "请先登录");
        } catch (Api.NeedPhone e) {
            return Api.fail("2003", "请先绑定手机号");
        } catch (Exception e) {
            e.printStackTrace();
            return Api.fail("1001", String.valueOf(e));
        }
    }

    /** The user of a Cookie sign="<AES user id>";token=<token>, when the token is current. */
    private String loginUser(String cookie) {
        if (cookie == null) return null;
        String sign = null, token = null;
        for (String part : cookie.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) continue;
            String k = part.substring(0, eq).trim(), v = part.substring(eq + 1).trim().replace("\"", "");
            if (k.equals("sign")) sign = v;
            if (k.equals("token")) token = v;
        }
        if (sign == null || token == null) return null;
        Store.User u = store.users.get(aesDecode(sign));
        return u != null && token.equals(u.token) ? u.id : null;
    }

    private String page(String kind, Map<String, String> q) {
        StringBuilder b = new StringBuilder();
        if (kind.equals("content")) {
            Store.Post p = store.posts.get(q.get("contendid"));
            if (p == null) return null;
            b.append("<h3>").append(esc(p.title)).append("</h3><p>").append(esc(store.users.get(p.uid).name)).append("</p>");
            for (String url : p.urls.replaceAll("[\\[\\]\"]", "").split(",")) {
                if (url.endsWith(".mp4")) b.append("<video controls src=\"").append(esc(url)).append("\"></video>");
                else if (!url.isEmpty()) b.append("<img style=\"width:100%\" src=\"").append(esc(url)).append("\">");
            }
        } else if (kind.equals("tag")) {
            Store.Tag t = store.tags.get(q.get("tagid"));
            if (t == null) return null;
            b.append("<img width=\"80\" src=\"").append(esc(t.img)).append("\"><h3>").append(esc(t.name)).append("</h3><p>")
                    .append(esc(t.lead)).append("</p><ul>");
            for (Store.Post p : Store.newestFirst(store.posts.values())) {
                if (t.id.equals(p.tagId)) b.append("<li><a href=\"content?contendid=").append(p.id).append("\">").append(esc(p.title)).append("</a></li>");
            }
            b.append("</ul>");
        } else if (kind.equals("active")) {
            b.append("<h3>头图活动</h3><p>").append(esc(q.get("page"))).append("</p><p><a href=\"ctkj:share/url\">分享给朋友</a></p>")
                    .append("<script>function getShareTitle(){return document.title;}</script>");
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>头图</title></head><body>" + b + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String mime(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[64 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
