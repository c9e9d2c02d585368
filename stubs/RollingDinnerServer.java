/*
 * Stand-in for the RollingDinner server, which can't be had here. It serves the ingredients of
 * stubs/ingredients.txt and the recipes of stubs/recipes.txt (plain UTF-8, one record a line, fields
 * split by '|') as the HTML pages the app reads, every text hex-encoded in ISO-8859-1 as Converter
 * decodes it. Run it alone from the project root: java stubs/RollingDinnerServer.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RollingDinnerServer {

    private static final int PAGE = 10;

    /** Ingredient fields: id, activated, group, expires, English name, Spanish name. */
    private static final List<String[]> INGREDIENTS = read("ingredients.txt");
    /**
     * Recipe fields: id, activated, needed codes joined by '-', then name, ingredients ('#' between
     * lines) and elaboration, each in English and then in Spanish.
     */
    private static final List<String[]> RECIPES = read("recipes.txt");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8087;
        start(port);
        System.out.println("RollingDinner server stand-in on http://localhost:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ingredients", exchange -> reply(exchange, ingredients(query(exchange))));
        server.createContext("/recipes", exchange -> reply(exchange, recipes(query(exchange))));
        server.start();
        return server;
    }

    /** GET /ingredients?lang=L&page=N gives the N-th ten of the file, ?lang=L&params=A-B every listed ID. */
    private static String ingredients(Map<String, String> query) {
        int name = "es".equals(query.get("lang")) ? 5 : 4;
        List<String[]> chosen = new ArrayList<>();
        if (query.containsKey("params")) {
            Set<String> ids = new HashSet<>(Arrays.asList(query.get("params").split("-")));
            for (String[] ingredient : INGREDIENTS) {
                if (ids.contains(ingredient[0]))
                    chosen.add(ingredient);
            }
        } else {
            int first = Integer.parseInt(query.getOrDefault("page", "0")) * PAGE;
            chosen = INGREDIENTS.subList(Math.min(first, INGREDIENTS.size()), Math.min(first + PAGE, INGREDIENTS.size()));
        }
        // Ingredients that share an ID go in one div, in the order of the file
        Map<String, StringBuilder> divs = new LinkedHashMap<>();
        for (String[] ingredient : chosen) {
            divs.computeIfAbsent(ingredient[0], id -> new StringBuilder()).append("<div class=\"ingredient\"><a class=\"a-details\">")
                    .append(span("activated", ingredient[1])).append(span("group", ingredient[2]))
                    .append(span("expires", ingredient[3])).append(hex(ingredient[name])).append("</a></div>");
        }
        StringBuilder body = new StringBuilder();
        divs.forEach((id, div) -> body.append("<div id=\"").append(id).append("\">").append(div).append("</div>"));
        return body.toString();
    }

    /** GET /recipes?lang=L&params=A-B gives every recipe whose needed codes are all listed. */
    private static String recipes(Map<String, String> query) {
        int lang = "es".equals(query.get("lang")) ? 1 : 0;
        Set<String> codes = new HashSet<>(Arrays.asList(query.getOrDefault("params", "").split("-")));
        StringBuilder body = new StringBuilder();
        for (String[] recipe : RECIPES) {
            if (!codes.containsAll(Arrays.asList(recipe[2].split("-"))))
                continue;
            body.append("<div id=\"").append(recipe[0]).append("\"><div class=\"recipes\"><a class=\"a-details\">")
                    .append(span("activated", recipe[1])).append(span("name", recipe[3 + lang]))
                    .append(span("ingredients", recipe[5 + lang])).append(hex(recipe[7 + lang])).append("</a></div></div>");
        }
        return body.toString();
    }

    private static String span(String type, String text) {
        return "<span class=\"" + type + "\">" + hex(text) + "</span>";
    }

    private static String hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.ISO_8859_1))
            hex.append(String.format("%02X", b & 0xFF));
        return hex.toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        return query;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] page = ("<html><head><title>RollingDinner</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    private static List<String[]> read(String file) {
        List<String[]> records = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs", file), StandardCharsets.UTF_8)) {
                if (!line.isEmpty())
                    records.add(line.split("\\|"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Run from the project root: stubs/" + file + " not found", e);
        }
        return records;
    }
}
