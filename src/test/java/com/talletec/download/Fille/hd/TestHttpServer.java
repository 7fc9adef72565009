package com.talletec.download.Fille.hd;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small HTTP server on 127.0.0.1 for the tests: serves the bodies put under a path, honours "Range: bytes=a-b"
 * with 206 unless ranges are switched off, answers 404 for unknown paths and 401 for paths that need Basic auth.
 * A delay per write slows a transfer down so that a test can pause or cancel it midway. As a JUnit rule it stops
 * after each test.
 */
public class TestHttpServer extends ExternalResource {

    private final HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> types = new ConcurrentHashMap<String, String>();
    private final Map<String, String> credentials = new ConcurrentHashMap<String, String>();
    public volatile boolean ranges = true;
    public volatile boolean sendLength = true;
    public volatile int delayMsPer8k = 0;
    /** The delay applies only to the bytes from delayFrom up to delayBelow; the rest of a file goes at full speed. */
    public volatile long delayFrom = 0;
    public volatile long delayBelow = Long.MAX_VALUE;
    public final AtomicInteger requests = new AtomicInteger();
    public final AtomicInteger rangeRequests = new AtomicInteger();
    /** The Range header of every request that carried one, in arrival order. */
    public final List<String> rangeHeaders = new CopyOnWriteArrayList<String>();

    public TestHttpServer() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Serves body at path with the given content type; returns the full URL. */
    public String put(String path, byte[] body, String type) {
        bodies.put(path, body);
        types.put(path, type);
        return url(path);
    }

    /** Makes path answer 401 unless the request carries Basic auth for user:password. */
    public void protect(String path, String user, String password) {
        credentials.put(path, "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes()));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    protected void after() {
        stop();
    }

    /** Bytes 0..n-1 of a repeating pattern that shows a misplaced range. */
    public static byte[] pattern(int n) {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) {
            data[i] = (byte) ((i * 31 + i / 251) & 0xff);
        }
        return data;
    }

    private void serve(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        byte[] body = bodies.get(path);
        try {
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String wanted = credentials.get(path);
            if (wanted != null && !wanted.equalsIgnoreCase(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")))) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            exchange.getResponseHeaders().add("Content-Type", types.get(path));
            long start = 0;
            long end = body.length - 1;
            int code = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null) {
                rangeHeaders.add(range);
            }
            if (ranges) {
                exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
                if (range != null && range.startsWith("bytes=")) {
                    rangeRequests.incrementAndGet();
                    String[] parts = range.substring(6).split("-", -1);
                    start = Long.parseLong(parts[0].trim());
                    if (parts.length > 1 && parts[1].trim().length() > 0) {
                        end = Math.min(end, Long.parseLong(parts[1].trim()));
                    }
                    code = 206;
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
                }
            }
            long length = Math.max(0, end - start + 1);
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().add("Content-Length", String.valueOf(length));
                exchange.sendResponseHeaders(code, -1);
                return;
            }
            exchange.sendResponseHeaders(code, sendLength ? (length == 0 ? -1 : length) : 0);
            OutputStream out = exchange.getResponseBody();
            for (long pos = start; pos <= end; pos += 8192) {
                int n = (int) Math.min(8192, end - pos + 1);
                out.write(body, (int) pos, n);
                out.flush();
                if (delayMsPer8k > 0 && pos >= delayFrom && pos < delayBelow) {
                    Thread.sleep(delayMsPer8k);
                }
            }
        } catch (IOException e) {
            // the client went away (paused or cancelled download)
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }
}
