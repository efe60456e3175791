/*
 * Stands in for the app's own backend and its object storage, which can't be had here: a small
 * HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) serving the routes that
 * WebApiService, OcrApi, ExportApi and BaseApiService call, and the uploads of the Tencent COS
 * stand-in. Recognition runs tesseract (TextRecognizer), exports go through
 * Apache POI (OfficeWriter). Payment is a billing stand-in: every order stays unpaid unless a
 * test calls markPaid.
 */
package localbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class LocalBackend {

    public static final String OK = "0";
    /** No recognitions left, or a paid feature without payment: the app offers VIP. */
    public static final String NO_PERMISSION = "20001";
    /** The order is not paid (not enough coins): the reply carries a dialog offering a recharge. */
    public static final String COINS_NOT_ENOUGH = "30001";
    public static final String FAILED = "-1";
    public static final int FREE_NORMAL_COUNT = 20;
    public static final int FREE_TRANSLATE_COUNT = 5;
    /** Coins asked for removing the watermark. */
    public static final int WATERMARK_PRICE = 10;
    private static final long TOKEN_SECONDS = 1800;

    private static LocalBackend running;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File objects;
    private final Gson gson = new Gson();
    private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());

    private final Map<String, Long> storageTokens = new ConcurrentHashMap<>();
    private final Map<String, int[]> recognitionCounts = new ConcurrentHashMap<>();
    private final Map<String, Share> shares = new ConcurrentHashMap<>();
    private final Map<String, Integer> watermarks = new ConcurrentHashMap<>();
    private final Map<String, String> myWatermarks = new ConcurrentHashMap<>();
    private final Map<String, String> docPasswords = new ConcurrentHashMap<>();
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Set<String> completedTasks = ConcurrentHashMap.newKeySet();
    private final Map<String, List<String>> pushedDocuments = new ConcurrentHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private volatile Map<String, Object> release;

    static class Share {
        String documentId;
        String title;
        String link;
        String codes;
        long expiresAt;
    }

    static class Order {
        String deviceId;
        int coins;
        volatile boolean paid;
    }

    private LocalBackend(int port) throws IOException {
        objects = Files.createTempDirectory("localbackend").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on a free port, or returns the one already running. */
    public static synchronized LocalBackend start() throws IOException {
        return start(0);
    }

    public static synchronized LocalBackend start(int port) throws IOException {
        if (running == null) {
            running = new LocalBackend(port);
        }
        return running;
    }

    /** Stops the server and drops what it stored. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            try (Stream<Path> files = Files.walk(running.objects.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                running = null;
            }
        }
    }

    public static synchronized LocalBackend get() {
        return running;
    }

    /** http://127.0.0.1:PORT/ of the running server. */
    public static String getBaseUrl() {
        LocalBackend backend = get();
        return backend == null ? null : "http://127.0.0.1:" + backend.server.getAddress().getPort() + "/";
    }

    /** Runs the server until the process ends; the first argument is the port (default: any). */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(getBaseUrl());
    }

    // ---- calls for tests only (no HTTP route reaches them) ----

    /** Marks an order paid, as a real payment would. */
    public void markPaid(String orderNum) {
        orders.get(orderNum).paid = true;
    }

    /** Issues the verification code that would be sent to the account by SMS. */
    public String sendVerifyCode(String accountNo) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        verifyCodes.put(accountNo, code);
        return code;
    }

    /** Publishes an app release, stored with its APK; the version routes answer the latest. */
    public void publishRelease(String version, int versionCode, String changelog, File apk) throws IOException {
        String key = "release/" + versionCode + "/" + apk.getName();
        File target = objectFile(key);
        target.getParentFile().mkdirs();
        Files.copy(apk.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", apk.getName());
        data.put("version", version);
        data.put("versionCode", versionCode);
        data.put("changelog", changelog);
        data.put("installUrl", objectUrl(key));
        data.put("updateUrl", objectUrl(key));
        data.put("fileSize", apk.length() / 1024);
        data.put("publishTime", System.currentTimeMillis() / 1000);
        release = data;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("storage/")) {
                storage(exchange, path.substring("storage/".length()));
                return;
            }
            if ("GET".equals(exchange.getRequestMethod()) && objectFile(path).isFile()) {
                // an object URL of the app's fixed storage hosts, redirected here by the base-URL setting
                storage(exchange, path);
                return;
            }
            Map<String, String> f = form(exchange);
            if (path.startsWith("share/")) {
                readShare(exchange, path.substring("share/".length()), f);
            } else if (path.equals("webapi/document/export")) {
                export(exchange, f);
            } else if (path.startsWith("apps/latest/")) {
                json(exchange, appVersion(f));
            } else {
                json(exchange, route(path, f));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Object route(String path, Map<String, String> f) throws IOException {
        switch (path) {
            case "webapi/file/getCOSToken":
                return cosToken();
            case "webapi/file/getAliyunToken":
                return aliyunToken();
            case "webapi/recognition/queryRecordId":
                return queryRecordId();
            case "webapi/recognition/times":
                return recognitionTimes(f);
            case "webapi/recognition/entrance":
                return recognize(f, "accurateRect", false);
            case "webapi/recognition/entrance/table":
                return recognizeTable(f);
            case "webapi/recognition/entrance/translate":
                return recognize(f, "en".equals(f.get("from")) ? "latinPrintedRect" : "accurateRect", true);
            case "webapi/recognition/silence":
                return recognize(f, "accurateRect", false);
            case "webapi/share/document":
                return shareDocument(f);
            case "webapi/settings/close/watermark":
                return closeWatermark(f);
            case "webapi/settings/setMyWatermark":
                myWatermarks.put(device(f), nonNull(f.get("myWatermark")));
                return ok(null);
            case "webapi/settings/setDocPwd":
                return setDocPassword(f);
            case "webapi/settings/checkDocPwd":
                return checkDocPassword(f);
            case "webapi/settings/modifyDocPwd":
                return modifyDocPassword(f);
            case "webapi/validate/validateVerifyCode":
                return validVerifyCode(f) ? ok(null) : error(FAILED, "wrong verification code");
            case "webapi/document/paperSize/list":
                return ok(paperSizes());
            case "webapi/application/version":
                return appVersion(f);
            case "webapi/application/share":
                return ok(shareImageUrl());
            case "webapi/application/banner":
                synchronized (banners) {
                    return ok(new ArrayList<>(banners));
                }
            case "webapi/task/complete":
                return completeTask(f);
            case "webapi/document/pushDocument":
                return pushDocuments(f);
            case "webapi/feedback/submit":
                return submitFeedback(f);
            case "webapi/thirdpay/owlpay/order":
                return createOrder(f);
            case "webapi/thirdpay/owlpay/order/myCloudSize":
                return myCloudSize(f);
            default:
                if (path.startsWith("webapi/recognition/")) {
                    return recognize(f, path.substring("webapi/recognition/".length()), false);
                }
                return error("404", "no route " + path);
        }
    }

    private void json(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string and url-encoded form body together. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
        }
        return form;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private Map<String, Object> ok(Object data) {
        Map<String, Object> body = envelope(OK, "ok");
        body.put("data", data);
        return body;
    }

    private Map<String, Object> error(String code, String msg) {
        return envelope(code, msg);
    }

    private static Map<String, Object> envelope(String code, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("success", OK.equals(code));
        body.put("msg", msg);
        body.put("timestamp", System.currentTimeMillis());
        return body;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String device(Map<String, String> f) {
        return nonNull(f.get("deviceId"));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private String newId() {
        return Long.toString(sequence.incrementAndGet(), 36);
    }

    // ---- object storage ----

    private File objectFile(String key) throws IOException {
        File file = new File(objects, key).getCanonicalFile();
        if (!file.toPath().startsWith(objects.getCanonicalFile().toPath())) {
            throw new IOException("bad key " + key);
        }
        return file;
    }

    private String objectUrl(String key) {
        return getBaseUrl() + "storage/" + key;
    }

    /**
     * The stored object a URL names: the path after /storage/ on this server, or the whole path
     * for the hosts the app writes into its URLs (CosProvider's fixed host). Null when none.
     */
    File objectForUrl(String url) throws IOException {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String path = URI.create(url.trim()).getPath().replaceAll("^/+", "");
        if (path.startsWith("storage/")) {
            path = path.substring("storage/".length());
        }
        File file = objectFile(path);
        return file.isFile() ? file : null;
    }

    /** PUT/POST keeps the body under the key if a live upload token comes with it; GET serves it. */
    private void storage(HttpExchange exchange, String key) throws IOException {
        String method = exchange.getRequestMethod();
        File file = objectFile(key);
        if ("GET".equals(method)) {
            if (!file.isFile()) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
            return;
        }
        if (!"PUT".equals(method) && !"POST".equals(method)) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        // Only this header is matched against the tokens issued here, and only for its expiry; the
        // Authorization signature that a client builds from tmpSecretId and tmpSecretKey is never
        // verified, whereas Tencent COS rejects a request whose signature does not match.
        String token = exchange.getRequestHeaders().getFirst("x-cos-security-token");
        Long expires = token == null ? null : storageTokens.get(token);
        if (expires == null || expires < System.currentTimeMillis() / 1000) {
            send(exchange, 403, "text/plain", "missing or expired security token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        send(exchange, 200, "text/plain; charset=utf-8", objectUrl(key).getBytes(StandardCharsets.UTF_8));
    }

    private String store(String key, byte[] content) throws IOException {
        File file = objectFile(key);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return objectUrl(key);
    }

    private String issueToken() {
        String token = UUID.randomUUID().toString();
        storageTokens.put(token, System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        return token;
    }

    private Object cosToken() {
        long now = System.currentTimeMillis() / 1000;
        String token = issueToken();
        // tmpSecretId and tmpSecretKey are fresh ids that nothing here checks again, unlike real
        // COS credentials, which sign each request; only sessionToken decides whether an upload is
        // accepted.
        return ok(map("credentials", map("tmpSecretId", newId(), "tmpSecretKey", newId(), "sessionToken", token),
                "startTime", now, "expiredTime", now + TOKEN_SECONDS));
    }

    /**
     * Federation token for the OSS SDK, naming this host as the endpoint and "storage" as the
     * bucket. (The SDK itself can't upload to an IP or custom host: it sends no Host header there.)
     */
    private Object aliyunToken() {
        String token = issueToken();
        return ok(map("protocol", "http", "bucketName", "storage",
                "endpoint", "127.0.0.1:" + server.getAddress().getPort(),
                "tempAccessKeyId", newId(), "tempAccessKeySecret", newId(), "securityToken", token,
                "expireTime", storageTokens.get(token)));
    }

    // ---- recognition ----

    private int[] counts(String deviceId) {
        return recognitionCounts.computeIfAbsent(deviceId, d -> new int[]{FREE_NORMAL_COUNT, FREE_TRANSLATE_COUNT});
    }

    private Object recognitionTimes(Map<String, String> f) {
        int[] counts = counts(device(f));
        synchronized (counts) {
            return ok(map("normalCount", counts[0], "translateCount", counts[1]));
        }
    }

    /** A new record id, shared by the batch of recognitions of one document. */
    private Object queryRecordId() {
        return ok(UUID.randomUUID().toString());
    }

    /** Takes one from the device's count, or answers false when none is left. */
    private boolean takeCount(String deviceId, boolean translate) {
        int[] counts = counts(deviceId);
        synchronized (counts) {
            int i = translate ? 1 : 0;
            if (counts[i] <= 0) {
                return false;
            }
            counts[i]--;
            return true;
        }
    }

    private Object recognize(Map<String, String> f, String ocrPath, boolean translate) throws IOException {
        File image = objectForUrl(f.get("url"));
        if (image == null) {
            return error(FAILED, "no stored image at " + f.get("url"));
        }
        if (!takeCount(device(f), translate)) {
            return error(NO_PERMISSION, "no recognitions left");
        }
        List<TextRecognizer.Line> lines = TextRecognizer.recognize(image, TextRecognizer.languageFor(ocrPath));
        Map<String, Object> data = map("deviceId", device(f), "imageUrl", f.get("url"), "transform", false);
        if (ocrPath.endsWith("Poly")) {
            List<Object> items = new ArrayList<>();
            for (TextRecognizer.Line line : lines) {
                items.add(map("text", line.text, "polygon", Arrays.asList(
                        map("x", line.x, "y", line.y), map("x", line.x + line.w, "y", line.y),
                        map("x", line.x + line.w, "y", line.y + line.h), map("x", line.x, "y", line.y + line.h))));
            }
            data.put("originalData", map("rotation", 0, "items", items));
            return ok(data);
        }
        data.put("originalData", resultModel(lines));
        if (translate) {
            // No translator can be had: the translation is the recognised text itself.
            data.put("from", f.get("from"));
            data.put("to", f.get("to"));
            data.put("transData", resultModel(lines));
            Map<String, Object> body = ok(data);
            body.put("msg", "no translator here: the text is answered as recognised");
            return body;
        }
        return ok(data);
    }

    private static Map<String, Object> resultModel(List<TextRecognizer.Line> lines) {
        List<Object> items = new ArrayList<>();
        for (TextRecognizer.Line line : lines) {
            items.add(map("text", line.text, "x", line.x, "y", line.y, "w", line.w, "h", line.h));
        }
        return map("rotation", 0, "items", items);
    }

    /** Recognises the table and keeps it as an Excel file, whose URL comes back as excelUrl. */
    private Object recognizeTable(Map<String, String> f) throws IOException {
        File image = objectForUrl(f.get("url"));
        if (image == null) {
            return error(FAILED, "no stored image at " + f.get("url"));
        }
        if (!takeCount(device(f), false)) {
            return error(NO_PERMISSION, "no recognitions left");
        }
        List<TextRecognizer.Line> lines = TextRecognizer.recognize(image, TextRecognizer.languageFor("accurateRect"));
        String excelUrl = store("table/" + newId() + ".xlsx", OfficeWriter.excel(Arrays.asList(lines), "xlsx"));
        Map<String, Object> model = resultModel(lines);
        model.put("excelUrl", excelUrl);
        return ok(map("deviceId", device(f), "imageUrl", f.get("url"), "transform", false, "originalData", model));
    }

    // ---- export ----

    /**
     * ExportApi.download: "content" holds the pages' OCR results as JSON ([{items:[{text,x,y,w,h}],
     * rotation}]); the extension of "fileName" picks DOCX, Excel or plain text.
     */
    private void export(HttpExchange exchange, Map<String, String> f) throws IOException {
        String fileName = nonNull(f.get("fileName"));
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        List<List<TextRecognizer.Line>> pages = new ArrayList<>();
        JsonElement json = JsonParser.parseString(nonNull(f.get("content")).isEmpty() ? "[]" : f.get("content"));
        for (JsonElement page : json.getAsJsonArray()) {
            List<TextRecognizer.Line> lines = new ArrayList<>();
            JsonArray items = page.getAsJsonObject().getAsJsonArray("items");
            for (JsonElement item : items == null ? new JsonArray() : items) {
                JsonObject o = item.getAsJsonObject();
                TextRecognizer.Line line = new TextRecognizer.Line();
                line.text = o.has("text") && !o.get("text").isJsonNull() ? o.get("text").getAsString() : "";
                line.x = o.has("x") ? o.get("x").getAsInt() : 0;
                line.y = o.has("y") ? o.get("y").getAsInt() : 0;
                line.w = o.has("w") ? o.get("w").getAsInt() : 0;
                line.h = o.has("h") ? o.get("h").getAsInt() : 0;
                lines.add(line);
            }
            pages.add(lines);
        }
        byte[] body;
        String type;
        if (ext.equals("docx")) {
            body = OfficeWriter.docx(pages);
            type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (ext.equals("xlsx") || ext.equals("xls")) {
            body = OfficeWriter.excel(pages, ext);
            type = ext.equals("xls") ? "application/vnd.ms-excel" : "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else {
            StringBuilder text = new StringBuilder();
            for (List<TextRecognizer.Line> page : pages) {
                for (List<TextRecognizer.Line> row : TextRecognizer.rows(page)) {
                    for (TextRecognizer.Line line : row) {
                        text.append(line == row.get(0) ? "" : "\t").append(line.text);
                    }
                    text.append('\n');
                }
            }
            body = text.toString().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        send(exchange, 200, type, body);
    }

    // ---- share links ----

    /** Keeps the document link with its expiry (days; 0 or less: never) and access code. */
    private Object shareDocument(Map<String, String> f) {
        if (nonNull(f.get("content")).isEmpty()) {
            return error(FAILED, "no document link");
        }
        Share share = new Share();
        share.documentId = f.get("documentId");
        share.title = f.get("title");
        share.link = f.get("content");
        share.codes = nonNull(f.get("codes")).isEmpty() ? null : f.get("codes");
        int days = nonNull(f.get("expired")).isEmpty() ? 0 : Integer.parseInt(f.get("expired"));
        share.expiresAt = days <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + days * 86_400_000L;
        String id = newId();
        shares.put(id, share);
        return ok(map("url", getBaseUrl() + "share/" + id, "codes", share.codes));
    }

    /** GET share/ID[?code=..] answers the stored document link while not expired and the code matches. */
    private void readShare(HttpExchange exchange, String id, Map<String, String> f) throws IOException {
        Share share = shares.get(id);
        int status = share == null ? 404
                : share.expiresAt < System.currentTimeMillis() ? 410
                : share.codes != null && !share.codes.equals(f.get("code")) ? 403 : 200;
        byte[] body = status == 200 ? share.link.getBytes(StandardCharsets.UTF_8) : new byte[0];
        send(exchange, status, "text/plain; charset=utf-8", body);
    }

    // ---- settings ----

    /** watermark 1 keeps it; 0 removes it, which needs a paid order. */
    private Object closeWatermark(Map<String, String> f) {
        int watermark = Integer.parseInt(nonNull(f.get("watermark")).isEmpty() ? "1" : f.get("watermark"));
        if (watermark == 0) {
            Order order = orders.get(nonNull(f.get("orderNum")));
            if (order == null || !order.paid) {
                return coinsDialog("Remove the watermark", map("type", 1, "text", String.valueOf(WATERMARK_PRICE), "action", ""));
            }
        }
        watermarks.put(device(f), watermark);
        return ok(null);
    }

    private static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object setDocPassword(Map<String, String> f) {
        if (nonNull(f.get("password")).isEmpty()) {
            return error(FAILED, "empty password");
        }
        if (docPasswords.putIfAbsent(device(f), hash(f.get("password"))) != null) {
            return error(FAILED, "a password is set already");
        }
        return ok(null);
    }

    private Object checkDocPassword(Map<String, String> f) {
        String stored = docPasswords.get(device(f));
        if (stored == null) {
            return error(FAILED, "no password set");
        }
        return stored.equals(hash(nonNull(f.get("password")))) ? ok(null) : error(FAILED, "wrong password");
    }

    private boolean validVerifyCode(Map<String, String> f) {
        String code = verifyCodes.get(nonNull(f.get("accountNo")));
        return code != null && code.equals(f.get("verifyCode"));
    }

    private Object modifyDocPassword(Map<String, String> f) {
        if (!validVerifyCode(f)) {
            return error(FAILED, "wrong verification code");
        }
        if (nonNull(f.get("password")).isEmpty()) {
            return error(FAILED, "empty password");
        }
        verifyCodes.remove(f.get("accountNo"));
        docPasswords.put(device(f), hash(f.get("password")));
        return ok(null);
    }

    // ---- paper sizes, app, tasks, documents, feedback ----

    private static List<Object> paperSizes() {
        Object[][] sizes = {{"A3", 297, 420}, {"A4", 210, 297}, {"A5", 148, 210}, {"B5", 176, 250},
                {"Letter", 216, 279}, {"Legal", 216, 356}};
        List<Object> list = new ArrayList<>();
        for (Object[] s : sizes) {
            list.add(map("title", s[0], "content", s[1] + " × " + s[2] + " mm", "width", s[1]));
        }
        return list;
    }

    /** The latest published release; with none published, the version the caller runs (never newer). */
    private Object appVersion(Map<String, String> f) {
        Map<String, Object> data = release;
        if (data == null) {
            data = map("name", "", "version", f.get("appVersion"), "versionCode", 0, "changelog", "",
                    "fileSize", 0, "publishTime", 0);
        }
        Map<String, Object> copy = new LinkedHashMap<>(data);
        copy.put("channel", f.get("flavor"));
        copy.put("flavor", f.get("flavor"));
        copy.put("constraint", false);
        return ok(copy);
    }

    /** The app's share picture: a plain placeholder image kept in storage. */
    private synchronized String shareImageUrl() throws IOException {
        String key = "application/share.png";
        if (!objectFile(key).isFile()) {
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x2D8CF0));
            g.fillRect(0, 0, 240, 240);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            store(key, out.toByteArray());
        }
        return objectUrl(key);
    }

    private Object completeTask(Map<String, String> f) {
        if (nonNull(f.get("taskId")).isEmpty()) {
            return error(FAILED, "no task");
        }
        return completedTasks.add(device(f) + "/" + f.get("taskId")) ? ok(null) : error(FAILED, "task completed already");
    }

    private Object pushDocuments(Map<String, String> f) {
        String list = nonNull(f.get("documentListStr"));
        if (list.isEmpty()) {
            return error(FAILED, "no documents");
        }
        pushedDocuments.computeIfAbsent(device(f), d -> new ArrayList<>()).add(list);
        return ok(null);
    }

    private Object submitFeedback(Map<String, String> f) {
        if (nonNull(f.get("content")).isEmpty()) {
            return error(FAILED, "empty feedback");
        }
        Map<String, String> entry = new HashMap<>(f);
        synchronized (feedback) {
            feedback.add(entry);
        }
        return ok(null);
    }

    // ---- payment (billing stand-in) ----

    private Object createOrder(Map<String, String> f) {
        int coins = Integer.parseInt(nonNull(f.get("coins")).isEmpty() ? "0" : f.get("coins"));
        if (coins <= 0) {
            return error(FAILED, "no coins");
        }
        Order order = new Order();
        order.deviceId = device(f);
        order.coins = coins;
        String orderNum = "OWL" + newId().toUpperCase();
        orders.put(orderNum, order);
        return ok(map("orderNum", orderNum));
    }

    private Object myCloudSize(Map<String, String> f) {
        Order order = orders.get(nonNull(f.get("orderNum")));
        if (order == null) {
            return error(FAILED, "no such order");
        }
        if (!order.paid) {
            return coinsDialog("Not enough coins", map("type", 2, "text", "Recharge", "action", "recharge"));
        }
        return ok(map("orderNum", f.get("orderNum"), "coins", order.coins));
    }

    /** An unpaid answer: code 30001 with the dialog RemoteDialog shows. */
    private Map<String, Object> coinsDialog(String title, Map<String, Object> button) {
        Map<String, Object> body = error(COINS_NOT_ENOUGH, "not paid");
        body.put("data", map("type", 1, "title", title, "subTitle", "", "highlightTitle", "",
                "btns", Arrays.asList(button)));
        return body;
    }
}
