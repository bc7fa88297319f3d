/*
 * Runs downloads against servers on the loopback address and checks both the bytes written and
 * what listeners hear. Before each test, setUp fills CONTENT, serves it at one path from an HTTP
 * server on a free port, and prepares the target file under the app's files folder; tearDown stops
 * that server afterwards. The HTTPS test puts the same handler behind a TLS server with a freshly
 * generated key, and the FTP test runs its own fake server. Downloads come from the agent
 * injector's ResourceFactory, except the FTP kickoff item, which comes from the injector's map of
 * transfer handlers by protocol.
 */
package net.quaritor.mobicontrol.download;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.common.kickoff.download.Download;
import net.quaritor.mobicontrol.common.kickoff.download.TransferHandler;
import net.quaritor.mobicontrol.common.kickoff.download.TransferProtocol;

import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.download.exceptions.RemoteFileNotFoundException;
import net.quaritor.mobicontrol.download.exceptions.TransferException;
import net.quaritor.mobicontrol.download.exceptions.UnsupportedProtocolException;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.ssl.RootCertificateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Downloads through the agent's resource factory from loopback HTTP, HTTPS and FTP servers, with the
 * progress events a listener sees, and the errors for a missing file and an unknown scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest {
    /**
     * Filled in setUp, not here, so every test starts from the same bytes: the byte cast keeps the
     * low eight bits of the index, so the values run 0 to 127, then -128 to -1, and repeat.
     */
    private static final byte[] CONTENT = new byte[700000];

    private HttpServer server;
    /**
     * Kept so the HTTPS test can serve the same answers as the plain HTTP server.
     */
    private HttpHandler files;
    /**
     * The download destination, inside a download folder of the Robolectric application's files
     * directory.
     */
    private File target;

    @Before
    public void setUp() throws IOException {
        for (int i = 0; i < CONTENT.length; i++) {
            CONTENT[i] = (byte) i;
        }
        // Port 0 makes the system pick a free port, which url() reads back from getAddress();
        // backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", files = new HttpHandler() {
            @Override
            public void handle(final HttpExchange exchange) throws IOException {
                // Only this exact path finds the file; every other path, such as the one in the
                // missing-file test, gets 404.
                final boolean found = exchange.getRequestURI().getPath().equals("/file.bin");
                // A length of -1 tells the JDK server the response has no body, so the 404 carries
                // only headers; the 200 announces all 700000 bytes as a fixed length.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? CONTENT.length : -1);
                final OutputStream body = exchange.getResponseBody();
                if (found) {
                    body.write(CONTENT);
                }
                // Closing the body stream ends the exchange; it is needed even when nothing was
                // written.
                body.close();
            }
        });
        server.start();
        target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/file.bin");
        target.getParentFile().mkdirs();
        // Registers statistics for the download folder with Robolectric's StatFs shadow, so code
        // that queries that volume gets these figures rather than the shadow's defaults.
        ShadowStatFs.registerStats(target.getParentFile().getCanonicalPath(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server right away, freeing the port for the next test's new
        // server.
        server.stop(0);
    }

    @Test
    public void httpDownloadReportsProgressAndWritesTheFile() throws Exception {
        // The listener is added before download() is called so that it also sees the INIT event.
        final ResourceManager download = factory().create(url("/file.bin"));
        final List<DownloadEvent> events = new ArrayList<>();
        download.addListener(new DownloadListener() {
            @Override
            public void notify(final DownloadEvent event, final Object... data) {
                events.add(event);
            }
        });

        // Runs to completion in this thread; the assertions below read the file and the event list
        // only after it returns.
        download.download(target, 5000);

        assertArrayEquals(CONTENT, Files.readAllBytes(target.toPath()));
        assertEquals(DownloadEvent.INIT, events.get(0));
        assertEquals(DownloadEvent.DOWNLOAD_START, events.get(1));
        // indexOf gives -1 when no progress event came, so the check fails then, and it also
        // places the first progress event after the start event.
        assertTrue(events.indexOf(DownloadEvent.DOWNLOAD_PROGRESS) > 1);
        assertEquals(DownloadEvent.END, events.get(events.size() - 1));
    }

    @Test
    public void httpsDownloadNeedsTheServerCertificateTrusted() throws Exception {
        final File keys = new File(target.getParentFile(), "server.p12");
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", "secret1", "-keypass", "secret1").inheritIO().start().waitFor());
        final KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "secret1".toCharArray());
        }
        final KeyManagerFactory serverKeys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        serverKeys.init(store, "secret1".toCharArray());
        final SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given; null trust managers and a null random source leave the JSSE
        // defaults in place.
        tls.init(serverKeys.getKeyManagers(), null, null);
        final HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Reuses the HTTP handler, so the HTTPS server answers exactly as the plain one does.
        https.createContext("/", files);
        https.start();
        try {
            final String url = "https://127.0.0.1:" + https.getAddress().getPort() + "/file.bin";
            try {
                // The first attempt runs before any certificate is stored for the agent, so the
                // handshake with the self-signed certificate has to fail.
                factory().create(url).download(target, 5000);
                fail("a certificate nobody trusted was taken");
            } catch (TransferException expected) {
                // the agent's trust manager refuses the handshake
                assertTrue(expected.getMessage(), expected.getMessage().contains("is not trusted"));
            }
            // An enrolled device (its site and class make the key store password) whose user trusted the certificate
            // (what the trust dialog stores when accepted).
            final Injector agent = DeviceTestSupport.agent();
            agent.getInstance(ConnectionSettings.class).setSiteName("Site1");
            agent.getInstance(ConnectionSettings.class).setDeviceClass("Class1");
            // Stores the DER bytes of the generated certificate as hex, the form this trust store
            // method takes.
            agent.getInstance(RootCertificateManager.class).storeAppCatalogUserTrustedCert(StringUtils.toHex(store.getCertificate("server").getEncoded()));

            // Same URL as the refused attempt; only the stored trusted certificate differs, so a
            // success here comes from that trust.
            factory().create(url).download(target, 5000);
            assertArrayEquals(CONTENT, Files.readAllBytes(target.toPath()));
        } finally {
            https.stop(0);
        }
    }

    @Test
    public void ftpKickoffDownloadLogsInAndReportsProgress() throws Exception {
        final FakeFtpServer ftp = new FakeFtpServer();
        // Port 0 lets the fake FTP server take a free port, which getServerControlPort returns
        // once the server has started.
        ftp.setServerControlPort(0);
        ftp.addUserAccount(new UserAccount("jane", "p@ss/w:rd", "/"));
        ftp.setFileSystem(new UnixFakeFileSystem());
        // The file sits under /files, which is the path of the download URL, while the file name
        // travels as a separate item.
        final FileEntry file = new FileEntry("/files/file.bin");
        file.setContents(CONTENT);
        ftp.getFileSystem().add(file);
        ftp.start();
        try {
            // The fake server starts on its own thread, so the test waits for isStarted before
            // connecting.
            assertTrue(DeviceTestSupport.await(ftp::isStarted));
            // A download item (kickoff step 29) with protocol FTP: url, file, user, password, storage.
            // The password holds characters that a URL reserves.
            final Download download = DeviceTestSupport.agent().getInstance(Key.get(new TypeLiteral<Map<TransferProtocol, TransferHandler>>() { }))
                    .get(TransferProtocol.FTP).create(new LinkedList<>(Arrays.asList("ftp://127.0.0.1:" + ftp.getServerControlPort() + "/files",
                            "file.bin", "jane", "p@ss/w:rd", target.getParent())));
            // Collected from the listener's callbacks so the first and last offsets can be checked
            // once start returns.
            final List<Long> offsets = new ArrayList<>();
            final List<File> complete = new ArrayList<>();
            download.start(new net.quaritor.mobicontrol.common.kickoff.download.DownloadListener() {
                public void onStart(final URI uri, final File file) { }
                public void onProgress(final URI uri, final File file, final Long length, final Long offset) {
                    // Every progress call has to report the full size of the remote file as its
                    // length.
                    assertEquals(CONTENT.length, length.longValue());
                    offsets.add(offset);
                }
                public void onComplete(final URI uri, final File file) { complete.add(file); }
                public void onCancel(final URI uri, final File file) { }
            }, 5000);

            assertArrayEquals(CONTENT, Files.readAllBytes(target.toPath()));
            assertEquals(Arrays.asList(target), complete);
            // Progress is reported from offset 0 up to the full length, so the first and last
            // values bound the whole transfer.
            assertEquals(0L, offsets.get(0).longValue());
            assertEquals(CONTENT.length, offsets.get(offsets.size() - 1).longValue());
        } finally {
            ftp.stop();
        }
    }

    @Test
    public void missingFileAndUnknownSchemeFail() throws Exception {
        try {
            // Only /file.bin exists on the server, so this path gets the handler's 404.
            factory().create(url("/none.bin")).download(target, 5000);
            fail("missing file");
        } catch (RemoteFileNotFoundException expected) {
            // 404
        }
        try {
            // The URL is never contacted; the gopher scheme alone has to lead to the exception.
            factory().create("gopher://127.0.0.1/file").download(target, 5000);
            fail("unknown scheme");
        } catch (UnsupportedProtocolException expected) {
            // no downloader for gopher
        }
    }

    /**
     * Each call asks the agent injector again, so the HTTPS test's second download gets its
     * factory after the certificate was stored.
     */
    private ResourceFactory factory() {
        final Injector agent = DeviceTestSupport.agent();
        return agent.getInstance(ResourceFactory.class);
    }

    /**
     * The host is the literal loopback IP and the port the one the HTTP server was bound to in
     * setUp.
     */
    private String url(final String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
