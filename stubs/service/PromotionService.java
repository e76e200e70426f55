// Stand-in for the promotions web service, which can't be had: serves the promotions of a
// tab-separated file as the JSON array the app reads, on 127.0.0.1:80 until stopped.
// Run: java stubs/service/PromotionService.java FILE
// Each line of FILE is one promotion, its seven fields in the order of Promotion's KEY_ constants.
package service;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class PromotionService {

    static final String PATH = "/PromotionService.svc/GetNordstromData";
    static final String[] KEYS = {"advertisername", "clickurl", "couponcode", "couponrestriction",
            "offerdescription", "offerenddate", "offerstartdate"};

    public static void main(String[] args) throws IOException {
        Start(Path.of(args[0]));
    }

    public static HttpServer Start(Path file) throws IOException {
        byte[] body = ToJson(Files.readAllLines(file, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext(PATH, exchange -> {
            boolean get = exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().equals(PATH);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(get ? 200 : 404, get ? body.length : -1);
            if (get) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static String ToJson(List<String> lines) {
        StringBuilder json = new StringBuilder("[");
        for (String line : lines) {
            if (line.isBlank()) {
                continue;
            }
            String[] fields = line.split("\t", -1);
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 0; i < KEYS.length; i++) {
                json.append(i > 0 ? "," : "").append('"').append(KEYS[i]).append("\":\"");
                for (char c : (i < fields.length ? fields[i] : "").toCharArray()) {
                    if (c == '"' || c == '\\') {
                        json.append('\\').append(c);
                    } else if (c < 0x20) {
                        json.append(String.format("\\u%04x", (int) c));
                    } else {
                        json.append(c);
                    }
                }
                json.append('"');
            }
            json.append('}');
        }
        return json.append(']').toString();
    }
}
