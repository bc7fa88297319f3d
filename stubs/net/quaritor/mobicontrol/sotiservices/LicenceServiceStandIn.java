/*
 * Stand-in for the licence web service that activates, deactivates and stores licence keys. It
 * listens on loopback (port from the system property licenceService.port, 0 for any free port)
 * and refuses every request: HTTP 403 with no body. Point the agent at it with the setting
 * SotiServices/ActivateUrl = http://127.0.0.1:PORT/rest
 */
package net.quaritor.mobicontrol.sotiservices;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LicenceServiceStandIn implements Closeable {
    private final HttpServer server;

    public LicenceServiceStandIn(int port, final PrintStream out) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            out.println("[licence] refused " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/rest";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LicenceServiceStandIn service = new LicenceServiceStandIn(Integer.getInteger("licenceService.port", 0), System.out);
        System.out.println("[licence] listening at " + service.getUrl());
    }
}
