/*
 * Implements ApnManager by delegating to ApnDatabase and turning its failures into ApnException,
 * or into a logged false for lookups. addApn inserts the row first and only then may mark it
 * preferred, so the preferred step always receives an id that the insert returned.
 */
package net.quaritor.mobicontrol.apn;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.apn.database.ApnDatabase;
import net.quaritor.mobicontrol.apn.database.ApnDatabaseException;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class GenericMdmApnSettingsManager implements ApnManager {
    private final LogDispatcher logger;

    private final ApnDatabase apnDatabase;

    @Inject
    public GenericMdmApnSettingsManager(@NotNull final ApnDatabase apnDatabase, @NotNull final LogDispatcher logger) {
        this.logger = logger;

        this.apnDatabase = apnDatabase;
    }

    @Override
    public long addApn(final ApnSettings2 apnSettings) throws ApnException {
        logger.debugf("[GenericMdmApnSettingsManager][createApnSettings] adding new APN:%s", apnSettings.getApnName());

        long id;
        try {
            id = apnDatabase.insertApn(apnSettings);
            // The preferred step runs only when the default flag is set and the insert produced a
            // positive id; an id of 0 or less skips it but is still returned.
            if (apnSettings.isDefaultFlag() && id > 0) {
                logger.debugf("[GenericMdmApnSettingsManager][createApnSettings] setting the APN with id %s as preferred", id);
                apnDatabase.setPreferredApn(id);
            }
        } catch (final ApnDatabaseException e) {
            throw new ApnException("Error setting APN", e);
        }
        logger.debugf("[GenericMdmApnSettingsManager][createApnSettings] added new APN:%s, id=%s", apnSettings.getApnName(), id);
        return id;
    }

    @Override
    public void removeApn(final long pId) throws ApnException {
        logger.debug("[GenericMdmApnSettingsManager][deleteApn] deleting APN with id=" + pId);

        try {
            apnDatabase.deleteApn(pId);
        } catch (final ApnDatabaseException e) {
            throw new ApnException("Error deleting APN", e);
        }

        logger.debug("[GenericMdmApnSettingsManager][deleteApn] deleted APN with id=" + pId);
    }

    @Override
    public boolean hasApn(final long pId) {
        boolean result;
        try {
            result = apnDatabase.isApnConfigured(pId);
        } catch (final ApnDatabaseException e) {
            logger.errorWithCause("[GenericMdmApnSettingsManager][isApnConfigured] Error checking if APN is configured: " + pId, e);
            result = false;
        }

        return result;
    }
}
