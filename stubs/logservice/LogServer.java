// Stand-in for the error log service, which can't be had here: a small HTTP server that takes
// web-tracking entries (GET /logstores/<store>/track?key=value...), keeps them and prints them.
// Start it with: java -cp target/classes logservice.LogServer [port]
package logservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request under /logstores/ whose path ends in /track becomes an ordered map: the store name
 * first, then each URL-decoded query pair, where a later duplicate key overwrites an earlier one
 * and pairs without a key are skipped. Other paths get 404, and no response has a body.
 */
public class LogServer {
    public static final int DEFAULT_PORT = 18765;
    public final List<Map<String, String>> entries = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpServer server;

    private LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/logstores/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                int code = 404;
                if (path.endsWith("/track")) {
                    Map<String, String> entry = new LinkedHashMap<>();
                    entry.put("logstore", path.substring("/logstores/".length(), path.length() - "/track".length()));
                    String query = exchange.getRequestURI().getRawQuery();
                    for (String pair : query == null ? new String[0] : query.split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            entry.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                        }
                    }
                    entries.add(entry);
                    System.out.println("log entry: " + entry);
                    code = 200;
                }
                exchange.sendResponseHeaders(code, -1);
                exchange.close();
            }
        });
        server.start();
    }

    public static LogServer start(int port) throws IOException {
        return new LogServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("log service listening on 127.0.0.1:" + port);
    }
}
