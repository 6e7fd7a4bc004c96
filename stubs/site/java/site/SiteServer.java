/*
 * Stand-in for the web site of the day pages, which no machine here reaches: an HTTP server on
 * 127.0.0.1 that answers a request with ?datum=dd.MM.yyyy with the page stubs/site/pages/<datum>.html,
 * and with 404 for a date it has no page for. Tests and the launcher point the app's page address
 * setting at address().
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class SiteServer {
    public static final Path PAGES = Paths.get("stubs", "site", "pages");

    public final HttpServer server;

    public SiteServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/leben-ist-mehr.html";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String date = "";
        String query = exchange.getRequestURI().getQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("datum=")) {
                date = parameter.substring("datum=".length());
            }
        }
        Path page = PAGES.resolve(date + ".html");
        boolean found = date.matches("\\d{2}\\.\\d{2}\\.\\d{4}") && Files.isRegularFile(page);
        byte[] body = found ? Files.readAllBytes(page) : "Not found".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
