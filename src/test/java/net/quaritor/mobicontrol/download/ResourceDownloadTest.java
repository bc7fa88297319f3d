package net.quaritor.mobicontrol.download;

import com.google.inject.Injector;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.download.exceptions.RemoteFileNotFoundException;
import net.quaritor.mobicontrol.download.exceptions.UnsupportedProtocolException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Downloads through the agent's resource factory from a loopback HTTP server, with the progress
 * events a listener sees, and the errors for a missing file and an unknown scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest {
    private static final byte[] CONTENT = new byte[700000];

    private HttpServer server;
    private File target;

    @Before
    public void setUp() throws IOException {
        for (int i = 0; i < CONTENT.length; i++) {
            CONTENT[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(final HttpExchange exchange) throws IOException {
                final boolean found = exchange.getRequestURI().getPath().equals("/file.bin");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? CONTENT.length : -1);
                final OutputStream body = exchange.getResponseBody();
                if (found) {
                    body.write(CONTENT);
                }
                body.close();
            }
        });
        server.start();
        target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/file.bin");
        target.getParentFile().mkdirs();
        ShadowStatFs.registerStats(target.getParentFile().getCanonicalPath(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void httpDownloadReportsProgressAndWritesTheFile() throws Exception {
        final ResourceManager download = factory().create(url("/file.bin"));
        final List<DownloadEvent> events = new ArrayList<>();
        download.addListener(new DownloadListener() {
            @Override
            public void notify(final DownloadEvent event, final Object... data) {
                events.add(event);
            }
        });

        download.download(target, 5000);

        assertArrayEquals(CONTENT, Files.readAllBytes(target.toPath()));
        assertEquals(DownloadEvent.INIT, events.get(0));
        assertEquals(DownloadEvent.DOWNLOAD_START, events.get(1));
        assertTrue(events.indexOf(DownloadEvent.DOWNLOAD_PROGRESS) > 1);
        assertEquals(DownloadEvent.END, events.get(events.size() - 1));
    }

    @Test
    public void missingFileAndUnknownSchemeFail() throws Exception {
        try {
            factory().create(url("/none.bin")).download(target, 5000);
            fail("missing file");
        } catch (RemoteFileNotFoundException expected) {
            // 404
        }
        try {
            factory().create("gopher://127.0.0.1/file").download(target, 5000);
            fail("unknown scheme");
        } catch (UnsupportedProtocolException expected) {
            // no downloader for gopher
        }
    }

    private ResourceFactory factory() {
        final Injector agent = DeviceTestSupport.agent();
        return agent.getInstance(ResourceFactory.class);
    }

    private String url(final String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
