/*
 * Keeps the requested internal and external encryption policy in EncryptionSettings, compares it
 * with the device state reported by the EncryptionManager, and stores a pending StorageAction for
 * each storage. apply hands applyChanges to the task executor. applyChanges checks support,
 * recomputes both actions and refreshes the policy notification. For a supported storage whose
 * action is DECRYPT, it then runs the subclass pre-processing and the post-processing for
 * decryption. Subclasses supply the storage-specific pre-processing and the common encryption
 * step, which the pending-action screen also calls. processInternalStorage and
 * processExternalStorage reset a pending action to NONE, and a wipe broadcast erases all stored
 * settings.
 */
package net.quaritor.mobicontrol.encryption;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportingPolicy;
import net.quaritor.mobicontrol.hardware.BatteryStatus;
import net.quaritor.mobicontrol.hardware.BatteryStatusReader;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

/**
 * Controller for encryption and decryption of the internal storage and the external storage.
 */
@AutoRegister
public abstract class EncryptionController extends ReportingPolicy{
    /**
     * Used only when internal storage is to be encrypted; every other case opens the security
     * settings screen instead.
     */
    private static final String startEncryptionAction = "android.app.action.START_ENCRYPTION";
    /**
     * Read only for battery status 2 in isBatteryStatusSufficient.
     */
    private static final int minBatteryPercent = 80;

    private final Context context;
    private final EncryptionSettings settings;
    private final TaskExecutor taskExecutor;
    private final LogDispatcher logger;
    /**
     * Answers support and current encryption state for the device, while the settings hold only
     * what was requested.
     */
    private final EncryptionManager policy;
    /**
     * Owns the encryption notifications that prepareStorage refreshes and external post-processing
     * removes.
     */
    private final EncryptionPolicyNotificationManager postProcessor;

    @Inject
    public EncryptionController(Context context, EncryptionManager policy, EncryptionSettings settings, EncryptionPolicyNotificationManager postProcessor, TaskExecutor taskExecutor, FeatureReportService reportService, LogDispatcher logger) {
        super(reportService);
        this.context = context;
        this.settings = settings;
        this.taskExecutor = taskExecutor;
        this.logger = logger;

        this.policy = policy;
        this.postProcessor = postProcessor;
    }

    /**
     * The work is handed to taskExecutor as a pipeline task whose body is applyChanges.
     */
    @Override
    public void apply() throws FeatureException {
        // applyChanges is not called directly; it runs as the body of this pipeline task under the
        // task executor.
        taskExecutor.execute(new PipelineTask<Void, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                applyChanges();
            }
        });
    }

    @Override
    public void rollback() throws FeatureException {
    }

    @Override
    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws FeatureException {
        // Deletes the whole settings section, so on the next read both policies fall back to false
        // and both actions to NONE.
        settings.clear();
    }

    /**
     * Only refreshes the policy notification. applyChanges calls it after recomputing the actions,
     * and the media listener calls it on each mount or scan-finished event.
     */
    public void prepareStorage() {
        postProcessor.updatePolicyNotification();
    }

    public void postProcessExternalStorage(boolean isEncrypt){
        logger.debugf("[enc][%s][postProcessExternalStorage] Performing some post processing ..", getClass().getSimpleName());
        // Notifications are removed when the stored external policy already matches the actual
        // encryption state, or when no external action is pending. For example, policy true with
        // storage encrypted removes them, but policy true with storage unencrypted and ENCRYPT
        // pending keeps them.
        if(settings.isExternalPolicy() == policy.isExternalStorageEncrypted() ||  settings.getExternalCommand() == StorageAction.NONE){
            postProcessor.removeEncryptionNotifications();
        }
    }

    public void postProcessInternalStorage(boolean isEncrypt){
        logger.debugf("[enc][%s][postProcessInternalStorage] Performing some post processing ..", getClass().getSimpleName());
    }

    /**
     * Reads the battery on every call. A missing reading counts as sufficient, and an unrecognized
     * status code counts as insufficient.
     */
    public boolean isBatteryStatusSufficient() {
        Optional<BatteryStatus> batteryStatus = new BatteryStatusReader(context).getBatteryStatus();

        boolean isSufficient = false;

        if(!batteryStatus.isPresent()) {
            logger.warning("[enc] Battery info can't be retrieved!");
            isSufficient = true;
        }
        else{
            final int percentRemaining = batteryStatus.get().getLevel();
            // status codes as reported by BatteryStatus
            switch(batteryStatus.get().getStatus()){
                case 1:
                case 5:
                    isSufficient = true;
                    break;
                case 2:
                    // Status 2 depends on the charge, and the comparison is strict: level 81
                    // passes, level 80 fails.
                    isSufficient = percentRemaining > minBatteryPercent;
                    break;
                case 3:
                case 4:
                    isSufficient = false;
                    break;
                default:
                    isSufficient = false;
                    logger.warningf("[enc][%s][isBatteryStatusSufficient] - unknown battery state %s - not charged!", this.getClass(), batteryStatus.get().getStatus());
                    break;
            }
        }

        return isSufficient;
    }


    /**
     * Only stores the requested policy. The pending actions and the device are untouched until
     * applyChanges recomputes them.
     */
    public void setEncryptionPolicies(boolean isInternal, boolean isExternal){
        settings.setInternalPolicy(isInternal);
        settings.setExternalPolicy(isExternal);
    }

    /**
     * Recomputes and stores the pending action for internal storage first, then for external, from
     * each storage's policy and current encryption state.
     */
    public void setProperActions(){
        //INTERNAL
        setProperActionForStorage(true);

        //EXTERNAL
        setProperActionForStorage(false);
    }

    /**
     * Overwrites the stored action directly, without comparing it to the policy or the device
     * state.
     */
    public void setStorageAction(boolean isInternal, StorageAction action){
        if(isInternal){
            settings.setInternalCommand(action);
        }
        else{
            settings.setExternalCommand(action);
        }
    }

    public StorageAction getStorageAction(boolean isInternal){
        return isInternal ? settings.getInternalCommand() : settings.getExternalCommand();
    }

    public boolean isInternalEncrypted(){
        return policy.isInternalStorageEncrypted();
    }

    public boolean isExternalEncrypted(){
        return policy.isExternalStorageEncrypted();
    }

    public boolean isInternalSupported(){
        return policy.isInternalStorageEncryptionSupported();
    }

    public boolean isExternalSupported(){
        return policy.isExternalStorageEncryptionSupported();
    }

    /**
     * The media path is only logged. Any pending external action, ENCRYPT or DECRYPT, is reset to
     * NONE whatever the storage reports. With nothing pending, only a message is logged.
     */
    public void processExternalStorage(String mediaPath){
        logger.debugf("outside of the standard INTERNAL_SD_CARD_PATH..%s", mediaPath);

        StorageAction externalAction = getStorageAction(false);
        boolean isPending = externalAction != StorageAction.NONE;
        logger.debugf("ExternalPolicy: %s", externalAction);
        logger.debugf("isExternalStorageEncrypted: %s", isExternalEncrypted());
        // Both branches store NONE and differ only in the message, which is picked from the state
        // the storage reports now.
        if((isPending)  && (isExternalEncrypted())){
            logger.debugf("[%s][processExternal] External Storage has been encrypted", getClass().getCanonicalName());
            setStorageAction(false, StorageAction.NONE);
        }
        else if(isPending && !isExternalEncrypted()){
            logger.debugf("[%s][processExternal] External Storage has been decrypted", getClass().getCanonicalName());
            setStorageAction(false, StorageAction.NONE);
        }
        else{
            logger.debug("[StorageEncryptionListener][processExternal] No changes to storage state detected");
        }
    }

    /**
     * Works like processExternalStorage for the internal action, except that nothing is logged
     * when no action is pending.
     */
    public void processInternalStorage(){
        logger.debug("inside standard INTERNAL_SD_CARD_PATH..");
        StorageAction internalAction = getStorageAction(true);
        boolean isPending = internalAction != StorageAction.NONE;
        logger.debugf("InternalPolicy: %s", internalAction);
        logger.debugf("isInternalStorageEncrypted: %s", isInternalEncrypted());


        if((isPending) && (isInternalEncrypted())){
            logger.debug("Internal Storage has been ecnrypted");
            setStorageAction(true, StorageAction.NONE);
        }
        else if(isPending && !isInternalEncrypted()){
            logger.debug("Internal Storage has been decrypted");
            setStorageAction(true, StorageAction.NONE);
        }
    }

    @Override
    protected PayloadType payloadType() {
        return PayloadType.Encryption;
    }

    protected LogDispatcher getLogger(){
        return logger;
    }

    protected Context getContext(){
        return context;
    }

    /**
     * Called after the actions are recomputed, so the logged actions are the new ones next to the
     * current encryption state.
     */
    private void dumpEncryptionInfo(){
        logger.debugf("[enc][%s][dumpEncryptionInfo] Internal encryption status: %s, Requested internal action: %s\n\tExternal encryption status: %s, Requested external action: %s", this.getClass().getSimpleName(), isInternalEncrypted() ? "encrypted" : "unencrypted", getStorageAction(true), isExternalEncrypted() ? "encrypted" : "unencrypted", getStorageAction(false));
    }

    /**
     * Checks if the internal or external is supported or not
     * Creates a new FeatureExceptions with the corresponding storage
     */
    private void checkSupport() throws FeatureException{
        // Errors are collected so that both unsupported storages can be reported together in one
        // FeatureException rather than stopping at the first.
        List<FeatureException> errors = new LinkedList<FeatureException>();

        // A storage is an error only when its policy is on and the device lacks support; an
        // unsupported storage whose policy is off passes.
        if (!policy.isInternalStorageEncryptionSupported() && settings.isInternalPolicy()) {
            FeatureException error = new FeatureException("EncryptionInternal", new UnsupportedOperationException(context.getString(StringResourceIds.encryption_internal_storage_not_supported)));
            errors.add(error);
        }

        /*
            If internal is required and supported. Don't throw an error for external
         */
        if (!policy.isExternalStorageEncryptionSupported() && settings.isExternalPolicy() && !isInternalEncryptionRequired()) {
            // The external error is skipped while internal encryption is both requested and
            // supported. Example: both policies on, internal supported, external not gives no
            // error, while the same case with the internal policy off fails.
            FeatureException error = new FeatureException("EncryptionExternal", new UnsupportedOperationException(context.getString(StringResourceIds.encryption_external_storage_not_supported)));
            errors.add(error);
        }

        if (!errors.isEmpty()) {
            throw new FeatureException("Encryption", errors);
        }
    }

    /**
     * Internal storage encryption is requested by the policy and supported by the device.
     */
    private boolean isInternalEncryptionRequired(){
        return (settings.isInternalPolicy()) && policy.isInternalStorageEncryptionSupported();
    }

    /**
     * Order matters. Support is checked first, so an unsupported request throws before any action
     * is stored. Actions are recomputed before they are logged and before the DECRYPT checks below
     * read them.
     */
    final void applyChanges() throws FeatureException {
        checkSupport();

        /*
            GENERAL
             Set the StorageAction based on user inputs
             and set the storage accordingly
        */
        setProperActions();

        dumpEncryptionInfo();

        prepareStorage();

        /*
            Remove existing policy
            If the user indicates to remove any of the storage encryptions
         */
        if (isInternalDecryptRequested()) {
            // Runs only for a supported storage whose recomputed action is DECRYPT. An ENCRYPT
            // action stays stored, and this method starts no encryption.
            logger.debugf("[enc][%s][apply] Performing removing policy for internal storage", getClass().getSimpleName());
            rollbackStorage(true);
        }

        if (isExternalDecryptRequested()) {
            // External decryption still runs if the internal one failed, because rollbackStorage
            // logs and swallows its exceptions.
            logger.debugf("[enc][%s][apply] Performing removing policy for external storage", getClass().getSimpleName());
            rollbackStorage(false);
        }
    }

    /**
     * Maps policy and actual state to an action. Policy on and unencrypted gives ENCRYPT, policy
     * off and encrypted gives DECRYPT, and a state that already matches the policy gives NONE.
     */
    protected void setProperActionForStorage(boolean isInternal){
        boolean isEncrypted;
        boolean isPolicyEnabled;

        if(isInternal){
            isEncrypted = isInternalEncrypted();
            isPolicyEnabled = settings.isInternalPolicy();
        }
        else{
            // External state is read from the manager directly, while the internal branch goes
            // through isInternalEncrypted; both query the same manager.
            isEncrypted = policy.isExternalStorageEncrypted();
            isPolicyEnabled = settings.isExternalPolicy();
        }

        StorageAction action = StorageAction.NONE;
        if(isPolicyEnabled && !isEncrypted){
            action = StorageAction.ENCRYPT;
        }
        else if(!isPolicyEnabled && isEncrypted){
            action = StorageAction.DECRYPT;
        }

        if(isInternal){
            logger.debugf("[enc][%s][setProperActionForStorage] Setting internal action: %s", getClass().getSimpleName(), action);
            settings.setInternalCommand(action);
        }
        else{
            logger.debugf("[enc][%s][setProperActionForStorage] Setting external action: %s", getClass().getSimpleName(), action);
            settings.setExternalCommand(action);
        }
    }

    /**
     * Runs pre-processing and then post-processing for decryption of one storage. If
     * pre-processing throws, post-processing is skipped. Any exception, including
     * EncryptionException from a subclass, is logged and not rethrown.
     */
    protected void rollbackStorage(boolean isInternal){
        try {
            if(isInternal){
                preProcessInternalStorage(false);
                postProcessInternalStorage(false);
            }
            else{
                preProcessExternalStorage(false);
                postProcessExternalStorage(false);
            }
        } catch (Exception e) {
            logger.errorWithCause("[enc]Error processing storage decryption, err=%s", e);
        }
    }

    /*
        ABSTRACT METHODS
     */
    public abstract void preProcessExternalStorage(boolean encrypt) throws EncryptionException;

    /**
     * Called by the pending-action screen only after the storage pre-processing returns without
     * throwing, with the same encrypt flag and storage.
     */
    public abstract void doEncryptionCommon(boolean encrypt, boolean isInternal) throws EncryptionException;

    /**
     * Called with the user's choice from the pending-action screen, and with false from
     * rollbackStorage.
     */
    public abstract void preProcessInternalStorage(boolean isEncrypt) throws EncryptionException;

    /**
     * Only encrypt together with internal gets the start-encryption action. Decryption and every
     * external case open the security settings screen.
     */
    protected static Intent createEncryptionIntent(boolean encrypt, boolean isInternal){
        Intent encryptionIntent;

        if (encrypt && isInternal) {
            encryptionIntent = new Intent(startEncryptionAction);
        }
        else{
            encryptionIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        }

        // setFlags replaces any existing flags before the other two are added. NEW_TASK lets the
        // activity be started from a Context that is not an Activity.
        encryptionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        encryptionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        encryptionIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        return encryptionIntent;
    }

    private boolean isExternalDecryptRequested(){
        // A DECRYPT action on external storage the device cannot encrypt is not acted on.
        return (policy.isExternalStorageEncryptionSupported()) && (settings.getExternalCommand() == StorageAction.DECRYPT);
    }

    private boolean isInternalDecryptRequested(){
        return (policy.isInternalStorageEncryptionSupported()) && (settings.getInternalCommand() == StorageAction.DECRYPT);
    }

    protected EncryptionSettings getSettings(){
        return settings;
    }

    protected EncryptionManager getPolicy(){
        return policy;
    }

    protected EncryptionPolicyNotificationManager getPostProcessor(){
        return postProcessor;
    }
}
