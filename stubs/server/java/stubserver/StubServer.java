/*
 * Stand-in for the app's web services (config, channel list, radio API, programme feeds, schedule
 * and weekly pages, news, stream pages, error report), which can't be had here. It serves the
 * files under stubs/server/data: a request for http://HOST/PATH?QUERY is answered with
 * data/HOST/PATH@QUERY when that file exists, else data/HOST/PATH (data/HOST/PATH/index.html for a
 * folder). data/encoded.properties names the answers that the app decodes with RadioLog: "whole"
 * encodes the whole file, "section:KEY" answers {"KEY": encoded file}. The key is the app's own
 * R.string.log_key, read from src/main/res/values/strings.xml. Every request is recorded.
 * The app's host names reach it through the JVM hosts file the build writes (-Djdk.net.hosts.file).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One request as the server saw it. */
    public static class Request {
        public final String method, host, path, query, body;

        Request(String method, String host, String path, String query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private static StubServer instance;

    private final File dataDir;
    private final byte[] key;
    private final Properties encoded = new Properties();
    private final Map<String, String> overrides = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final Map<String, Long> delays = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    private StubServer(File dataDir, byte[] key) throws IOException {
        this.dataDir = dataDir;
        this.key = key;
        File props = new File(dataDir, "encoded.properties");
        if (props.exists()) {
            try (InputStream in = new FileInputStream(props)) {
                encoded.load(in);
            }
        }
    }

    /** Starts the server once per JVM (or again after stop) and returns it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            File data = new File(System.getProperty("stub.data", "stubs/server/data"));
            String strings = new String(Files.readAllBytes(new File(System.getProperty("stub.strings",
                    new File(data, "../../../src/main/res/values/strings.xml").getPath())).toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<string name=\"log_key\">([^<]*)</string>").matcher(strings);
            if (!m.find()) {
                throw new IOException("log_key not found in strings.xml");
            }
            instance = new StubServer(data, m.group(1).getBytes(StandardCharsets.UTF_8));
        }
        if (instance.server == null) {
            instance.listen();
        }
        return instance;
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"),
                Integer.getInteger("stub.port", 80)), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Closes the port, so the app's requests fail as with no network. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Answers HOST/PATH (no query) with another data file, relative to the data folder. */
    public void override(String hostPath, String dataFile) {
        overrides.put(hostPath, dataFile);
    }

    /** Answers HOST/PATH (no query) with this HTTP status and no body. */
    public void fail(String hostPath, int status) {
        failures.put(hostPath, status);
    }

    /** Answers HOST/PATH (no query) only after this many milliseconds. */
    public void delay(String hostPath, long millis) {
        delays.put(hostPath, millis);
    }

    /** Drops overrides, failures, delays and the recorded requests. */
    public void reset() {
        overrides.clear();
        failures.clear();
        delays.clear();
        requests.clear();
    }

    /** The requests received for HOST/PATH (no query), oldest first. */
    public List<Request> received(String hostPath) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if ((r.host + r.path).equals(hostPath)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The app's encoding, the reverse of RadioLog.decodeWithKey: Base64, XOR with the key, Base64. */
    public String encode(String plain) {
        byte[] inner = Base64.getEncoder().encode(plain.getBytes(StandardCharsets.UTF_8));
        byte[] xored = new byte[inner.length];
        for (int i = 0; i < inner.length; i++) {
            xored[i] = (byte) (inner[i] ^ key[i % key.length]);
        }
        return Base64.getEncoder().encodeToString(xored);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            requests.add(new Request(exchange.getRequestMethod(), host, path, query, body));

            String hostPath = host + path;
            Long delay = delays.get(hostPath);
            if (delay != null) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            Integer status = failures.get(hostPath);
            if (status != null) {
                send(exchange, status, new byte[0], "text/plain");
                return;
            }
            File file = findFile(hostPath, query);
            if (file == null) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            byte[] content = Files.readAllBytes(file.toPath());
            String rule = encoded.getProperty(hostPath);
            if (rule != null) {
                String enc = encode(new String(content, StandardCharsets.UTF_8));
                if (rule.startsWith("section:")) {
                    enc = "{\"" + rule.substring("section:".length()) + "\":\"" + enc + "\"}";
                }
                content = enc.getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, content, contentType(file.getName()));
        } finally {
            exchange.close();
        }
    }

    private File findFile(String hostPath, String query) {
        String override = overrides.get(hostPath);
        if (override != null) {
            return new File(dataDir, override);
        }
        File plain = new File(dataDir, hostPath);
        if (query != null) {
            File withQuery = new File(dataDir, hostPath + "@" + query);
            if (withQuery.isFile()) {
                return withQuery;
            }
        }
        if (plain.isDirectory()) {
            plain = new File(plain, "index.html");
        }
        return plain.isFile() ? plain : null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json") || name.endsWith(".php")) return "application/json; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        return "text/plain; charset=utf-8";
    }

    private static void send(HttpExchange exchange, int status, byte[] content, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        if (content.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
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
}
