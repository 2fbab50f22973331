/*
 * Stand-in for the OSS file server that OssFileClient talks to; it is not the real server. JDK only,
 * files kept in memory. Start it with: java stubs/oss/OssServer.java PORT
 *
 *   POST /oss/upload          multipart/form-data, part "file" and optional field "flag"
 *                             -> {"id":"…","filename":"…","url":"/oss/resource/…"}
 *   GET  /oss/download/{id}   the bytes, with Content-Disposition: attachment; filename="<URL-encoded>"
 *   GET  /oss/resource/{id}   the bytes
 */
package oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OssServer {

    /** One upload as it was kept: the part's filename, the flag field (null when not sent), the bytes. */
    public record StoredFile(String filename, String flag, byte[] bytes) {
    }

    public final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();
    private final HttpServer server;

    public OssServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oss/upload", this::upload);
        server.createContext("/oss/download/", exchange -> send(exchange, "/oss/download/", true));
        server.createContext("/oss/resource/", exchange -> send(exchange, "/oss/resource/", false));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)")
            .matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
        boundary.find();
        // ISO-8859-1 maps each byte to one char, so the file bytes survive the split unchanged
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String filename = null;
        String flag = null;
        byte[] bytes = null;
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = utf8(part.substring(0, headerEnd));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = param(headers, "\\bname");
            if ("file".equals(name)) {
                filename = param(headers, "filename");
                bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if ("flag".equals(name)) {
                flag = utf8(content);
            }
        }
        if (bytes == null) {
            reply(exchange, 400, new byte[0]);
            return;
        }
        String id = String.valueOf(ids.incrementAndGet());
        files.put(id, new StoredFile(filename, flag, bytes));
        String json = "{\"id\":\"" + id + "\",\"filename\":\"" + jsonText(filename) + "\",\"url\":\"/oss/resource/" + id + "\"}";
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, String prefix, boolean attachment) throws IOException {
        StoredFile file = files.get(exchange.getRequestURI().getPath().substring(prefix.length()));
        if (file == null) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        if (attachment) {
            exchange.getResponseHeaders().set("Content-Disposition",
                "attachment; filename=\"" + URLEncoder.encode(file.filename(), StandardCharsets.UTF_8) + "\"");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        reply(exchange, 200, file.bytes());
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String param(String headers, String name) {
        Matcher matcher = Pattern.compile(name + "=\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static String jsonText(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void main(String[] args) throws IOException {
        OssServer server = new OssServer(Integer.parseInt(args[0]));
        System.out.println("OSS stand-in listening on http://localhost:" + server.port());
    }
}
