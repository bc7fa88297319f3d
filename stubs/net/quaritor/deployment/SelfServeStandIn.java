/*
 * Stand-in for the self-serve service of the deployment server (the real server is not rebuilt):
 * a plain HTTP server on loopback that keeps the profiles it is given and answers the agent's
 * self-serve requests with the project's own XML model. POST /selfserve/profiles lists the
 * profiles; /selfserve/install and /selfserve/remove (body: the request with profileId) set the
 * profile's status to INSTALLED or NOT_INSTALLED, or answer 404 for an unknown profile.
 * The agent points at it with the setting SelfServe/Url = getUrl().
 */
package net.quaritor.deployment;

import com.leansoft.nano.XmlBinder;
import com.leansoft.nano.XmlBindingException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import net.quaritor.mobicontrol.selfserve.data.model.ProfileList;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileStatus;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileSummary;
import net.quaritor.mobicontrol.selfserve.data.model.SelfServeRequest;

public class SelfServeStandIn implements Closeable {
    private final HttpServer server;
    private final PrintStream out;
    private final ProfileList profiles = new ProfileList();

    public SelfServeStandIn(int port, PrintStream out) throws IOException {
        this.out = out;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/selfserve/", this::handle);
    }

    public SelfServeStandIn start() {
        server.start();
        out.println("[selfserve] listening on " + getUrl());
        return this;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/selfserve";
    }

    public synchronized void addProfile(ProfileSummary profile) {
        profiles.profile.add(profile);
    }

    public synchronized ProfileSummary getProfile(String id) {
        for (ProfileSummary profile : profiles.profile) {
            if (profile.id.equals(id)) {
                return profile;
            }
        }
        return null;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String operation = exchange.getRequestURI().getPath().substring("/selfserve/".length());
        byte[] answer = new byte[0];
        int status = 200;
        try {
            SelfServeRequest request = XmlBinder.read(SelfServeRequest.class, exchange.getRequestBody().readAllBytes());
            out.println("[selfserve] <== " + operation + " device[" + request.deviceId + "] profile[" + request.profileId + "]");
            if (operation.equals("profiles")) {
                answer = XmlBinder.write(profiles);
            } else if (getProfile(String.valueOf(request.profileId)) == null) {
                status = 404;
            } else if (operation.equals("install") || operation.equals("remove")) {
                getProfile(request.profileId).status = operation.equals("install") ? ProfileStatus.INSTALLED : ProfileStatus.NOT_INSTALLED;
            } else {
                status = 404;
            }
        } catch (XmlBindingException e) {
            out.println("[selfserve] unreadable request: " + e);
            status = 400;
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(answer);
        }
    }
}
