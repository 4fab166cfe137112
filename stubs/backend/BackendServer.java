// Stand-in for the app's backend server and the card gateway (they cannot be had here): the HTTP side.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend (webservices/...) and the card gateway (apiv2/..., apiv3/...: Gateway). In-memory data seeded from seed.json.
 */
public class BackendServer {
    private final HttpServer server;
    private Services services;
    private Gateway gateway;
    private final byte[] placeholder;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        services = new Services(this);
        gateway = new Gateway(this);
        placeholder = solidPng();
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the seed data, as freshly started. */
    public synchronized void reset() {
        services = new Services(this);
        gateway = new Gateway(this);
    }

    public String invitePasswordFor(String email) {
        return services.invitePasswordFor(email);
    }

    public String resetKeyFor(String email) {
        return services.resetKeyFor(email);
    }

    public String loginTokenOf(String email) {
        return services.loginTokenOf(email);
    }

    /** Billing: a seeded plan is unpaid and no licence or promo code is valid until a test's own call makes it so. */
    public void activateMembership(String userId) {
        services.activateMembership(userId);
    }

    public void addLicenceCode(String code) {
        services.addCode(code);
    }

    public void setOrderStatus(String orderId, String status) {
        services.setOrderStatus(orderId, status);
    }

    public void setCodStatus(String codId, String mainStatus) {
        services.setCodStatus(codId, mainStatus);
    }

    public void setOutletHours(String outletId, String open, String close) {
        services.setOutletHours(outletId, open, close);
    }

    /** The card gateway's notice to the backend: the order "<user id>-<plan id>" is paid. */
    void orderPaid(String orderId, String transactionId) {
        Services s = services;
        synchronized (s) {
            s.orderPaid(orderId, transactionId);
        }
    }

    /** The card gateway declines every payment unless set to pay. */
    public void setGatewayPays(boolean pays) {
        synchronized (gateway) {
            gateway.pays = pays;
        }
    }

    /** The receipt the gateway sent for a transaction (customer_email, customer_phone, msg, lang), or null. */
    public JsonObject gatewayReceipt(String transactionId) {
        synchronized (gateway) {
            return gateway.receiptFor(transactionId);
        }
    }

    /** The PIN the gateway sends the Amex card holder for a transaction. */
    public String gatewayPin(String amexPinId) {
        synchronized (gateway) {
            return gateway.pinFor(amexPinId);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        try {
            if (path.startsWith("/webservices/")) {
                Map<String, List<String>> params = new LinkedHashMap<>();
                Map<String, byte[]> files = new LinkedHashMap<>();
                String query = ex.getRequestURI().getRawQuery();
                if (query != null && ex.getRequestURI().getRawFragment() != null) {
                    query += "#" + ex.getRequestURI().getRawFragment();
                }
                if (query != null && query.chars().allMatch(ch -> ch < 256)) {
                    query = new String(query.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
                parse(query, params);
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/")) {
                    multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0], params, files);
                } else if (body.length > 0) {
                    parse(new String(body, StandardCharsets.UTF_8), params);
                }
                String name = path.substring("/webservices/".length());
                JsonObject reply;
                synchronized (services) {
                    reply = services.call(name, params, files);
                }
                send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
                        String.valueOf(reply == null ? Services.msg(0, "Unknown service " + name) : reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/") || path.startsWith("/assets/")) {
                byte[] img;
                synchronized (services) {
                    img = services.uploaded(path.substring(1));
                }
                send(ex, 200, "image/png", img != null ? img : placeholder);
            } else if (path.startsWith("/ads/")) {
                String page;
                synchronized (services) {
                    page = services.adPage(path.substring("/ads/".length()));
                }
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", String.valueOf(page).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/apiv2/") || path.startsWith("/apiv3/")) {
                Map<String, List<String>> params = new LinkedHashMap<>();
                parse(ex.getRequestURI().getRawQuery(), params);
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                String reply;
                synchronized (gateway) {
                    reply = gateway.call(path.substring(1), params);
                }
                send(ex, reply == null ? 404 : 200, reply != null && reply.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                        (reply == null ? "{\"result\":\"Not found\"}" : reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "application/json; charset=utf-8", "{\"status\":0,\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", String.valueOf(Services.msg(0, "Server error")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void parse(String raw, Map<String, List<String>> params) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, List<String>> params, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (split < 0 || n < 0 || n > split) {
                continue;
            }
            String head = part.substring(0, split);
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (head.contains("filename=")) {
                files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.computeIfAbsent(name, k -> new ArrayList<>())
                        .add(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] solidPng() throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, new Color(0x4A90D9).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
