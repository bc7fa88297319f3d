/*
 * Checks the app catalog against a local HTTP server that stands in for the configured catalog
 * server. The server's handler records the last request path and answers a path ending in .png
 * with the body "icon" and any other path with the two-app CATALOG JSON. A single test runs the
 * steps in order. Fetching fails while no URL is configured; once a URL is set, the fetch rewrites
 * the path and parses both apps as unread. Marking the first app read leaves only the second
 * unread in the cache, and downloading an icon writes the server's bytes to a file.
 */
package net.quaritor.mobicontrol.appcatalog;

import com.google.inject.Injector;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.quaritor.mobicontrol.device.DeviceTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The app catalog model from the agent's start: the catalog is fetched from the configured server
 * (a loopback HTTP server here), parsed, new apps are unread until marked read, icons download.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCatalogTest {
    /**
     * Alpha has price "0" and Beta "1.99", so only Beta is expected to be non-free; both arrive
     * with Type values that the agent maps to AppType.
     */
    private static final String CATALOG = "{\"Apps\":["
            + "{\"Name\":\"Alpha\",\"AppID\":\"com.alpha\",\"Version\":\"1.0\",\"Price\":\"0\",\"Type\":\"Enterprise\"},"
            + "{\"Name\":\"Beta\",\"AppID\":\"com.beta\",\"Version\":\"2.0\",\"Price\":\"1.99\",\"Type\":\"Consumer\"}]}";

    private HttpServer server;
    /**
     * Written on the server's handler thread and overwritten by each request, so it holds the
     * catalog path only until the icon download replaces it.
     */
    private String requested;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free loopback port, which the test reads back through
        // getAddress().getPort(); a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(final HttpExchange exchange) throws IOException {
                requested = exchange.getRequestURI().getPath();
                final byte[] body = (requested.endsWith(".png") ? "icon" : CATALOG).getBytes(StandardCharsets.UTF_8);
                // The content length is the exact byte count of the body, so the client reads a
                // fixed-length response rather than a chunked one.
                exchange.sendResponseHeaders(200, body.length);
                final OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void catalogIsFetchedParsedAndMarkedRead() throws Exception {
        final Injector agent = DeviceTestSupport.agent();
        final AppCatalog2 catalog = agent.getInstance(AppCatalog2.class);
        // Before any catalog URL is stored, fetchCatalog must throw AppCatalogStorageException
        // rather than return an empty list.
        try {
            catalog.fetchCatalog();
            fail("no catalog URL yet");
        } catch (AppCatalogStorageException expected) {
            // not configured
        }
        DeviceTestSupport.set(agent, "AppCatalogue.CatalogURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/catalog/site1");

        final List<AppCatalogItem> apps = catalog.fetchCatalog();

        // This must run before the icon download, because that request overwrites requested with
        // /alpha.png.
        assertEquals("/catalog/json/site1", requested);
        assertEquals(2, apps.size());
        assertEquals("Alpha", apps.get(0).getName());
        assertEquals(AppType.APP_TYPE_ENTERPRISE, apps.get(0).getType());
        // A newly fetched app is selected, which here means unread.
        assertTrue(apps.get(0).isSelected());
        assertFalse(apps.get(1).isFree());

        // Only the marked app loses its selected flag; the cached list returned afterwards keeps
        // Beta selected, which shows the read state is kept per app.
        catalog.markAsRead(apps.get(0));
        final List<AppCatalogItem> cached = catalog.getCachedCatalog();
        assertFalse(cached.get(0).isSelected());
        assertTrue(cached.get(1).isSelected());

        final File icon = new File(RuntimeEnvironment.getApplication().getFilesDir(), "alpha.png");
        // The handler answers any .png path with the body "icon", so the file must hold exactly
        // those four bytes.
        agent.getInstance(AppCatJsonProcessor.class).downloadIcon("http://127.0.0.1:" + server.getAddress().getPort() + "/alpha.png", icon.getPath());
        assertEquals("icon", new String(java.nio.file.Files.readAllBytes(icon.toPath()), StandardCharsets.UTF_8));
    }
}
