/*
 * Exercises package (.pcg) jobs end to end. pcg() builds a package file in the agent's package
 * folder, and commands or PackageInstaller queue the work. Robolectric only records service
 * starts, so runService() finds the recorded start of PackageInstallerService and runs it by hand.
 * The work completes asynchronously, so results are read through Supplier checks polled by await:
 * copied files, blacklist entries added by package scripts, records and status codes in
 * PackageStorage, and event log messages.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Intent;
import android.os.Parcel;

import com.google.common.base.Supplier;
import com.google.inject.Injector;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.TimerPollingBlacklistProcessor;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.packager.archive.PackageFile;
import net.quaritor.mobicontrol.packager.exceptions.PackageException;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.storage2.Environment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Package (.pcg) jobs from the agent's start: a package file written in the format the reader
 * expects is installed by script and by "apply package", its scripts run, its files land, install
 * times and dependencies hold it back, and "__uninstallpackage" removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageInstallTest {
    private Injector agent;
    /**
     * A folder under the app's files directory that serves as the absolute destination for the
     * plain file chunks in each package.
     */
    private File work;

    @Before
    public void setUp() throws Exception {
        agent = DeviceTestSupport.agent();
        work = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pcg-test");
        work.mkdirs();
        // Registers the agent's root path with all blocks free and available, so storage queries
        // against it report free space.
        ShadowStatFs.registerStats(agent.getInstance(Environment2.class).getRootPath(), 100000, 100000, 100000);
        // The packages the processor looked for at start are done with.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            continue;
        }
    }

    @Test
    public void installPackageFileRunsScriptsAndCopiesFiles() throws Exception {
        final File target = new File(work, "out/readme.txt");
        // Chunk keys are destinations. The two "|/"-prefixed keys carry scripts, and the third
        // chunk is copied to target. In the second script, finishpkg stops execution, so the line
        // after it must never run.
        final File pcg = pcg("manual.pcg", "Android", "verstr=2.1;", chunks(
                "|/main.cmd", "manualblacklist add com.pcg.main",
                "|/posti.cmd", "manualblacklist add com.pcg.post\r\nfinishpkg\r\nmanualblacklist add com.pcg.never",
                target.getPath(), "hello"));
        // Recording starts before the install so that the success event, sent while the service
        // runs, is captured.
        final List<Message2> events = DeviceTestSupport.record(agent, "net.quaritor.mobicontrol.dsNotification.event_log");

        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "installpackage " + pcg.getPath()));
        runService();

        assertTrue(await(exists(target)));
        assertTrue(await(blocked("com.pcg.post")));
        assertTrue(blocked("com.pcg.main").get());
        assertFalse("finishpkg ends the script", blocked("com.pcg.never").get());
        // Scans every recorded event for the exact success text, decoded from the parcel by
        // payload().
        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                for (Message2 event : events) {
                    if (payload(event).equals("Package [manual.pcg] was installed successfully")) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    @Test
    public void applyPackageInstallsStoredPackageAndUninstallRemovesIt() throws Exception {
        final File target = new File(work, "applied.txt");
        // verstr=3.0 in the header becomes the stored version. The |/postu.cmd script is checked
        // only after uninstall, where its blacklist entry shows that it ran.
        pcg("applied.pcg", "Android", "verstr=3.0;", chunks(target.getPath(), "data",
                "|/postu.cmd", "manualblacklist add com.pcg.removed"));
        final PackageStorage store = agent.getInstance(PackageStorage.class);
        // Installs a record with install time 0 and no dependencies, so nothing defers it and
        // "apply package" can find it by name.
        agent.getInstance(PackageInstaller.class).updatePackageRecord(descriptor("applied.pcg", 0L,
                Collections.<ManifestReader>emptyList()));

        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "apply package applied.pcg"));
        runService();
        assertTrue(await(status(store, "applied.pcg", ResultCode.OK)));
        assertTrue(target.exists());
        assertEquals("3.0", store.findByName("applied.pcg").get().getVersion());

        // Uninstalling must delete the copied file and the stored record, and must run the
        // package's removal script.
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "__uninstallpackage applied.pcg"));
        runService();
        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return !target.exists() && !store.findByName("applied.pcg").isPresent();
            }
        }));
        assertTrue(blocked("com.pcg.removed").get());
    }

    @Test
    public void futureInstallTimeAndMissingDependencyDeferThePackage() throws Exception {
        final File target = new File(work, "later.txt");
        // Both packages would write the same target, so its absence at the end proves neither was
        // installed.
        pcg("later.pcg", "Android", "", chunks(target.getPath(), "x"));
        pcg("dependent.pcg", "Android", "", chunks(target.getPath(), "x"));
        final PackageInstaller processor = agent.getInstance(PackageInstaller.class);
        final PackageStorage store = agent.getInstance(PackageStorage.class);
        // An install time one hour (3600000 ms) in the future must defer the package.
        processor.updatePackageRecord(descriptor("later.pcg", System.currentTimeMillis() + 3600000L,
                Collections.<ManifestReader>emptyList()));
        // A dependency on missing.pcg, which never exists in storage, must defer the package.
        processor.updatePackageRecord(descriptor("dependent.pcg", 0L,
                ManifestReader.loadAll(new net.quaritor.mobicontrol.util.ParameterMap("DepPkg1=missing.pcg;"))));

        processor.installPackage("later.pcg");
        runService();
        processor.installPackage("dependent.pcg");
        runService();

        assertTrue(await(status(store, "later.pcg", ResultCode.DEFFERED)));
        assertTrue(await(status(store, "dependent.pcg", ResultCode.DEFFERED)));
        // The status starts as deferred: the schedule shows the service has handled the package.
        final ScheduleManager schedules = agent.getInstance(ScheduleManager.class);
        // The scan worker's schedule key for later.pcg appears once the service has handled the
        // deferral, which waiting on the status alone cannot show.
        assertTrue(await(() -> schedules.contains(ScanWorker.KEY_PREFIX + "later.pcg")));
        assertFalse(target.exists());
    }

    @Test
    public void readerRejectsDamagedAndForeignPackages() throws Exception {
        final Environment2 paths = agent.getInstance(Environment2.class);
        final net.quaritor.mobicontrol.macro.ApplicationRegistry macros = agent.getInstance(net.quaritor.mobicontrol.macro.ApplicationRegistry.class);
        final File bad = new File(work, "bad.pcg");
        // An empty file has no header for the reader to parse.
        new FileOutputStream(bad).close();
        final File version = new File(work, "version.pcg");
        final FileOutputStream out = new FileOutputStream(version);
        // The first byte is the format version. pcg() writes 2, and this file starts with 9.
        out.write(new byte[]{9, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        out.close();
        for (File file : new File[]{bad, version}) {
            try {
                // Building the PackageFile is enough to fail, since the header and index are read
                // when it is constructed.
                new PackageFile(file.getPath(), paths, null, macros);
                fail(file.getName());
            } catch (PackageException | java.io.IOException e) {
                // expected: empty file, unknown format version
            }
        }
        // This package is well formed, with numpacks=0, so it opens without error. The refusal
        // comes only from validatePlatform().
        final PackageFile foreign = new PackageFile(pcg("ios.pcg", "iOS", "", chunks()).getPath(), paths, null, macros);
        try {
            foreign.getPackageReader().validatePlatform();
            fail("foreign platform");
        } catch (PackageException expected) {
            // an iOS package is refused
        }
    }

    /**
     * Skips started services until it reaches the start of PackageInstallerService, failing if the
     * queue runs out first. It then creates that service with the recorded intent and delivers one
     * start command with flags 0 and start id 1.
     */
    private void runService() {
        // The next start of the installer service; the agent's other services start beside it.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the installer service was not started", intent);
        } while (intent.getComponent() == null || !PackageInstallerService.class.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(PackageInstallerService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Builds a pending-install record whose status begins as DEFFERED's protocol code. Its path
     * points at the file pcg() writes into the package folder under the same name.
     */
    private PackageDescriptor descriptor(final String name, final long installTime, final List<ManifestReader> dependencies) {
        return new PackageDescriptor(null, name, PackageAction.PendingInstall, null, null, installTime, "id-" + name,
                ResultCode.DEFFERED.getProtocolErrorCode(), 1, false, false, 0, dependencies,
                agent.getInstance(Environment2.class).getPkgPath() + name, false, null);
    }

    /**
     * True only once a record for name exists and its stored status equals the protocol error code
     * of code. It is false while the record is absent.
     */
    private static Supplier<Boolean> status(final PackageStorage store, final String name, final ResultCode code) {
        return new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return store.findByName(name).isPresent() && store.findByName(name).get().getStatus() == code.getProtocolErrorCode();
            }
        };
    }

    /**
     * Asks the manual blacklist whether component is blocked. Package scripts use "manualblacklist
     * add", so a true result shows that a script line ran.
     */
    private Supplier<Boolean> blocked(final String component) {
        return new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return agent.getInstance(TimerPollingBlacklistProcessor.class).isPackageBlocked("manualblacklist", component);
            }
        };
    }

    private static Supplier<Boolean> exists(final File file) {
        return new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return file.exists();
            }
        };
    }

    /**
     * Serialises the event's "message" parcelable and reads back the first string written, which
     * holds the event text compared in the install test.
     */
    private static String payload(final Message2 message) {
        final Parcel parcel = Parcel.obtain();
        ((android.os.Parcelable) message.getExtras().getParcelable("message")).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel.readString();
    }

    /**
     * Pairs the arguments as destination then content. A LinkedHashMap keeps argument order, so
     * chunk offsets follow it, and a repeated destination replaces the earlier content. An odd
     * argument count fails on the missing partner.
     */
    private static Map<String, String> chunks(final String... destinationsAndContents) {
        final Map<String, String> chunks = new LinkedHashMap<>();
        for (int i = 0; i < destinationsAndContents.length; i += 2) {
            chunks.put(destinationsAndContents[i], destinationsAndContents[i + 1]);
        }
        return chunks;
    }

    /**
     * Writes a package as the reader reads it: format 2 header (version, flags compressed and
     * encrypted, big-endian index size and compressed index size), the deflated index (header
     * parameters, then offset, sizes, destination and flags of each chunk) and the chunks, each
     * deflated and XOR-ed with 0x95. The package lands in the agent's package folder.
     */
    private File pcg(final String name, final String platform, final String header, final Map<String, String> contents) throws Exception {
        final WireBuffer index = new WireBuffer();
        // numpacks must equal the number of index entries written below. The extra header text,
        // such as verstr, is appended after the fixed parameters.
        index.writeString("numpacks=" + contents.size() + ";platform=" + platform + ";processor=ALL;osver=1.0-99.0;" + header);
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (Map.Entry<String, String> chunk : contents.entrySet()) {
            final byte[] plain = chunk.getValue().getBytes(StandardCharsets.UTF_8);
            final byte[] packed = deflate(plain);
            for (int i = 0; i < packed.length; i++) {
                packed[i] ^= (byte) 0x95;
            }
            // Each offset counts from the start of the chunk data, which follows the packed index.
            // For example, the first chunk is at 0 and the second at the first chunk's packed
            // length.
            index.writeInt(data.size());
            // Packed and plain sizes are written as shorts, which is enough for the small contents
            // used here.
            index.writeShort(packed.length);
            index.writeShort(plain.length);
            index.writeString(chunk.getKey());
            index.writeShort(0);
            data.write(packed);
        }
        // The buffer's backing array can be longer than what was written, so it is trimmed to
        // getSize() before deflating. The unpacked length is written into the header as well.
        final byte[] indexBytes = java.util.Arrays.copyOf(index.getArray(), index.getSize());
        final byte[] packedIndex = deflate(indexBytes);
        final File file = new File(agent.getInstance(Environment2.class).getPkgPath(), name);
        file.getParentFile().mkdirs();
        final DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeByte(2);
        out.writeByte(0x03);
        out.writeInt(indexBytes.length);
        out.writeInt(packedIndex.length);
        out.write(packedIndex);
        data.writeTo(out);
        out.close();
        return file;
    }

    /**
     * Produces zlib-wrapped deflate data with default settings. Closing the stream finishes it, so
     * every byte is flushed into out.
     */
    private static byte[] deflate(final byte[] plain) throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DeflaterOutputStream deflater = new DeflaterOutputStream(out, new Deflater());
        deflater.write(plain);
        deflater.close();
        return out.toByteArray();
    }
}
