/*
 * Starts the settings storage with the modules the agent uses and checks what SettingsStorage
 * keeps on disk: values that survive a restart, empty values, section deletion and recovery from a
 * corrupted database. startStorage builds a new injector on every call. Both injectors in one test
 * use the same application files, so the second sees what the first wrote after it was shut down.
 * The settings database opens only when the pre-startup lifecycle message is sent.
 */
package net.quaritor.mobicontrol.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Optional;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.multibindings.MapBinder;

import java.io.File;

import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.core.AndroidModule;
import net.quaritor.mobicontrol.injection.BinderRegistrar;
import net.quaritor.mobicontrol.logging.LogModule;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.macro.MacroBinding;
import net.quaritor.mobicontrol.macro.MacroReplacer;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.storage.DefaultStorageModule;
import net.quaritor.mobicontrol.storage.StorageSqliteModule;
import net.quaritor.mobicontrol.storage.upgrade.UpgradeModule;
import net.quaritor.mobicontrol.storage2.DefaultFileSystem;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs under the plain Application class; only the modules listed in startStorage build the
 * agent's parts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseSettingsStorageTest {

    private static final StorageKey FOREGROUND = StorageKey.create("Service", "ForegroundMode");

    /**
     * The storage modules as the agent loads them; the settings database opens on pre_startup.
     */
    public static Injector startStorage() {
        final Application app = RuntimeEnvironment.getApplication();
        final Injector injector = Guice.createInjector(new AndroidModule(app), new LogModule(app, "test.log", "test"),
                new SettingsModule(), new DefaultStorageModule(app), new StorageSqliteModule(), new UpgradeModule(),
                new AbstractModule() {
                    @Override
                    protected void configure() {
                        // as MobiControlModule and ScriptModule bind them
                        bind(Environment2.class).to(DefaultStoragePaths.class);
                        bind(FileSystem.class).to(DefaultFileSystem.class);
                        // Declares empty command and macro maps so that bindings which inject
                        // these maps can be built without the modules that normally fill them.
                        MapBinder.newMapBinder(binder(), String.class, Command.class);
                        MapBinder.newMapBinder(binder(), String.class, MacroReplacer.class, MacroBinding.class);
                    }
                });
        // Registers the injector's bus receivers, so the next message reaches the storage code.
        new BinderRegistrar().bind(injector);
        injector.getInstance(MessageBus.class).sendMessage(Message2.create(IntentActions.LIFECYCLE_PRE_STARTUP));
        return injector;
    }

    @Test
    public void settingWrittenIsReadBackAfterRestart() {
        final Injector first = startStorage();
        final SettingsStorage storage = first.getInstance(SettingsStorage.class);
        // Writing one key twice keeps a single entry holding the last value, as the section size
        // of 1 after the restart shows.
        assertTrue(storage.setValue(FOREGROUND, StorageValue.ofBoolean(false)));
        assertTrue(storage.setValue(FOREGROUND, StorageValue.ofBoolean(true)));
        // Shuts the first storage down before the second start, as a real restart would.
        first.getInstance(MessageBus.class).sendMessage(Message2.create(IntentActions.LIFECYCLE_POST_SHUTDOWN));

        final SettingsStorage reopened = startStorage().getInstance(SettingsStorage.class);
        assertEquals(Optional.of(true), reopened.getValue(FOREGROUND).getBoolean());
        assertEquals(1, reopened.getSection("Service").size());
    }

    @Test
    public void missingKeyEmptyValueAndSections() {
        final SettingsStorage storage = startStorage().getInstance(SettingsStorage.class);
        assertTrue(storage.getValue(FOREGROUND).isNull());
        // An empty value is refused with false and leaves the key unset.
        assertFalse(storage.setValue(FOREGROUND, StorageValue.empty()));
        assertTrue(storage.getValue(FOREGROUND).isNull());

        storage.setValue(StorageKey.create("MdmLog", "FileLevel"), StorageValue.ofInt(4));
        // MdmLogX shares a prefix with MdmLog, and deleting MdmLog must leave it untouched.
        storage.setValue(StorageKey.create("MdmLogX", "FileLevel"), StorageValue.ofInt(5));
        assertEquals(Optional.of(4), storage.getSection("MdmLog").getValue("FileLevel").getInteger());
        storage.deleteSection("MdmLog");
        assertTrue(storage.getValue(StorageKey.create("MdmLog", "FileLevel")).isNull());
        assertEquals(Optional.of(5), storage.getValue(StorageKey.create("MdmLogX", "FileLevel")).getInteger());
    }

    @Test
    public void corruptedDatabaseIsBackedUpBeforeItIsDeleted() {
        final Injector injector = startStorage();
        // A separate database made outside the storage modules, given a table so that its file
        // exists on disk.
        final SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("corrupt.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE events (text TEXT)");
        final File file = new File(db.getPath());

        // The handler copies the file into the backup folder under the same name and then deletes
        // the original.
        injector.getInstance(DatabaseErrorHandler.class).onCorruption(db);
        assertFalse(file.exists());
        assertTrue(new File(injector.getInstance(Environment2.class).getBackupFolder(), "corrupt.db").exists());
    }
}
