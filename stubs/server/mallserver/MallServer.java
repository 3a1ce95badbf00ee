/*
 * Stand-in for the mall's API server, which can't be had here: a small HTTP server on 127.0.0.1
 * (a free port) for tests and runs on this machine. It serves the two calls the app makes:
 * /mobile/appSetting.do keeps each member's three flags, and /mobile/verifyOrder.do tells whether
 * an order is paid. Like any payment stand-in it answers unpaid unless a test marks an order paid.
 */
package mallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MallServer {
    private final HttpServer server;
    private final Map<String, String> memberFlags = new ConcurrentHashMap<>();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    public MallServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void markPaid(String orderCode) {
        paidOrders.add(orderCode);
    }

    /** The member's flags as "appAutoLoginFlag/alramYn/marketingYn", or null before any setting. */
    public String getFlags(String memberId) {
        return memberFlags.get(memberId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        String result;
        switch (exchange.getRequestURI().getPath()) {
            case "/mobile/appSetting.do":
                result = appSetting(params);
                break;
            case "/mobile/verifyOrder.do":
                result = paidOrders.contains(params.getOrDefault("orderCode", "")) ? "success" : "fail";
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = ("{\"result\":\"" + result + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String appSetting(Map<String, String> params) {
        String memberId = params.get("memberId");
        String autoLogin = params.get("appAutoLoginFlag");
        String alram = params.get("alramYn");
        String marketing = params.get("marketingYn");
        if (memberId == null || memberId.isEmpty() || !isFlag(autoLogin) || !isFlag(alram) || !isFlag(marketing)) {
            return "fail";
        }
        memberFlags.put(memberId, autoLogin + "/" + alram + "/" + marketing);
        return "success";
    }

    private static boolean isFlag(String value) {
        return "Y".equals(value) || "N".equals(value);
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
