/*
 * Answers the agent's state questions from three stores. DeploymentServerStorage decides
 * enrollment, ConnectionSettings adds the enrollment id and device id, and SettingsStorage holds
 * the user's logon and flags under the "Agent" section. The connection state is read from the
 * StateMachine on each call through a Provider. loadExternalSettings writes keys taken from the
 * setup file, while the other setters write only the fixed keys declared here, which clearState
 * removes together.
 */
package net.quaritor.mobicontrol.agent;

import android.os.Environment;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.StreamUtils;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachine;

import org.jetbrains.annotations.NotNull;

/**
 * The agent's state as the rest of the agent asks for it: whether it knows a server to enroll
 * with or connect to, whether it is enrolled and connected, and the user's logon.
 * <p>
 * The agent is enrolled once it holds the deployment servers the enrollment gave it; before that
 * an enrollment id alone makes it configured, and it must enroll first. External settings come
 * from the setup file {@value #SETUP_FILE_NAME} in the root of the external storage, an INI file
 * whose [section] key=value lines are stored as settings.
 */
@Singleton
public class AgentManager {
    public static final String SETUP_FILE_NAME = "mcsetup.ini";
    static final StorageKey USER_NAME_KEY = StorageKey.create("Agent", "UserName");
    static final StorageKey PASSWORD_KEY = StorageKey.create("Agent", "Password");
    static final StorageKey LOGON_TIME_KEY = StorageKey.create("Agent", "LogonTime");
    static final StorageKey DEBUG_MODE_KEY = StorageKey.create("Agent", "DebugMode");
    static final StorageKey ADMIN_REACTIVATION_KEY = StorageKey.create("Agent", "AdminReactivation");

    private final SettingsStorage settingsStorage;
    private final ConnectionSettings connectionSettings;
    private final DeploymentServerStorage deploymentServerStorage;
    /**
     * A Provider, so the state machine is fetched at each isConnected call rather than at
     * construction.
     */
    private final Provider<StateMachine> stateMachine;
    private final LogDispatcher logger;

    @Inject
    public AgentManager(@NotNull final SettingsStorage settingsStorage, @NotNull final ConnectionSettings connectionSettings,
                        @NotNull final DeploymentServerStorage deploymentServerStorage,
                        @NotNull final Provider<StateMachine> stateMachine, @NotNull final LogDispatcher logger) {
        this.settingsStorage = settingsStorage;
        this.connectionSettings = connectionSettings;
        this.deploymentServerStorage = deploymentServerStorage;
        this.stateMachine = stateMachine;
        this.logger = logger;
    }

    /**
     * @return true when the agent holds the deployment servers its enrollment gave it
     */
    public boolean isEnrolled() {
        return deploymentServerStorage.hasServers();
    }

    /**
     * @return true when the agent knows where to enroll or connect
     */
    public boolean isConfigured() {
        // There are three cases. Servers held means enrolled and configured. No servers but an
        // enrollment id means configured, with enrollment required. Neither means not configured.
        return isEnrolled() || connectionSettings.getEnrollmentId().isPresent();
    }

    public boolean isEnrollmentRequired() {
        return !isEnrolled() && connectionSettings.getEnrollmentId().isPresent();
    }

    /**
     * These methods, down to isManaged, are other names for isEnrolled or isConfigured and answer
     * exactly as they do.
     */
    public boolean isConnectionRequired() {
        return isEnrolled();
    }

    public boolean isReadyToConnect() {
        return isConfigured();
    }

    public boolean isReady() {
        return isConfigured();
    }

    public boolean isAgentReady() {
        return isConfigured();
    }

    public boolean isActive() {
        return isEnrolled();
    }

    public boolean isManaged() {
        return isEnrolled();
    }

    public boolean isConnected() {
        return stateMachine.get().getState() == ConnectionState.CONNECTED;
    }

    @NotNull
    public String getDeviceId() {
        // Returns the device id when ConnectionSettings has one, otherwise the UUID.
        return connectionSettings.getDeviceId().or(connectionSettings.getUuid());
    }

    public String getUserName() {
        // Falls back to an empty string, not null, when no user name is stored.
        return settingsStorage.getValue(USER_NAME_KEY).getString().or("");
    }

    public void setUserName(@NotNull final String userName) {
        settingsStorage.setValue(USER_NAME_KEY, StorageValue.ofString(userName));
    }

    /**
     * Stores the user's password and the time of this logon.
     */
    public void setPassword(@NotNull final String password) {
        settingsStorage.setValue(PASSWORD_KEY, StorageValue.ofString(password));
        // The time is stored in milliseconds from the system clock, which is what getLogonTime
        // reads back.
        settingsStorage.setValue(LOGON_TIME_KEY, StorageValue.ofLong(System.currentTimeMillis()));
    }

    /**
     * @return the time of the last logon in milliseconds since the epoch, 0 when there was none
     */
    public long getLogonTime() {
        return settingsStorage.getValue(LOGON_TIME_KEY).getLong().or(0L);
    }

    public boolean isDebugMode() {
        return settingsStorage.getValue(DEBUG_MODE_KEY).getBoolean().or(false);
    }

    public void setDebugMode(final boolean debugMode) {
        settingsStorage.setValue(DEBUG_MODE_KEY, StorageValue.ofBoolean(debugMode));
    }

    public void setAdminReactivationEnabled(final boolean enabled) {
        settingsStorage.setValue(ADMIN_REACTIVATION_KEY, StorageValue.ofBoolean(enabled));
    }

    /**
     * Forgets the user's logon and the agent's own flags.
     */
    public void clearState() {
        // Only the five Agent keys are removed; enrollment, connection settings and anything
        // loaded from the setup file stay.
        settingsStorage.deleteKey(USER_NAME_KEY);
        settingsStorage.deleteKey(PASSWORD_KEY);
        settingsStorage.deleteKey(LOGON_TIME_KEY);
        settingsStorage.deleteKey(DEBUG_MODE_KEY);
        settingsStorage.deleteKey(ADMIN_REACTIVATION_KEY);
    }

    public boolean hasMcSetupFile() {
        return getSetupFile().isFile();
    }

    /**
     * Stores the settings of the setup file, when there is one.
     */
    public void loadExternalSettings() {
        final File setupFile = getSetupFile();
        if (!setupFile.isFile()) {
            logger.debugf("[AgentManager][loadExternalSettings] - no setup file %s", setupFile);
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(setupFile));
            String section = "";
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.trim();
                final int separator = line.indexOf('=');
                // The header test comes first, so a line such as "[a=b]" is a section. For
                // example, "[ Server ]" sets the section to "Server", and a following "Port =
                // 5494" stores "5494" under Server/Port. Everything after the first "=" is the
                // value, so a later ";" stays in it.
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                } else if (separator > 0 && !line.startsWith(";")) {
                    // Every value is stored as a string, whatever it looks like.
                    settingsStorage.setValue(StorageKey.create(section, line.substring(0, separator).trim()),
                            StorageValue.ofString(line.substring(separator + 1).trim()));
                }
            }
            logger.infof("[AgentManager][loadExternalSettings] - loaded %s", setupFile);
        } catch (IOException e) {
            logger.errorWithCause("[AgentManager][loadExternalSettings] - cannot read " + setupFile, e);
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }

    @NotNull
    private static File getSetupFile() {
        // The path is built on each call, so it follows the external storage directory at that
        // moment.
        return new File(Environment.getExternalStorageDirectory(), SETUP_FILE_NAME);
    }
}
