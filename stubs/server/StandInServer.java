// Stands in for the app's backend server (the "<server>/<path>" HTTP API the app posts its
// moJson requests to), which can't be had here. It runs on the JDK's own HTTP server, listens on
// 127.0.0.1 only, keeps its data in memory (Data, seeded from stubs/server/seed.json) and answers
// every path with {"result":..,"msg":..,"data":..}, or with an HTML page where a handler answers a
// Page (the pages the app opens in a web view). Each part of the API registers its paths in
// its own class (AccountPaths, BasePaths, HomeworkPaths, ...); see PATHS below.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    public static final int DEFAULT_PORT = 18360;

    /** One answer per path; a later put for the same path replaces the earlier one. */
    public interface Handler {
        Object handle(Call call);
    }

    /** Thrown by a handler to answer with a result other than 1. */
    public static class Fail extends RuntimeException {
        final int result;

        public Fail(int result, String msg) {
            super(msg);
            this.result = result;
        }

        public Fail(String msg) {
            this(0, msg);
        }
    }

    /** A handler's answer sent as an HTML page instead of the JSON reply. */
    public static class Page {
        final String html;

        /** title and body (HTML) as a small page for a phone's screen. */
        public Page(String title, String body) {
            html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + esc(title) + "</title></head>\n<body>" + body + "</body></html>\n";
        }

        /** The text with the characters HTML gives a meaning escaped. */
        public static String esc(String text) {
            return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }

    private static final Map<String, Handler> PATHS = new HashMap<String, Handler>();

    static {
        // 每个部分在这里加一行
        AccountPaths.register(PATHS);
        BasePaths.register(PATHS);
        HomeworkPaths.register(PATHS);
        HomeToSchoolPaths.register(PATHS);
        MinePaths.register(PATHS);
        ParentSchoolPaths.register(PATHS);
        H5Paths.register(PATHS);
        SharePaths.register(PATHS);
        DictationPaths.register(PATHS);
        VipPaths.register(PATHS);
        CharacterPaths.register(PATHS);
        EnglishPaths.register(PATHS);
        ReadingMachinePaths.register(PATHS);
        OlympicPaths.register(PATHS);
        PictureBookPaths.register(PATHS);
        MiscPaths.register(PATHS);
        ReportPaths.register(PATHS);
        OralCalcPaths.register(PATHS);
        CorrectorPaths.register(PATHS);
        ReadPaths.register(PATHS);
        StartPaths.register(PATHS);
    }

    private static HttpServer server;
    private static int port = -1;
    private static Data data;
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized int start(int wanted) throws IOException {
        if (server != null) {
            return port;
        }
        if (data == null) {
            data = Data.load();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 0);
        server.createContext("/", StandInServer::exchange);
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            port = -1;
        }
    }

    /** The bound port, -1 when not running. */
    public static int port() {
        return port;
    }

    /** "http://127.0.0.1:PORT", the address the app's server setting points at. */
    public static String address() {
        return "http://127.0.0.1:" + port;
    }

    /** The in-memory data; loaded from the seed file on first use. */
    public static synchronized Data data() {
        if (data == null) {
            data = Data.load();
        }
        return data;
    }

    /** Throws away all changes and the login session: the data is read again from the seed file. */
    public static synchronized void reset() {
        data = Data.load();
        CALLS.clear();
    }

    /** "path moJson" of each call answered so far, oldest first. */
    public static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<String>(CALLS);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in server on " + address() + ", seed " + data().seedFile());
    }

    /** One request: its path, its parameters (moJson merged with the other form fields) and files. */
    public static class Call {
        public final String path;
        public final JSONObject params;
        public final Map<String, byte[]> files;
        public final Data data;
        final String host;

        Call(String path, JSONObject params, Map<String, byte[]> files, Data data, String host) {
            this.path = path;
            this.params = params;
            this.files = files;
            this.data = data;
            this.host = host;
        }

        /** Full address of a seed file name such as "/files/start.png". */
        public String url(String file) {
            return file == null || file.isEmpty() || !file.startsWith("/") ? file : "http://" + host + file;
        }

        public String str(String key) {
            String s = params.getString(key);
            return s == null ? "" : s.trim();
        }

        public long lng(String key, long dflt) {
            try {
                return Long.parseLong(str(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        public int num(String key, int dflt) {
            return (int) lng(key, dflt);
        }

        /** Long value that must be there. */
        public long need(String key) {
            long v = lng(key, Long.MIN_VALUE);
            if (v == Long.MIN_VALUE) {
                throw new Fail("缺少参数" + key);
            }
            return v;
        }

        /** The logged-in user: the session's, else the account named by the userId parameter. */
        public JSONObject me() {
            JSONObject u = data.user(data.sessionUserId);
            return u != null ? u : data.user(lng("userId", 0));
        }

        public JSONObject meOrFail() {
            JSONObject u = me();
            if (u == null) {
                throw new Fail("请先登录");
            }
            return u;
        }

        /**
         * The student asked about: studentUserId, else the logged-in student, else the logged-in
         * parent's first child. A parent may only ask about his own children.
         */
        public JSONObject student() {
            JSONObject me = me();
            long id = lng("studentUserId", 0);
            if (id == 0 && me != null) {
                id = "S".equals(me.getString("userType")) ? me.getLongValue("userId") : firstChild(me);
            }
            JSONObject s = data.user(id);
            if (s == null || !"S".equals(s.getString("userType"))) {
                throw new Fail("学生不存在");
            }
            if (me != null && !data.mayView(me, id)) {
                throw new Fail("无权查看该学生");
            }
            return s;
        }

        private long firstChild(JSONObject parent) {
            JSONArray ch = parent.getJSONArray("children");
            return ch == null || ch.isEmpty() ? 0 : ch.getJSONObject(0).getLongValue("userId");
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file = data().file(path.substring("/files/".length()));
                send(ex, file == null ? 404 : 200, guessType(path), file == null ? new byte[0] : file);
                return;
            }
            JSONObject params = new JSONObject();
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            readParams(ex, params, files);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + port;
            }
            JSONObject reply = new JSONObject(true);
            int status = 200;
            Handler h = PATHS.get(path);
            if (h == null) {
                status = 404;
                reply.put("result", 0);
                reply.put("msg", "no such path: " + path);
            } else {
                Data d = data();
                CALLS.add(path + " " + params.toJSONString());
                try {
                    Object out;
                    synchronized (d) {
                        out = h.handle(new Call(path, params, files, d, host));
                    }
                    if (out instanceof Page) {
                        send(ex, 200, "text/html;charset=UTF-8", ((Page) out).html.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    reply.put("result", 1);
                    reply.put("msg", "");
                    reply.put("data", absolute(out, host));
                } catch (Fail f) {
                    reply.put("result", f.result);
                    reply.put("msg", f.getMessage());
                } catch (RuntimeException e) {
                    status = 500;
                    reply.put("result", 500);
                    reply.put("msg", String.valueOf(e));
                }
            }
            send(ex, status, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Seed values naming "/files/..." become full addresses on the host the client used. */
    private static Object absolute(Object v, String host) {
        if (v instanceof String && ((String) v).startsWith("/files/")) {
            return "http://" + host + v;
        }
        if (v instanceof Map) {
            JSONObject o = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                o.put(String.valueOf(e.getKey()), absolute(e.getValue(), host));
            }
            return o;
        }
        if (v instanceof List) {
            JSONArray a = new JSONArray();
            for (Object o : (List<?>) v) {
                a.add(absolute(o, host));
            }
            return a;
        }
        return v;
    }

    private static void readParams(HttpExchange ex, JSONObject params, Map<String, byte[]> files) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, fields);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/")) {
            multipart(body, type, fields, files);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                fields.put("moJson", text);
            } else {
                form(text, fields);
            }
        }
        String mo = fields.remove("moJson");
        if (mo != null && mo.trim().startsWith("{")) {
            try {
                JSONObject o = JSON.parseObject(mo);
                params.putAll(o);
                // Parameters nested one level down (in an object or a JSON string) count as well,
                // where the top level does not already name them.
                for (Object v : o.values()) {
                    JSONObject inner = null;
                    if (v instanceof JSONObject) {
                        inner = (JSONObject) v;
                    } else if (v instanceof String && ((String) v).trim().startsWith("{")) {
                        try {
                            inner = JSON.parseObject((String) v);
                        } catch (RuntimeException ignored) {
                        }
                    }
                    if (inner != null) {
                        for (Map.Entry<String, Object> e : inner.entrySet()) {
                            if (!params.containsKey(e.getKey())) {
                                params.put(e.getKey(), e.getValue());
                            }
                        }
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (!params.containsKey(e.getKey())) {
                params.put(e.getKey(), e.getValue());
            }
        }
    }

    private static void form(String text, Map<String, String> fields) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4;
            int to = Math.max(from, next - 2); // drop the CRLF before the delimiter
            byte[] content = new byte[to - from];
            System.arraycopy(body, from, content, 0, content.length);
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) {
                    files.put(name, content);
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String part : head.split("[;\r\n]")) {
            part = part.trim();
            if (part.startsWith(key + "=")) {
                return part.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String guessType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".html")) return "text/html;charset=UTF-8";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }
}
