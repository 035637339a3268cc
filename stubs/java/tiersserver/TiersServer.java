package tiersserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the RMTiers tiers server: answers GET /tiers with a JSON file, read afresh for each request.
 * Usage: TiersServer <players.json> <port> (0: any free port); bound to 127.0.0.1.
 */
public final class TiersServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("Tiers server up at http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(Path players, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[0];
            int status = 404;
            if (exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().equals("/tiers")) {
                body = Files.readAllBytes(players);
                status = 200;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream response = exchange.getResponseBody()) {
                response.write(body);
            }
        });
        server.start();
        return server;
    }
}
