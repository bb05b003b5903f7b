/*
 * Stand-in for the tips API server (api.example) and the league-logo hosts (tips.example,
 * media.example), which can't be had here. It holds the tips of a JSON data file (an array of
 * tips, with the keys of app.tips.model.MatchItem) and answers
 * GET /guesstips/api/v1/{wontips|freetips|premiumtips}/KEY with {"status": ..., "matches": [...]}:
 * the won tips (status "won"), the free ones (tip type "9") or the premium ones (tip type "8").
 * A wrong key gets an answer with a single key. GET /uploads/league/NAME serves the file NAME
 * from the data file's folder.
 */
package tipsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public class TipsApiServer {

    /** Each list's rule: the key that a tip of the list has, and its value. */
    private static final Map<String, String[]> LISTS = Map.of(
            "wontips", new String[] {"status", "won"},
            "freetips", new String[] {"tipType", "9"},
            "premiumtips", new String[] {"tipType", "8"});

    /** Starts the server on a free loopback port; its address is http://127.0.0.1:PORT. */
    public static HttpServer start(Path data, String key) throws IOException {
        JsonArray tips = JsonParser.parseString(Files.readString(data)).getAsJsonArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/guesstips/api/v1/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String[] rule = path.length == 6 ? LISTS.get(path[4]) : null;
            if (rule == null) {
                send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer = new JsonObject();
            if (!path[5].equals(key)) {
                answer.addProperty("error", "invalid key");
            } else {
                JsonArray matches = new JsonArray();
                for (JsonElement tip : tips) {
                    if (rule[1].equals(tip.getAsJsonObject().get(rule[0]).getAsString())) {
                        matches.add(tip);
                    }
                }
                answer.addProperty("status", "success");
                answer.add("matches", matches);
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/uploads/league/", exchange -> {
            Path logo = data.resolveSibling(Path.of(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(logo)) {
                send(exchange, 200, "image/png", Files.readAllBytes(logo));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
