// Stand-in for the app's server: written from the app's callers (HttpRequest signing, ApiConfig paths, the Server*Data shapes).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Frame of the stand-in: HTTP, request parsing, signature check, the {code, message, data} envelope,
 * and the files it serves (placeholder images, article pages, video files, the APK, uploads).
 */
public class StandInServer {
    static final String SALT = "YOUR_SIGN_SALT";

    interface Route {
        JSONObject handle(Req r);
    }

    /** A refusal: answered as {code, message}, which the app shows. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: path, params (query, form or multipart text fields), uploaded files, headers. */
    static class Req {
        final Map<String, String> params = new TreeMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String base;
        boolean multipart;
        HttpExchange exchange;

        String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int intParam(String key) {
            try {
                return Integer.parseInt(param(key).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        String header(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }
    }

    final Map<String, Route> routes = new HashMap<>();
    final UserRoutes users;
    final ContentRoutes content;
    final ShopRoutes shop;
    final TaskRoutes tasks;
    private HttpServer http;
    private ExecutorService executor;

    StandInServer() {
        JSONObject taskData = loadData("tasks.json");
        users = new UserRoutes(this, taskData);
        content = new ContentRoutes(this, loadData("content.json"));
        shop = new ShopRoutes(this, loadData("shop.json"));
        tasks = new TaskRoutes(this, taskData);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to a mobile number (the same code the server prints). */
    public String getSmsCode(String mobile) {
        return users.smsCode(mobile);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in server running at " + server.getBaseUrl());
        Thread.currentThread().join();
    }

    static JSONObject loadData(String file) {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/" + file)) {
            byte[] bytes = in != null ? readAll(in) : Files.readAllBytes(new File("stubs/server/data/" + file).toPath());
            return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read server data " + file, e);
        }
    }

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 200);
        o.put("message", "ok");
        o.put("data", data);
        return o;
    }

    static JSONObject fail(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(4));
            } else {
                serveFile(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Req r = parse(ex);
        Route route = routes.get(path);
        JSONObject answer;
        if (route == null) {
            answer = fail(404, "接口不存在");
        } else {
            try {
                // FileUploader does not sign its multipart uploads, so only the others are checked.
                if (!r.multipart) {
                    checkSign(r);
                }
                answer = route.handle(r);
            } catch (Refusal e) {
                answer = fail(e.code, e.getMessage());
            }
        }
        send(ex, route == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, "application/json; charset=utf-8",
                JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    /** The app's rule: params but timestamp and sign, non-empty, sorted by key, then timestamp and salt; lower-case md5. */
    static void checkSign(Req r) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getKey().isEmpty() || e.getValue().isEmpty() || e.getKey().equals("timestamp") || e.getKey().equals("sign")) {
                continue;
            }
            if (b.length() > 0) {
                b.append('&');
            }
            b.append(e.getKey()).append('=').append(e.getValue());
        }
        b.append("&timestamp=").append(r.param("timestamp")).append("&salt=").append(SALT);
        if (r.param("timestamp").isEmpty() || !md5(b.toString()).equals(r.param("sign"))) {
            throw new Refusal(403, "签名错误");
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.exchange = ex;
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = host == null ? getBaseUrl() : "http://" + host;
        parseForm(r, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            r.multipart = true;
            parseMultipart(r, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            parseForm(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void parseForm(Req r, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(Req r, byte[] body, String boundary) {
        // ISO-8859-1 keeps one char per byte, so indexes in the string are indexes in the body.
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = s.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            int next = s.indexOf("\r\n" + delimiter, start);
            if (next < 0 || s.startsWith("--", start)) {
                break;
            }
            int headersEnd = s.indexOf("\r\n\r\n", start);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = s.substring(start, headersEnd);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] data = s.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                r.files.put(name, data);
                r.fileNames.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? getBaseUrl() : "http://" + host;
        byte[] bytes = null;
        String type = "text/html; charset=utf-8";
        if (path.startsWith("/images/")) {
            bytes = png(stem.startsWith("avatar") ? 160 : 320, stem.startsWith("avatar") ? 160 : 180, stem);
            type = "image/png";
        } else if (path.startsWith("/pages/article/")) {
            bytes = content.articlePage(parseId(stem), base);
        } else if (path.startsWith("/pages/video/")) {
            bytes = content.videoPage(parseId(stem), base);
        } else if (path.startsWith("/media/video/")) {
            int seconds = content.videoDuration(parseId(stem));
            bytes = seconds < 0 ? null : mp4(seconds);
            type = "video/mp4";
        } else if (path.startsWith("/files/") && name.endsWith(".apk") && content.apkName().equals(name)) {
            bytes = apk();
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("/uploads/")) {
            bytes = users.upload(name);
            type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        }
        if (bytes == null) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, HttpURLConnection.HTTP_OK, type, bytes);
        }
    }

    private static int parseId(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final int[] COLOURS = {0x9EC5E8, 0xF2C18D, 0xA8D5A2, 0xE8A0A0, 0xC3B1E1, 0xF5E08A, 0x9ED9D2, 0xD0D0D0};

    /** A plain solid-colour PNG; the colour follows the name. */
    static byte[] png(int w, int h, String name) throws IOException {
        int rgb = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (w * 3 + 1) + 1 + x * 3;
                raw[o] = (byte) (rgb >> 16);
                raw[o + 1] = (byte) (rgb >> 8);
                raw[o + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** The head of an MP4 file (ftyp and a movie header): enough for a player to read the duration; it holds no frames. */
    static byte[] mp4(int seconds) {
        ByteBuffer b = ByteBuffer.allocate(140);
        b.putInt(24).put(ascii("ftypisom")).putInt(512).put(ascii("isomiso2"));
        b.putInt(116).put(ascii("moov")).putInt(108).put(ascii("mvhd")).putInt(0).putInt(0).putInt(0);
        b.putInt(1000).putInt(seconds * 1000).putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            b.putInt(m);
        }
        b.put(new byte[24]).putInt(2);
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** The update package: a stand-in payload large enough for the download progress to move. */
    static byte[] apk() {
        byte[] line = "stand-in update package\n".getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[line.length * 8192];
        for (int i = 0; i < out.length; i++) {
            out[i] = line[i % line.length];
        }
        return out;
    }
}
