/*
 * Stand-in for the publisher's update server (a host, not rebuilt), for the tests and the start
 * run. It answers a version check from the "ver" it is sent: "0" when that is the newest version
 * it serves, else the address of the update file on itself, with X-Mandatory 1 when "ver" is below
 * the oldest version still supported, and no X-Mandatory otherwise. A version it can't read gets
 * 400. It serves the update file at that address.
 */
package com.solsatra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateServer implements AutoCloseable {
    /** The port that the text table's URL-UPDATE names. */
    public static final int PORT = 8085;

    public final List<Map<String, String>> checks = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final String newest;
    private final String oldestSupported;
    private final byte[] updateFile;

    public UpdateServer(String newest, String oldestSupported, byte[] updateFile) throws IOException {
        this.newest = newest;
        this.oldestSupported = oldestSupported;
        this.updateFile = updateFile;
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/update/check", this::check);
        server.createContext("/update/file", exchange -> answer(exchange, 200, this.updateFile));
        server.start();
    }

    private void check(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI());
        checks.add(query);
        String version = query.getOrDefault("ver", "");
        if (!version.matches("\\d+(\\.\\d+)*")) {
            answer(exchange, 400, new byte[0]);
        } else if (compare(version, newest) >= 0) {
            answer(exchange, 200, "0".getBytes(StandardCharsets.UTF_8));
        } else {
            if (compare(version, oldestSupported) < 0) exchange.getResponseHeaders().add("X-Mandatory", "1");
            String link = "http://localhost:" + PORT + "/update/file?ver=" + newest;
            answer(exchange, 200, link.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parse(URI uri) {
        Map<String, String> query = new HashMap<>();
        for (String pair : uri.getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** Compares dotted versions part by part, a missing part counting as 0. */
    private static int compare(String a, String b) {
        String[] left = a.split("\\."), right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = Integer.compare(i < left.length ? Integer.parseInt(left[i]) : 0,
                    i < right.length ? Integer.parseInt(right[i]) : 0);
            if (difference != 0) return difference;
        }
        return 0;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
