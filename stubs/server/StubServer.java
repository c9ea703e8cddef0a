// Stands in for the app's own backend server: serves config, images and status from a data dir, accepts reports.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Executors;

public class StubServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]), args.length > 2 ? Path.of(args[2]) : null);
    }

    public static HttpServer start(int port, Path dataDir, Path logFile) throws IOException {
        Path root = dataDir.toAbsolutePath().normalize();
        Path log = logFile != null ? logFile : root.resolveSibling("server.log");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> handle(ex, root, log));
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex, Path root, Path log) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        String name = path.startsWith("/") ? path.substring(1) : path;
        String last = name.substring(name.lastIndexOf('/') + 1);
        Path file = root.resolve(name).normalize();
        byte[] body = null;
        int status = 404;
        if (last.startsWith("zglos_") || last.equals("powiadomienia_push")) {
            body = new byte[0];
            status = 200;
        } else if (ex.getRequestMethod().equals("GET") && file.startsWith(root) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
            status = 200;
            ex.getResponseHeaders().set("Content-Type", type(last));
        }
        String query = ex.getRequestURI().getRawQuery();
        String line = ex.getRequestMethod() + " " + path + (query != null ? "?" + query : "") + " -> " + status;
        synchronized (StubServer.class) {
            Files.writeString(log, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            System.out.println(line);
            System.out.flush();
        }
        ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "json": return "application/json";
            case "txt": return "text/plain";
            case "jpg": return "image/jpeg";
            case "png": return "image/png";
            default: return "application/octet-stream";
        }
    }
}
