/*
 * Working replacement for the app's launch server, which can't be had here (see README).
 * Answers GET /games/init?game_id=ID from a data file holding one entry per game id:
 * {"result": <the entry>} for a known id, {"error": ...} without "result" for any other.
 */
package launchserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchServer {
    public static final File GAMES = new File("stubs/launch-server/games.json");

    private final HttpServer server;

    /** Starts serving the games file on a free port of this machine. */
    public LaunchServer(final File games) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/games/init", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                String gameId = query != null && query.startsWith("game_id=") ? query.substring(8) : "";
                String body;
                try {
                    JSONObject entry = new JSONObject(new String(Files.readAllBytes(games.toPath()), StandardCharsets.UTF_8)).optJSONObject(gameId);
                    body = entry != null ? new JSONObject().put("result", entry).toString()
                            : new JSONObject().put("error", "unknown game " + gameId).toString();
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
    }

    /** The base URL that appucino.base_url is set to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
