/*
 * Stand-in for the app's web service (https://api.example/index.php/api), which can't be had here.
 * A small HTTP server on the JDK alone that answers the three requests of the download services
 * from a data file of regions, servers, troop speeds and villages (stubs/api/data.tsv):
 *   GET /index.php/api/regions   {"result":[regions]}
 *   GET /index.php/api/servers   {"result":[servers]}
 *   GET /index.php/api/server/{server}/search/{x}/{y}/{troop}
 *        {"error":false,"result":[that server's villages, nearest to x|y first, with the troop's
 *        travel time as H:MM:SS]}, or {"error":true} for an unknown server or troop.
 * Start: java -cp target/test-classes apistub.ApiServer <port> [data file]
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class ApiServer {

    private static final String BASE = "/index.php/api/";

    private final List<String> regions = new ArrayList<>();
    private final List<String> servers = new ArrayList<>();
    private final Map<String, List<String[]>> villages = new HashMap<>();
    private final Map<String, Double> speeds = new HashMap<>();
    private final HttpServer http;

    public ApiServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            switch (f[0]) {
                case "region":
                    regions.add("{\"id\":" + f[1] + ",\"name\":" + quote(f[2]) + "}");
                    break;
                case "server":
                    servers.add("{\"id\":" + quote(f[1]) + ",\"country_id\":" + f[2] + ",\"url\":" + quote(f[3])
                            + ",\"displayedName\":" + quote(f[4]) + ",\"kingdoms\":" + f[5] + "}");
                    villages.put(f[1], new ArrayList<>());
                    break;
                case "troop":
                    speeds.put(f[1], Double.parseDouble(f[2]));
                    break;
                case "village":
                    villages.get(f[1]).add(f);
                    break;
                default:
                    throw new IOException("unknown line in " + data + ": " + line);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(BASE, this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(BASE.length()).split("/");
        String body;
        if (path.length == 1 && path[0].equals("regions")) {
            body = "{\"result\":" + list(regions) + "}";
        } else if (path.length == 1 && path[0].equals("servers")) {
            body = "{\"result\":" + list(servers) + "}";
        } else if (path.length == 6 && path[0].equals("server") && path[2].equals("search")) {
            body = search(path[1], path[3], path[4], path[5]);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String search(String server, String xValue, String yValue, String troop) {
        List<String[]> found = villages.get(server);
        Double speed = speeds.get(troop);
        if (found == null || speed == null) {
            return "{\"error\":true}";
        }
        int x;
        int y;
        try {
            x = Integer.parseInt(xValue);
            y = Integer.parseInt(yValue);
        } catch (NumberFormatException e) {
            return "{\"error\":true}";
        }
        List<String[]> sorted = new ArrayList<>(found);
        sorted.sort(Comparator.comparingDouble(v -> distance(v, x, y)));
        List<String> result = new ArrayList<>();
        for (String[] v : sorted) {
            long seconds = Math.round(distance(v, x, y) / speed * 3600);
            String time = String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
            result.add("{\"name\":" + quote(v[2]) + ",\"x\":" + v[3] + ",\"y\":" + v[4] + ",\"population\":" + v[5]
                    + ",\"player\":{\"name\":" + quote(v[6]) + "},\"time\":" + quote(time) + "}");
        }
        return "{\"error\":false,\"result\":" + list(result) + "}";
    }

    private static double distance(String[] village, int x, int y) {
        return Math.hypot(Integer.parseInt(village[3]) - x, Integer.parseInt(village[4]) - y);
    }

    private static String list(List<String> items) {
        StringJoiner joiner = new StringJoiner(",", "[", "]");
        items.forEach(joiner::add);
        return joiner.toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/api/data.tsv");
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), data);
        System.out.println("web-service stand-in on http://127.0.0.1:" + server.getPort() + "/index.php/api");
    }
}
