// Stand-in for the browser's cloud server (ApiConfig.apiUrl and the hosts beside it), which can't be
// had here. It speaks the same protocol over HTTP on 127.0.0.1, in memory: POST browser/api takes
// the JSON envelope {cmd, head, data} and answers {result, head, data}; plain GETs serve the
// navigation pages, icons and the account pages. login/signup data is sealed under a key whose
// private half nobody here holds, so for them it is a plain stand-in of the sign-in service.
// Run alone: java -cp target/classes:<android-all jar> com.pelvolor.stub.ApiStubServer
package com.pelvolor.stub;

import com.pelvolor.api.ApiConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiStubServer {
    private static final byte[] ICON = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private final HttpServer server;
    private final Map<String, Integer> versions = new HashMap<>();
    private final Map<String, JSONObject> published = new HashMap<>();
    private final Map<String, String[]> sites = new HashMap<>();
    private final Map<String, Object[]> files = new HashMap<>();
    private final Map<String, JSONObject> bookmarks = new HashMap<>();
    private final Map<String, Integer> forced = new HashMap<>();
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();

    private ApiStubServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        String u = url();
        publish("getnavipage", 1, new JSONObject().put("navi", link("Navigation", u + "browser/navi/page1.html")));
        publish("getnavicates", 1, new JSONObject().put("navi", new JSONArray()
                .put(link("News", u + "browser/navi/cate1.html")).put(link("Sports", u + "browser/navi/cate2.html"))));
        // A hot link's "src" is its placement: "3-3" a dashboard hot link (two lines of them), "4-2", "5-1"
        // and "6-1" other places; the app drops any other. Version 2 is newer than the app's own 1.
        publish("gethotlinks", 2, new JSONObject().put("hotlinks", new JSONArray()
                .put(link("Example", "http://www.example.com/").put("src", "3-3"))
                .put(link("Navigation News", u + "browser/navi/cate1.html").put("src", "3-3"))));
        publish("getsearchengines", 1, new JSONObject().put("engines", new JSONArray()
                .put(link("Example Search", "http://search.example.com/?q=%s").put("icon", u + "browser/icon?url=search.example.com"))));
        publish("checkupdate", 0, new JSONObject());
        publish("checkextensions", 0, new JSONObject().put("ext", "abc01,def02"));
        site("malware.example", "harm", "malware");
        site("bank.example", "certified", "finance");
        site("www.example.com", "secure", "general");
        for (String p : new String[] {"browser/navi/page1.html", "browser/navi/cate1.html", "browser/navi/cate2.html",
                "browser/feedback", "mcloud/user/changepwd", "user/changepwd"}) {
            put("/" + p, "text/html; charset=utf-8", ("<html><head><title>" + p + "</title></head><body><h1>" + p
                    + "</h1><a href=\"http://www.example.com/\">Example</a></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    public static ApiStubServer start() throws Exception {
        ApiStubServer s = new ApiStubServer();
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start().url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the client at this server; call after BrowserApp.startApp(), which sets the hosts. */
    public void pointClient() {
        String u = url();
        ApiConfig.baseUrl = u;
        ApiConfig.apiUrl = u + "browser/api";
        ApiConfig.feedbackUrl = u + "browser/feedback";
        ApiConfig.extensionsUrl = u + "browser/extensions";
        ApiConfig.webAppsUrl = u + "browser/webapps";
        ApiConfig.iconUrl = u + "browser/icon";
        ApiConfig.changePasswordUrl = u + "mcloud/user/changepwd";
    }

    public void stop() {
        server.stop(0);
    }

    /** Data a versioned command answers (with "ver" added) to clients older than version. */
    public synchronized void publish(String cmd, int version, JSONObject data) {
        versions.put(cmd, version);
        published.put(cmd, data);
    }

    /** The security level and category checkurl answers for a host. */
    public synchronized void site(String host, String level, String category) {
        sites.put(host, new String[] {level, category});
    }

    /** A plain GET/HEAD resource at path. */
    public synchronized void put(String path, String type, byte[] body) {
        files.put(path, new Object[] {type, body});
    }

    /** Makes every later cmd answer this result code (0 for normal answers again). */
    public synchronized void forceResult(String cmd, int result) {
        forced.put(cmd, result);
    }

    /** Envelopes received for cmd, oldest first, with "data" decoded where it could be. */
    public synchronized List<JSONObject> requests(String cmd) {
        return new ArrayList<>(received.getOrDefault(cmd, new ArrayList<>()));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/browser/api")) {
                api(ex);
            } else if (path.equals("/browser/icon")) {
                send(ex, 200, "image/png", ICON);
            } else if (files.containsKey(path)) {
                send(ex, 200, (String) files.get(path)[0], (byte[]) files.get(path)[1]);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex) throws Exception {
        JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String cmd = req.getString("cmd");
        JSONObject head = req.optJSONObject("head") != null ? req.getJSONObject("head") : new JSONObject();
        JSONObject data = null;
        if (req.has("data") && !"1".equals(head.optString("encypt"))) {
            byte[] raw = req.getString("data").getBytes(StandardCharsets.UTF_8);
            if ("1".equals(head.optString("encode"))) raw = Base64.getMimeDecoder().decode(raw);
            if ("gzip".equals(head.optString("comp"))) raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
            data = new JSONObject(new String(raw, StandardCharsets.UTF_8));
            req.put("data", data);
        }
        received.computeIfAbsent(cmd, k -> new ArrayList<>()).add(req);
        if (data == null) data = new JSONObject();
        String uid = head.optString("uid");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        boolean signedIn = false;
        for (String c : (cookie == null ? "" : cookie).split(";\\s*")) signedIn |= c.startsWith("sid=") && sessions.contains(c.substring(4));

        int result = 200;
        JSONObject out = null;
        if (forced.getOrDefault(cmd, 0) != 0) {
            result = forced.get(cmd);
        } else if (cmd.equals("login") || cmd.equals("signup")) {
            // A new account is signed in at once, as at login.
            String sid = UUID.randomUUID().toString();
            sessions.add(sid);
            ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        } else if (cmd.equals("checksecurity")) {
            result = 200; // accepted; nothing to answer
        } else if (cmd.startsWith("getbookmark") || cmd.equals("setbookmark")) {
            JSONObject stored = bookmarks.get(uid);
            if (!signedIn) {
                result = 400;
            } else if (cmd.equals("setbookmark")) {
                bookmarks.put(uid, new JSONObject().put("itemnumber", data.optInt("itemnumber"))
                        .put("updatetime", System.currentTimeMillis()).put("name", data.optString("device"))
                        .put("bookmark", data.optJSONArray("bookmark")));
                out = new JSONObject().put("itemnumber", data.optInt("itemnumber"));
            } else if (stored == null) {
                result = 201;
            } else if (cmd.equals("getbookmark")) {
                out = new JSONObject().put("bookmark", stored.get("bookmark"));
            } else {
                out = new JSONObject().put("itemnumber", stored.get("itemnumber"))
                        .put("updatetime", stored.get("updatetime")).put("name", stored.get("name"));
            }
        } else if (cmd.equals("checkurl")) {
            String host = URI.create(data.optString("url")).getHost();
            String[] level = sites.getOrDefault(host, new String[] {"unknown", "unknown"});
            out = new JSONObject().put("securitylevel", level[0]).put("category", level[1]);
        } else if (cmd.equals("checkextensions")) {
            out = published.get(cmd);
        } else if (versions.containsKey(cmd)) {
            int clientVer = cmd.equals("checkupdate") ? head.optInt("vercode") : data.optInt("ver", -1);
            if (versions.get(cmd) > clientVer) {
                out = new JSONObject(published.get(cmd).toString()).put("ver", versions.get(cmd));
            } else {
                result = 201;
            }
        } else {
            result = 601;
        }

        JSONObject reply = new JSONObject().put("result", result);
        JSONObject replyHead = new JSONObject().put("server", "stub").put("encode", "0").put("encypt", "0");
        if (out != null) {
            byte[] raw = out.toString().getBytes(StandardCharsets.UTF_8);
            boolean encode = "1".equals(head.optString("encode"));
            if (encode && "gzip".equals(head.optString("comp"))) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(raw);
                }
                raw = zipped.toByteArray();
                replyHead.put("comp", "gzip");
            }
            if (encode) {
                replyHead.put("encode", "1");
                reply.put("data", Base64.getMimeEncoder().encodeToString(raw));
            } else {
                reply.put("data", out);
            }
        }
        reply.put("head", replyHead);
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject link(String title, String url) throws Exception {
        return new JSONObject().put("title", title).put("url", url);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
        ex.close();
    }
}
