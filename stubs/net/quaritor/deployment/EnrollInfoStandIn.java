/*
 * Stand-in for the deployment server's enrollment service (the real server is not rebuilt): a plain
 * HTTP server on loopback holding one enrollment rule. GET /mc/EnrollInfo/?deviceFamily=N answers
 * the rule as JSON in the shape the agent reads (dsList, siteName, deviceClass, deviceName,
 * rootCertificates, addDeviceRuleId, deviceFamily), whatever family the agent asks with: the agent
 * itself refuses a rule for another family. Every other path answers 404.
 */
package net.quaritor.deployment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class EnrollInfoStandIn implements Closeable {
    private final HttpServer server;
    private final PrintStream out;
    private final JsonObject rule = new JsonObject();

    /**
     * @param servers      the deployment servers of the rule, "host:port"
     * @param deviceFamily the device family the rule is for (4 or 6)
     */
    public EnrollInfoStandIn(int port, String[] servers, String siteName, String deviceClass, int deviceFamily,
                             PrintStream out) throws IOException {
        this.out = out;
        final JsonArray list = new JsonArray();
        for (String server : servers) {
            list.add(server);
        }
        rule.add("dsList", list);
        rule.addProperty("siteName", siteName);
        rule.addProperty("deviceClass", deviceClass);
        rule.addProperty("deviceName", "");
        rule.add("rootCertificates", new JsonArray());
        rule.addProperty("addDeviceRuleId", 1);
        rule.addProperty("deviceFamily", deviceFamily);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public EnrollInfoStandIn start() {
        server.start();
        out.println("[enrollinfo] listening on " + getUrl());
        return this;
    }

    /**
     * @return the enrollment URL to type on the enrollment screen
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/enroll";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        out.println("[enrollinfo] <== " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        byte[] answer = new byte[0];
        int status = 404;
        if (path.startsWith("/mc/EnrollInfo")) {
            status = 200;
            answer = rule.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(answer);
        }
    }
}
