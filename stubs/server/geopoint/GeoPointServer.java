/*
 * Stand-in for the GeoPoint web API, which can't be reached from here: search.php and
 * welldetails.php over the wells and rigs in wells.csv beside this file.
 * Run alone from the project's folder: java stubs/server/geopoint/GeoPointServer.java 8080
 * Tests start it in-process on 127.0.0.1 with start(0, ...).
 */
package geopoint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeoPointServer {
    public static final String DATA_FILE = "stubs/server/geopoint/wells.csv";
    private static final String[] FIELDS = {"id", "name", "type", "company", "state", "lat", "lon", "blat", "blon"};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("GeoPoint stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int iPort, String sDataFile) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String sLine : Files.readAllLines(Paths.get(sDataFile), StandardCharsets.UTF_8)) {
            if (!sLine.isBlank()) {
                rows.add(sLine.split(",", -1));
            }
        }
        rows.remove(0); // the header

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", iPort), 0);
        // Names holding sval, any case, in the given state if one is given: id, name and type each
        server.createContext("/search.php", exchange -> {
            Map<String, String> query = query(exchange);
            String sVal = query.getOrDefault("sval", "").toLowerCase(Locale.ROOT);
            String sState = query.getOrDefault("state", "");
            StringBuilder results = new StringBuilder();
            for (String[] row : rows) {
                if (row[1].toLowerCase(Locale.ROOT).contains(sVal) && (sState.isEmpty() || sState.equalsIgnoreCase(row[4]))) {
                    results.append(results.length() == 0 ? "" : ",").append(json(row, 3));
                }
            }
            send(exchange, 200, "{\"formid\":1,\"results\":[" + results + "]}");
        });
        // One row with every field, or 404
        server.createContext("/welldetails.php", exchange -> {
            String sApi = query(exchange).get("api");
            for (String[] row : rows) {
                if (row[0].equals(sApi)) {
                    send(exchange, 200, json(row, FIELDS.length));
                    return;
                }
            }
            send(exchange, 404, "{}");
        });
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String sQuery = exchange.getRequestURI().getRawQuery();
        for (String sPair : sQuery == null ? new String[0] : sQuery.split("&")) {
            String[] kv = sPair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** The row's first n fields as a JSON object; the coordinates as numbers. */
    private static String json(String[] row, int n) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < n; i++) {
            String sValue = i >= 5 ? row[i] : "\"" + row[i].replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            json.append(i == 0 ? "" : ",").append("\"").append(FIELDS[i]).append("\":").append(sValue);
        }
        return json.append("}").toString();
    }

    private static void send(HttpExchange exchange, int iCode, String sBody) throws IOException {
        byte[] body = sBody.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(iCode, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
