package com.dd.ddsmart.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's cloud server (none here): an HTTP server on 127.0.0.1 that reads the
 * app's DES/Base64 query, runs the action it names against {@link CloudState} and answers with
 * the JSON {success, info, en_info, data}, DES/Base64-encoded the way NetManager.decrypt reads it.
 * Actions are registered by name with {@link #on}; other paths (a second server the app talks to)
 * with {@link #onPath}.
 */
public class CloudServer {

    /** Where NetManager's SERVER points, below this server's root. */
    public static final String ACTION_PATH = "/ddzd/ThingTill/";
    /** Where uploaded files are served from. */
    public static final String FILE_PATH = "/resources/img/header/";

    /** The app's DES key (NetManager.DES_KEY_STRING): a protocol constant both ends share. */
    private static final byte[] DES_KEY = "CHANGEME".getBytes(StandardCharsets.UTF_8);
    /** NetManager uses CBC with a zero IV; a one-block query reads the same in ECB, so CBC first. */
    private static final String[] MODES = {"DES/CBC/PKCS5Padding", "DES/ECB/PKCS5Padding"};

    public interface Action {
        Reply handle(Request request) throws Exception;
    }

    public interface PathHandler {
        /** Writes the whole answer to the exchange. */
        void handle(HttpExchange exchange, byte[] body) throws IOException;
    }

    /** One request as the server understood it. */
    public static class Request {
        public final String action;
        /** The decoded query: "k=v&..." pairs, or the top-level members of a JSON query. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The query when the app sent a JSON object, else null. */
        public JsonObject json;
        /** Multipart parts: name -> content; file names under "name.filename". */
        public final Map<String, byte[]> parts = new LinkedHashMap<>();
        String mode = MODES[0];

        Request(String action) {
            this.action = action;
        }

        public String get(String key) {
            return params.get(key);
        }

        public int getInt(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
        }

        public String part(String name) {
            byte[] b = parts.get(name);
            return b == null ? null : new String(b, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return action + (json != null ? json.toString() : params.toString());
        }
    }

    public static class Reply {
        public final boolean success;
        public final String info, enInfo;
        public final JsonElement data;

        Reply(boolean success, String info, String enInfo, JsonElement data) {
            this.success = success;
            this.info = info;
            this.enInfo = enInfo;
            this.data = data;
        }

        /** Success with data and no message (callers then get onSuccess(data) alone). */
        public static Reply ok(JsonElement data) {
            return new Reply(true, null, null, data);
        }

        public static Reply ok(String info, String enInfo, JsonElement data) {
            return new Reply(true, info, enInfo, data);
        }

        public static Reply fail(String info, String enInfo) {
            return new Reply(false, info, enInfo, null);
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("success", success);
            if (info != null) {
                o.addProperty("info", info);
                o.addProperty("en_info", enInfo);
            }
            if (data != null) {
                o.add("data", data);
            }
            return o;
        }
    }

    public final CloudState state;
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final Map<String, PathHandler> paths = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;

    public CloudServer(CloudState state) {
        this.state = state;
    }

    public void on(String action, Action handler) {
        actions.put(action, handler);
    }

    public void onPath(String path, PathHandler handler) {
        paths.put(path, handler);
    }

    /** Base address, e.g. http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String actionUrl() {
        return baseUrl() + ACTION_PATH.substring(1);
    }

    /** Every request the actions were given, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last request for this action, or null. */
    public Request last(String action) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).action.equals(action)) return received.get(i);
            }
        }
        return null;
    }

    /** Forgets the requests and files it was given. */
    public void clear() {
        received.clear();
        files.clear();
    }

    /** Stores a file the way upload_file does and returns its name. */
    public String storeFile(String name, byte[] content) {
        files.put(name, content);
        return name;
    }

    public synchronized void start() throws IOException {
        if (http != null) return;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-standin");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith(ACTION_PATH)) {
                serveAction(ex, path.substring(ACTION_PATH.length()), body);
            } else if (paths.containsKey(path)) {
                paths.get(path).handle(ex, body);
            } else if (path.startsWith(FILE_PATH) && files.containsKey(path.substring(FILE_PATH.length()))) {
                send(ex, 200, "image/png", files.get(path.substring(FILE_PATH.length())));
            } else {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveAction(HttpExchange ex, String action, byte[] body) throws Exception {
        Request req = new Request(action);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            readMultipart(req, contentType, body);
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null && !query.isEmpty()) {
            readQuery(req, query);
        }
        Action handler = actions.get(action);
        if (handler == null) {
            System.err.println("cloud stand-in: no action " + req);
            send(ex, 404, "text/plain", ("no action " + action).getBytes(StandardCharsets.UTF_8));
            return;
        }
        received.add(req);
        Reply reply;
        synchronized (state) {
            reply = handler.handle(req);
        }
        String json = new Gson().toJson(reply.toJson());
        send(ex, 200, "text/plain; charset=utf-8", encrypt(json, req.mode).getBytes(StandardCharsets.UTF_8));
    }

    // ---- the app's encoding

    /** Percent-decodes without turning '+' into a space ('+' is a Base64 letter here). */
    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void readQuery(Request req, String rawQuery) {
        String query = percentDecode(rawQuery);
        String text = null;
        for (String mode : MODES) {
            text = decrypt(query, mode);
            if (text != null) {
                req.mode = mode;
                break;
            }
        }
        if (text == null) {
            text = query;    // sent without encryption (NetManager.getParamsNoEn)
        }
        text = text.trim();
        if (text.startsWith("{")) {
            req.json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
                JsonElement v = e.getValue();
                req.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    req.params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
    }

    /** The query's text, or null when it is not this mode's DES of UTF-8 text. */
    static String decrypt(String base64, String mode) {
        try {
            byte[] raw = Base64.getMimeDecoder().decode(base64);
            if (raw.length == 0 || raw.length % 8 != 0) return null;
            byte[] plain = cipher(Cipher.DECRYPT_MODE, mode).doFinal(raw);
            String text = new String(plain, StandardCharsets.UTF_8);
            if (!java.util.Arrays.equals(text.getBytes(StandardCharsets.UTF_8), plain)) return null;
            for (char c : text.toCharArray()) {
                if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') return null;
            }
            return text;
        } catch (Exception e) {
            return null;
        }
    }

    /** DES/Base64 (no padding, no line breaks) as NetManager.decrypt reads it. */
    public static String encrypt(String text, String mode) {
        try {
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, mode).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().withoutPadding().encodeToString(enc);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int opMode, String mode) throws Exception {
        Cipher c = Cipher.getInstance(mode);
        SecretKeySpec key = new SecretKeySpec(DES_KEY, "DES");
        if (mode.contains("CBC")) {
            c.init(opMode, key, new IvParameterSpec(new byte[8]));
        } else {
            c.init(opMode, key);
        }
        return c;
    }

    // ---- HTTP helpers

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Splits a multipart/form-data body into its parts (name -> bytes, plus "name.filename"). */
    private static void readMultipart(Request req, String contentType, byte[] body) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;    // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attr(headers, "name");
            if (name != null) {
                req.parts.put(name, content);
                String filename = attr(headers, "filename");
                if (filename != null) {
                    req.parts.put(name + ".filename", filename.getBytes(StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        String k = " " + key + "=\"";
        int i = headers.indexOf(k);
        if (i < 0) k = ";" + key + "=\"";
        i = headers.indexOf(k);
        if (i < 0) return null;
        int s = i + k.length();
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
