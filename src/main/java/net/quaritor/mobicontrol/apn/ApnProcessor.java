/*
 * Reconciles the APNs on the device with the stored configuration, and removes them on wipe. apply
 * and wipe hand doApply and doWipe to the TaskExecutor as pipeline tasks. doApply loads the
 * configured settings and the mdmId-to-GUID mappings from ApnStorage. It then runs four steps in a
 * fixed order: drop mappings whose APN vanished from the device, remove APNs whose GUID left the
 * config, skip settings already on the device, and create the rest through ApnManager. Each
 * created APN writes its manager id back to storage under its index and records a mapping from
 * that id to its GUID.
 */
package net.quaritor.mobicontrol.apn;

import com.google.inject.Inject;

import java.util.Iterator;
import java.util.List;

import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportingPolicy;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.util.MappingEntry;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Installs APNs.
 * <p>
 * Stores information about installed apns and mappings between their GUIDs and identifiers assigned by apn manager implementation.
 * </p>
 */
@AutoRegister
public class ApnProcessor extends ReportingPolicy {

    private final ApnStorage storage;
    private final ApnManager apnManager;
    private final TaskExecutor executor;
    private final LogDispatcher logger;

    /**
     * Only storage and apnManager are null-checked here; executor and logger are stored as given.
     */
    @Inject
    public ApnProcessor(final ApnManager apnManager,
                        final ApnStorage storage,
                        final TaskExecutor executor,
                        final FeatureReportService featureReportService,
                        final LogDispatcher logger) {
        super(featureReportService);

        Preconditions.checkNotNull(storage, "storage parameter can't be null.");
        Preconditions.checkNotNull(apnManager, "apnManager parameter can't be null");

        this.apnManager = apnManager;
        this.storage = storage;
        this.executor = executor;
        this.logger = logger;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply() throws FeatureException {
        // The work runs inside a PipelineTask whose executeInternal calls doApply; when and on
        // which thread it runs is decided by the TaskExecutor.
        executor.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                doApply();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Subscribe(@ActionFilter(value = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() {
        // Subscribed to the agent wipe action, so the APN teardown also runs when that action is
        // delivered, not only when wipe is called directly.
        executor.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                doWipe();
            }
        });
    }

    @Override
    public void rollback() {
    }

    @Override
    protected PayloadType payloadType() {
        return PayloadType.APN;
    }

    /**
     * Order matters. removeMissingApns prunes the shared mappings list in place, so the next step
     * does not try to remove APNs that are already gone. removeAlreadyCreated prunes allSettings,
     * so createApns only adds APNs that do not exist yet.
     */
    final void doApply() throws FeatureException {
        List<ApnSettings2> allSettings = storage.getAllSettings();
        List<MappingEntry> mappings = storage.getMappings();

        removeMissingApns(mappings.iterator());
        removeNotPresentInConfig(allSettings, mappings);
        removeAlreadyCreated(allSettings);
        createApns(allSettings);
    }

    /**
     * Removes every APN with a stored manager id above 0, then deletes the APN section. A missing
     * id reads as -1 and is skipped. A failed removal is logged and the loop goes on. The mappings
     * live in a separate section that clear does not name.
     */
    final void doWipe() {
        int count = storage.getCount();
        for (int i = 0; i < count; i++) {
            int mdmId = storage.getMdmId(i);
            if (mdmId > 0) {
                try {
                    apnManager.removeApn(mdmId);
                } catch (ApnException e) {
                    logger.errorWithCause("[ApnProcessor][doWipe] Unable to delete APN: " + mdmId, e);
                }
            }
        }
        storage.clear();
    }

    /**
     * iterator.remove mutates the list returned by getMappings, and doApply passes that same list
     * on to removeNotPresentInConfig.
     */
    private void removeMissingApns(final Iterator<MappingEntry> iterator) {
        while (iterator.hasNext()) {
            MappingEntry item = iterator.next();
            Long mdmId = item.getId();

            if (!apnManager.hasApn(mdmId)) {
                // the APN itself has been removed, so remove the mapping for it
                iterator.remove();
                storage.removeMapping(mdmId);
            }
        }
    }

    private void removeNotPresentInConfig(final List<ApnSettings2> allSettings, final List<MappingEntry> mappings) {
        // Finds out if the apn was removed in new configuration
        // check the config - if the apn is not there, it needs to be removed.
        for (MappingEntry mapping : mappings) {
            // A mapping with a null GUID never matches any setting, so its APN is always removed.
            boolean foundToBeRemoved = true;
            String guid = mapping.getGuid();

            for (ApnSettings2 setting : allSettings) {
                if (guid != null && guid.equals(setting.getGuid())) {
                    // we found it in new configuration, we don't remove
                    foundToBeRemoved = false;
                    break;
                }
            }
            // APN was not found in current configuration
            if (foundToBeRemoved) {
                // remove it then
                Long mdmId = mapping.getId();

                try {
                    apnManager.removeApn(mdmId);
                } catch (ApnException e) {
                    logger.warningWithCause("[ApnProcessor][removeNotPresentInNewConfigApn] Unable to remove existing APN: " + mdmId, e);
                }

                // The mapping is dropped even when removeApn failed, so that APN will not be found
                // through the mappings on a later apply.
                storage.removeMapping(mdmId);
            }
        }
    }

    private void removeAlreadyCreated(final List<ApnSettings2> allSettings) {
        Iterator<ApnSettings2> iterator = allSettings.iterator();
        while (iterator.hasNext()) {
            ApnSettings2 settings = iterator.next();

            // -1 is the readSettings default when no MdmId is stored, meaning never created. A
            // stored id that the manager no longer reports is not skipped, so that APN is created
            // again.
            long mdmId = settings.getMdmId();

            // the actual check if already created, if yes, then remove from applying
            if (mdmId != -1 && apnManager.hasApn(mdmId)) {
                logger.debugf("[ApnProcessor][doApply] Removing APN %s as it is already created", settings.getApnName());
                iterator.remove();
            }
        }
    }

    private void createApns(final List<ApnSettings2> allSettings) throws FeatureException {
        // Applies new APNs
        for (ApnSettings2 current : allSettings) {
            logger.debugf("[ApnProcessor][doApply] Validating '%s' APN settings", current.getApnName());
            // validate throws on a bad MCC or MNC, which ends the loop, so APNs later in the list
            // are not created in this run. An ApnException from createApn is likewise rethrown as
            // a FeatureException.
            ApnValidator.validate(current);
            logger.debugf("[ApnProcessor][doApply] Creating '%s' APN settings", current.getApnName());
            try {
                createApn(current);
            } catch (ApnException e) {
                throw new FeatureException("apn", e);
            }
        }
    }

    private void createApn(final ApnSettings2 settings) throws ApnException {
        mapApnType(settings);

        long result = apnManager.addApn(settings);

        // Only a positive result counts as success: the id is written back under the setting's
        // index and mapped to its GUID. Zero or a negative result is logged as an error code and
        // nothing is stored, so the next apply will try to create the APN again.
        if (result > 0) {
            storage.setMdmId(settings.getIndex(), (int) result);
            storage.putMapping(result, settings.getGuid());
        } else {
            logger.errorf("Adding APN returned error code: " + result + " APN that failed to apply: " + settings.getApnName());
        }
    }

    /**
     * Rewrites the stored numeric type code in place before addApn sees it. "1" becomes "mms", "2"
     * becomes "default" and "3" becomes "default, mms". Anything else, including empty or null,
     * becomes "default".
     */
    private void mapApnType(final ApnSettings2 settings) {
        final String mmsType = "mms";
        final String defaultType = "default";
        final String defaultAndMms = "default, mms";

        if ("1".equals(settings.getApnType())) {
            settings.setApnType(mmsType);
        } else if ("2".equals(settings.getApnType())) {
            settings.setApnType(defaultType);
        } else if ("3".equals(settings.getApnType())) {
            // default and mms
            settings.setApnType(defaultAndMms);
        } else {
            settings.setApnType(defaultType);
        }
    }
}
