/*
 * Starts a loopback HTTP server that answers the catalog URL with a two-app JSON catalog and any
 * .apk path with a fixed body, then runs the agent's App Catalog against it. The server starts
 * before the injector is built, and its port goes into every URL, so the catalog setting names a
 * reachable address; it is stopped after each test. Tests reach the catalog through Main, the bus
 * or AppCatalog2 directly. They wait on background downloads, installs and uninstalls with await
 * while the main looper runs.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.common.base.Supplier;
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
import java.nio.file.Files;
import java.util.List;

import net.quaritor.mobicontrol.appcatalog.AppCatalog2;
import net.quaritor.mobicontrol.appcatalog.AppCatalogItem;
import net.quaritor.mobicontrol.appcatalog.AppInstallState;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.ui.Main;
import net.quaritor.mobicontrol.ui.PlatformTabHost;
import net.quaritor.mobicontrol.ui.menu.ListMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The App Catalog screens from the program's start: the catalog the server (a loopback HTTP server
 * here) offers is listed, an enterprise app is downloaded and installed, a store app opens its
 * market link, and an agent wipe removes the installed catalog apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class AppCatalogScreenTest {
    // The body served for every .apk request; the install test checks that the downloaded file
    // holds exactly these bytes.
    private static final String APK = "not really an apk";

    private HttpServer server;
    private Injector agent;
    private AppCatalog2 catalog;

    @Before
    public void setUp() throws IOException {
        // Port 0 takes any free loopback port, and a backlog of 0 leaves the queue length to the
        // system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Alpha is an Enterprise app with an InstallURL on this server; Beta is a Consumer app
        // with none, which sends it to its market link.
        final String json = "{\"Apps\":["
                + "{\"Name\":\"Alpha\",\"AppID\":\"com.alpha\",\"Version\":\"1.0\",\"Type\":\"Enterprise\",\"InstallURL\":\"" + base + "/apps/alpha.apk\",\"IconURL\":\"" + base + "/icons/alpha.png\"},"
                + "{\"Name\":\"Beta\",\"AppID\":\"com.beta\",\"Version\":\"2.0\",\"Type\":\"Consumer\",\"IconURL\":\"" + base + "/icons/beta.png\"}]}";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(final HttpExchange exchange) throws IOException {
                // Paths ending in .apk get the app body, and every other path, the catalog and
                // icons included, gets the catalog JSON.
                final byte[] body = (exchange.getRequestURI().getPath().endsWith(".apk") ? APK : json).getBytes(StandardCharsets.UTF_8);
                // The body length is known up front, so the response goes out with a fixed
                // Content-Length.
                exchange.sendResponseHeaders(200, body.length);
                final OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        agent = agent();
        catalog = agent.getInstance(AppCatalog2.class);
        set(agent, "AppCatalogue.CatalogURL", base + "/catalog/site1");
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    @Test
    public void catalogScreenListsTheAppsAndInstallsAnEnterpriseApp() throws Exception {
        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((ListMenu) main.findViewById(Id.menu)).performItemClick(null, 0, 0);
        // Menu entry 0 opens the catalog screen once the looper runs.
        ShadowLooper.idleMainLooper();
        final AppCatalogFragment screen = (AppCatalogFragment) main.getSupportFragmentManager().findFragmentById(Id.contentFragment);
        assertTrue("catalog not shown", await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                // Each poll advances the main looper by a second, so scheduled UI work and posted
                // results run.
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                // The cache holds both apps while the list shows one row.
                return catalog.getCache().getApps().size() == 2 && screen.getListAdapter() != null && screen.getListAdapter().getCount() == 1;
            }
        }));

        // The row's download button asks for the app on the bus, as this does.
        final AppCatalogItem alpha = catalog.getCache().findByAppId("com.alpha").get();
        // Registers block counts for the download directory under its canonical path, so a StatFs
        // query there has figures to read.
        ShadowStatFs.registerStats(new File(agent.getInstance(Environment2.class).getDownloadPath()).getCanonicalPath(), 1000, 1000, 1000);
        final Message2 request = Message2.create("net.quaritor.mobicontrol.appcatalog.APP_CATALOG_DOWNLOAD", null);
        request.getExtras().putString("appId", "com.alpha");
        // The app is named by its AppID in the appId extra.
        agent.getInstance(MessageBus.class).sendMessage(request);

        // The file name comes from the last segment of Alpha's InstallURL, appended straight to
        // the download path.
        final File apk = new File(agent.getInstance(Environment2.class).getDownloadPath() + "alpha.apk");
        assertTrue("not installed", await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                // Waiting for either end state lets a failed install end the wait early; the state
                // itself is asserted right after.
                return alpha.getInstallState() == AppInstallState.INSTALLED || alpha.getInstallState() == AppInstallState.INSTALL_FAILED;
            }
        }));
        assertEquals(APK, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals(AppInstallState.INSTALLED, alpha.getInstallState());
    }

    @Test
    public void storeAppsOpenTheirMarketLink() throws Exception {
        // Fetches straight from the server; index 1 is Beta, in the served order.
        final List<AppCatalogItem> apps = catalog.fetchCatalog();
        agent.getInstance(CatalogProcessor.class).beginDownloadAndInstall(apps.get(1));

        // The market intent arrives wrapped in a chooser as EXTRA_INTENT.
        final Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.beta", market.getDataString());
    }

    @Test
    public void agentWipeUninstallsTheInstalledCatalogApps() throws Exception {
        final PackageInfo alpha = new PackageInfo();
        alpha.packageName = "com.alpha";
        alpha.versionName = "1.0";
        // Installing a package with Alpha's id and version makes the cached item report itself as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alpha);
        catalog.getCache().setApps(catalog.fetchCatalog());
        assertTrue(catalog.getCache().findByAppId("com.alpha").get().isInstalled());

        // The agent removes them silently and waits for the platform's answer, which comes on another thread.
        final Thread wipe = new Thread(new Runnable() {
            @Override
            public void run() {
                agent.getInstance(MessageBus.class).sendMessageSilently("net.quaritor.mobicontrol.agentWipe");
            }
        });
        wipe.start();
        assertTrue("not uninstalled", await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                // Each poll releases the package manager's pending uninstall callbacks, which lets
                // the wipe finish; the wait ends once the wipe thread has exited.
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).doPendingUninstallCallbacks();
                return !wipe.isAlive();
            }
        }));
        // Alpha was handed to the package manager for deletion, and the wipe empties the cached
        // catalog.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getDeletedPackages().contains("com.alpha"));
        assertTrue(catalog.getCachedCatalog().isEmpty());
    }
}
