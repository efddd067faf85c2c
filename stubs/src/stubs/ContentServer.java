package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

/**
 * Stand-in for the app's remote content host: the place Resource_Class.remoteDataUrl points to
 * (the catalog Photoanimation.txt) and every thumbnail, GIF frame zip, template and sticker the
 * catalog links to. That host is not reachable here, so this serves the folder stubs/content as it
 * is, over HTTP/1.1 on 127.0.0.1. Runs and tests set
 * {@code Resource_Class.remoteDataUrl = ContentServer.BASE_URL + "Photoanimation.txt"}.
 */
public class ContentServer {
    public static final int PORT = 8765;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";

    // The running server; stop() ends it, so a test needs no reference to it.
    private static HttpServer server;

    /** Serves stubs/content (relative to the project folder, Maven's working directory) on PORT. */
    public static ContentServer start() throws IOException {
        return start(PORT, new File("stubs/content"));
    }

    public static ContentServer start(int port, final File root) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
                File file = new File(root, path);
                boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
                if (!inside || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                String name = file.getName();
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                        : name.endsWith(".zip") ? "application/zip" : "text/plain; charset=utf-8");
                boolean head = "HEAD".equals(exchange.getRequestMethod());
                // Content-Length is the file's size; a HEAD answer sends no body (-1).
                exchange.sendResponseHeaders(200, head ? -1 : body.length);
                if (!head) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        return new ContentServer();
    }

    /** Stops the running server, if any. */
    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Usage: ContentServer [port] [folder]; defaults 8765 and stubs/content. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File root = new File(args.length > 1 ? args[1] : "stubs/content");
        start(port, root);
        System.out.println("Serving " + root.getAbsolutePath() + " on http://127.0.0.1:" + port + "/");
    }
}
