// Stand-in for the app's servers (config file, wrapper script CDN, EzPush REST), on the localhost port
// that the app's settings name: answers each path with what was set for it, and records requests.
// As a JUnit rule it runs for each test.
package com.bralevo.wpl.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.rules.ExternalResource;

public final class StubServer extends ExternalResource {
    public static final int PORT = 18765;

    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private HttpServer server;
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    /**
     * Binds the port and serves the config file kept beside this class and the wrapper script asset;
     * after a stop, serves these defaults again.
     */
    public StubServer open() throws IOException {
        serve("/config.json", 200, resource("stub-config.json"));
        serve("/android_wpl_wrapper_interface_2.js", 200,
                new String(Files.readAllBytes(Paths.get("src/main/assets/android_wpl_wrapper_interface_2.js")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            requests.add(new Request(exchange.getRequestMethod(), path, new String(body, StandardCharsets.UTF_8)));
            // Paths with no answer set: POSTs (the EzPush calls) succeed with an empty JSON object.
            Object[] answer = answers.getOrDefault(path,
                    "POST".equals(exchange.getRequestMethod()) ? new Object[]{200, "{}"} : new Object[]{404, ""});
            byte[] out = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) answer[0], out.length == 0 ? -1 : out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        server.start();
        return this;
    }

    @Override
    protected void before() throws IOException {
        open();
    }

    @Override
    protected void after() {
        stop();
    }

    public static String resource(String name) throws IOException {
        return new String(readAll(StubServer.class.getClassLoader().getResourceAsStream(name)), StandardCharsets.UTF_8);
    }

    public void serve(String path, int status, String body) {
        answers.put(path, new Object[]{status, body});
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            return in.readAllBytes();
        }
    }
}
