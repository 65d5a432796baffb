// Stand-in for the content server behind the gateway client: a small loopback HTTP server speaking the gateway protocol.
package com.selberix.android.videorecsdk.stubserver;

import com.selberix.android.videorecsdk.json.JSON;
import com.selberix.android.videorecsdk.json.JSONArray;
import com.selberix.android.videorecsdk.json.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Local content server. Requests are {@code POST /api/<biz>.<method>?ver=...} with a {id, data}
 * JSON body (plain or gzip) and the x-mg-* headers; the MD5 signature
 * md5(appkey + nonce + data + signValue) is checked. Answers are gzip-compressed
 * {id, code, message, result}; business results carry state {code 2000000} and data.
 * Lists are served from the data folder ({@code <biz>.<method>.json} holds the result fields,
 * "{{base}}" standing for the server's base URL), answering what is asked: the entry of the asked
 * id (fontId for a font), posted templates included, the *ByGameId lists' entries of the asked
 * game, CODE_NOT_FOUND when there is none, and the asked page of a paged list;
 * searchTopic filters its list by the keyword, hasBindMobile answers by the users listed without a
 * phone; the demo resource lists ({@code GET /resource/<name>}) come from {@code resource.<name>.json},
 * the remote config ({@code GET /config/<file>}) from the folder's {@code config/};
 * what is posted (videos, feeds, templates, logs, deletions) is kept and served back.
 * Any {@code PUT <path>} stores an uploaded file (path-style, e.g. /bucket/object, or to a bucket's
 * own host, which the proxy setting brings here as /bucket/object), a later {@code GET} serves it;
 * a {@code GET /storage/<path>} that nothing was put under comes from the folder's {@code storage/},
 * and one to the effects host (which the proxy setting brings here as /effects/...) from its {@code effects/}.
 */
public final class ContentServer {

    public static final String SIGN_KEY = "local-sign-key";
    public static final String SIGN_VALUE = "local-sign-value";
    public static final String GATEWAY_ID = "local";
    public static final int CODE_OK = 2000000;
    public static final int CODE_SIGN_ERROR = 4010000;
    public static final int CODE_NOT_FOUND = 4040000;
    public static final int CODE_VID_EXPIRED = 451;

    private static ContentServer sInstance;

    private final HttpServer server;
    private final File dataDir;
    private final String host;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Set<String> vids = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Map<String, List<JSONObject>> posted = new ConcurrentHashMap<>();
    private final List<JSONObject> feed = new CopyOnWriteArrayList<>();
    private final List<JSONObject> templates = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> storage = new ConcurrentHashMap<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    private ContentServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /**
     * Starts the shared server once, on a free loopback port, and returns its base URL
     * ("http://127.0.0.1:PORT"). The data folder is the "contentserver.data" system property, or
     * stubs/contentserver-data found from the working directory upwards.
     */
    public static synchronized String start() {
        if (sInstance == null) {
            try {
                sInstance = new ContentServer(findDataDir());
            } catch (IOException e) {
                throw new IllegalStateException("content server failed to start", e);
            }
        }
        // The storage's own hosts (bucket.endpoint, as the OSS client and its public URLs name them)
        // are reached through this server: the JVM's proxy setting for plain http to other machines
        // points here (at each start, as each test sandbox has a server of its own).
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sInstance.server.getAddress().getPort()));
        return "http://" + sInstance.host;
    }

    /** Stops the shared server (its dispatcher thread would keep a plain JVM alive). */
    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            sInstance = null;
        }
    }

    public static synchronized ContentServer get() {
        start();
        return sInstance;
    }

    /** "127.0.0.1:PORT", the form the gateway config takes as a domain. */
    public String host() {
        return host;
    }

    /** Base URL of the upload storage, used as endpoint in the upload credentials. */
    public String storageEndpoint() {
        return "http://" + host;
    }

    /** Bodies ("data" objects) posted to a method, oldest first. */
    public List<JSONObject> posted(String method) {
        List<JSONObject> list = posted.get(method);
        return list == null ? Collections.<JSONObject>emptyList() : new ArrayList<>(list);
    }

    /** Names of the methods called so far (after signature check), oldest first. */
    public List<String> calls() {
        return new ArrayList<>(calls);
    }

    public byte[] stored(String path) {
        return storage.get(path);
    }

    /**
     * The next call of method answers with this failing state code instead of its data; for
     * method "PUT", the next upload is refused with this HTTP status.
     */
    public void failNext(String method, int stateCode) {
        failures.put(method, stateCode);
    }

    /** Forgets every vid handed out, so the next call with an old vid gets 451. */
    public void expireVids() {
        vids.clear();
    }

    private static File findDataDir() {
        String prop = System.getProperty("contentserver.data");
        if (prop != null) {
            return new File(prop);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/contentserver-data");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        return new File("stubs/contentserver-data");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestURI().getHost() != null) {
                // Sent for another host through the proxy setting: a bucket's own host (bucket.endpoint).
                path = "/" + ex.getRequestURI().getHost().split("\\.")[0] + path;
            }
            String verb = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            File demoList = new File(dataDir, path.substring(1).replace('/', '.') + ".json");
            File config = new File(dataDir, path);
            if ("PUT".equals(verb)) {
                Integer failure = failures.remove("PUT");
                if (failure == null) {
                    storage.put(path, body);
                    ex.getResponseHeaders().add("ETag", "\"" + md5Hex(body).toUpperCase() + "\"");
                }
                reply(ex, failure == null ? 200 : failure, new byte[0], null);
            } else if ("GET".equals(verb) && storage.containsKey(path)) {
                reply(ex, 200, storage.get(path), null);
            } else if ("GET".equals(verb) && path.startsWith("/resource/") && demoList.isFile()) {
                reply(ex, 200, data(demoList).getBytes("UTF-8"), "application/json");
            } else if ("GET".equals(verb) && (path.startsWith("/config/") || path.startsWith("/storage/") || path.startsWith("/effects/")) && config.isFile()) {
                reply(ex, 200, path.endsWith(".json") ? data(config).getBytes("UTF-8") : Files.readAllBytes(config.toPath()), null);
            } else if ("POST".equals(verb) && path.equals("/api/log.byteUpload")) {
                keep("log.byteUpload", new JSONObject().fluentPut("size", body.length));
                reply(ex, 200, "{\"state\":{\"code\":2000000,\"msg\":\"success\"}}".getBytes("UTF-8"), null);
            } else if ("POST".equals(verb) && path.startsWith("/api/")) {
                byte[] answer = gzip(JSON.toJSONString(api(ex, path.substring(5), gunzipIfNeeded(body))).getBytes("UTF-8"));
                reply(ex, 200, answer, "application/json");
            } else {
                reply(ex, 404, new byte[0], null);
            }
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
        }
    }

    private JSONObject api(HttpExchange ex, String method, byte[] body) throws Exception {
        String text = new String(body, "UTF-8");
        JSONObject req = JSON.parseObject(text);
        JSONObject envelope = new JSONObject().fluentPut("id", req.getString("id"));
        String rawData = rawValue(text, "data");
        String appKey = ex.getRequestHeaders().getFirst("x-mg-appkey");
        String nonce = ex.getRequestHeaders().getFirst("x-mg-nonce");
        String sign = ex.getRequestHeaders().getFirst("x-mg-sign");
        if (sign == null || !SIGN_KEY.equals(appKey)
                || !sign.equals(md5Hex((appKey + nonce + rawData + SIGN_VALUE).getBytes("UTF-8")))) {
            return envelope.fluentPut("code", CODE_SIGN_ERROR).fluentPut("message", "invalid sign");
        }
        String vid = ex.getRequestHeaders().getFirst("x-mg-vid");
        if (!method.startsWith("maga.system.") && vid != null && !vid.isEmpty() && !vids.contains(vid)) {
            return envelope.fluentPut("code", CODE_VID_EXPIRED).fluentPut("message", "vid expired");
        }
        calls.add(method);
        JSONObject data = req.getJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        return envelope.fluentPut("code", 200).fluentPut("message", "success").fluentPut("result", result(method, data));
    }

    private JSONObject result(String method, JSONObject data) throws IOException {
        switch (method) {
            case "maga.system.getConfig": {
                JSONArray backends = new JSONArray();
                for (String biz : new String[]{"client_server_biz", "brivovia-cs-facade-core", "noah_log", "masia_appinfo"}) {
                    backends.add(new JSONObject().fluentPut("backendId", biz).fluentPut("gateways", new JSONArray().fluentAdd(GATEWAY_ID)));
                }
                JSONObject gateway = new JSONObject().fluentPut("gwId", GATEWAY_ID).fluentPut("name", GATEWAY_ID).fluentPut("domain", host);
                return new JSONObject().fluentPut("gateways", new JSONArray().fluentAdd(gateway)).fluentPut("gatewayOfBackend", backends);
            }
            case "maga.system.connect": {
                String vid = "vid-" + ids.incrementAndGet();
                vids.add(vid);
                return new JSONObject().fluentPut("vid", vid);
            }
            case "maga.system.info":
                return new JSONObject().fluentPut("yourIp", "127.0.0.1");
            case "maga.system.stat":
                keep(method, data);
                return new JSONObject();
            default:
                break;
        }
        JSONObject result = new JSONObject();
        Integer failure = failures.remove(method);
        if (failure != null) {
            return result.fluentPut("state", state(failure, "failed on request"));
        }
        Object out = null;
        switch (method) {
            case "brivovia-cs-facade-core.rpc.ContentSfRpcService.publishVideo": {
                JSONObject video = data.getJSONObject("videoReq");
                long contentId = ids.incrementAndGet();
                feed.add(new JSONObject().fluentPut("contentId", contentId).fluentPut("title", video.getString("content"))
                        .fluentPut("posterUrl", video.getString("cover")).fluentPut("videoList", videoList(video.getString("videoId"))));
                out = new JSONObject().fluentPut("contentId", String.valueOf(contentId));
                break;
            }
            case "client_server_biz.user.feed.newFeed": {
                long contentId = ids.incrementAndGet();
                feed.add(new JSONObject().fluentPut("contentId", contentId).fluentPut("title", data.getString("content"))
                        .fluentPut("videoList", videoList(data.getString("videoId"))));
                out = new JSONObject().fluentPut("contentId", contentId);
                break;
            }
            case "client_server_biz.user.feed.listPublishedFeedV2": {
                List<JSONObject> list = new ArrayList<>(feed);
                Collections.reverse(list);
                out = new JSONObject().fluentPut("feedVideoList", list).fluentPut("page", new JSONObject()
                        .fluentPut("currPage", 1).fluentPut("totalPage", 1).fluentPut("total", list.size()).fluentPut("size", list.size()));
                break;
            }
            case "client_server_biz.user.feed.deleteOwnVideo": {
                boolean removed = false;
                for (JSONObject item : feed) {
                    if (item.getLongValue("contentId") == data.getLongValue("contentId")) {
                        removed = feed.remove(item);
                    }
                }
                out = new JSONObject().fluentPut("result", removed);
                break;
            }
            case "brivovia-cs-facade-core.rpc.ContentSfRpcService.publishTpl": {
                JSONObject tpl = data.getJSONObject("templateBornReq");
                JSONObject aspect = new JSONObject().fluentPut("aspect", 1).fluentPut("download", tpl.getString("zipUrl"));
                templates.add(new JSONObject().fluentPut("id", ids.incrementAndGet()).fluentPut("name", tpl.getString("templateName"))
                        .fluentPut("aspectList", new JSONArray().fluentAdd(aspect)));
                break;
            }
            case "client_server_biz.safe.getAliyunUploadOssAuth":
                out = new JSONObject().fluentPut("requestId", "req-" + ids.incrementAndGet()).fluentPut("credentials", credentials());
                break;
            case "client_server_biz.safe.getAliyunUploadVideoAuth": {
                String videoId = "video-" + ids.incrementAndGet();
                JSONObject address = new JSONObject().fluentPut("Endpoint", storageEndpoint())
                        .fluentPut("Bucket", "videos").fluentPut("FileName", videoId + ".mp4");
                JSONObject c = credentials();
                JSONObject auth = new JSONObject().fluentPut("AccessKeyId", c.get("accessKeyId"))
                        .fluentPut("AccessKeySecret", c.get("accessKeySecret")).fluentPut("SecurityToken", c.get("securityToken"))
                        .fluentPut("Expiration", c.get("expiration"));
                result.fluentPut("videoId", videoId).fluentPut("requestId", "req-" + ids.get())
                        .fluentPut("uploadAddress", base64(address)).fluentPut("uploadAuth", base64(auth));
                break;
            }
            default: {
                File file = new File(dataDir, method + ".json");
                if (file.isFile()) {
                    result.putAll(JSON.parseObject(data(file)));
                    if (!ask(method, data, result)) {
                        return result.fluentPut("state", state(CODE_NOT_FOUND, "not found"));
                    }
                    if (method.endsWith(".hasBindMobile")) {
                        JSONArray withoutPhone = (JSONArray) result.remove("withoutPhone");
                        result.put("data", !withoutPhone.toJavaList(Long.class).contains(data.getLong("ucid")));
                    }
                    if (method.endsWith(".searchTopic")) {
                        String key = String.valueOf(data.getString("keyword"));
                        result.getJSONObject("data").getJSONArray("list").removeIf(t -> !((JSONObject) t).getString("topicName").contains(key));
                    }
                } else if (!isPosting(method)) {
                    return result.fluentPut("state", state(CODE_NOT_FOUND, "unknown method " + method));
                }
                break;
            }
        }
        keep(method, data);
        if (out != null) {
            result.put("data", out);
        }
        return result.fluentPut("state", state(CODE_OK, "success"));
    }

    /**
     * Keeps in a data file's result what the request asks: the entries (its "data", a list or one
     * entry; templates with those posted) of the asked id and, for a *ByGameId list, game; of a
     * page asked, that page. False when an id or game is asked and no entry has it.
     */
    private boolean ask(String method, JSONObject data, JSONObject result) {
        Object all = result.get("data");
        JSONArray entries = all instanceof JSONArray ? (JSONArray) all : new JSONArray().fluentAdd(all);
        if (method.contains(".getTemplate")) {
            entries.addAll(templates);
        }
        String id = data.containsKey("fontId") ? data.getString("fontId") : data.getString("id");
        String gameId = method.endsWith("ByGameId") ? data.getString("gameId") : null;
        entries.removeIf(e -> id != null && !id.equals(((JSONObject) e).getString("id"))
                || gameId != null && !gameId.equals(((JSONObject) e).getString("gameId")));
        boolean found = !entries.isEmpty() || id == null && gameId == null;
        JSONObject page = data.getJSONObject("page");
        if (page != null && page.getIntValue("size") > 0) {
            int size = page.getIntValue("size");
            int at = page.getIntValue("page");
            int pages = Math.max(1, (entries.size() + size - 1) / size);
            result.put("page", new JSONObject().fluentPut("currPage", at).fluentPut("nextPage", Math.min(at + 1, pages))
                    .fluentPut("totalPage", pages).fluentPut("total", entries.size()).fluentPut("size", size));
            entries = new JSONArray(new ArrayList<>(entries.subList(Math.min(entries.size(), (at - 1) * size), Math.min(entries.size(), at * size))));
        }
        result.put("data", all instanceof JSONArray ? entries : entries.isEmpty() ? null : entries.get(0));
        return found;
    }

    /** A data file's text, "{{base}}" standing for the server's base URL. */
    private String data(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("{{base}}", "http://" + host);
    }

    /** Methods that only post: log and behavior uploads. */
    private static boolean isPosting(String method) {
        return method.endsWith(".upload");
    }

    /** A work's one video: where its upload was stored (bucket "videos", videoId + ".mp4"). */
    private JSONArray videoList(String videoId) {
        return new JSONArray().fluentAdd(new JSONObject().fluentPut("videoUrl", storageEndpoint() + "/videos/" + videoId + ".mp4"));
    }

    private JSONObject credentials() {
        return new JSONObject().fluentPut("accessKeyId", "local-id").fluentPut("accessKeySecret", "local-secret")
                .fluentPut("securityToken", "local-token").fluentPut("expiration", "2099-01-01T00:00:00Z");
    }

    private void keep(String method, JSONObject data) {
        posted.computeIfAbsent(method, k -> new CopyOnWriteArrayList<>()).add(data);
    }

    private static JSONObject state(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }

    private static String base64(JSONObject json) throws IOException {
        return Base64.getEncoder().encodeToString(json.toJSONString().getBytes("UTF-8"));
    }

    /**
     * The text of a top-level member's value as it was sent, so the signature is checked over the
     * exact bytes the client signed.
     */
    static String rawValue(String json, String key) {
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            if (c == '"') {
                if (depth == 1 && json.startsWith("\"" + key + "\"", i)) {
                    int start = json.indexOf(':', i + key.length() + 2) + 1;
                    while (Character.isWhitespace(json.charAt(start))) {
                        start++;
                    }
                    return json.substring(start, valueEnd(json, start));
                }
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            }
        }
        return "null";
    }

    private static int valueEnd(String json, int start) {
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                    if (depth == 0) {
                        return i + 1;
                    }
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (depth == 0) {
                    return i;
                }
                if (--depth == 0) {
                    return i + 1;
                }
            } else if (c == ',' && depth == 0) {
                return i;
            }
        }
        return json.length();
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    private static byte[] gunzipIfNeeded(byte[] data) throws IOException {
        if (data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
        }
        return data;
    }

    private static void reply(HttpExchange ex, int code, byte[] body, String contentType) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().add("Content-Type", contentType);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
