/*
 * Guice module that wires the shield features together. Each licence manager and processor is
 * bound as a singleton and then exposed again under a feature annotation (@Antivirus, @Webfilter,
 * @Scan). The provider methods wrap the annotated processors in FeatureCommand. Those apply
 * handlers, the script commands and the snapshot items go into the shared maps, each under its
 * class's NAME or a FeatureNames constant.
 */
package net.quaritor.mobicontrol.shield;

import android.os.Handler;

import com.google.inject.Key;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.obdator.engine.ScannerListener;

import net.quaritor.mobicontrol.annotation.MainLooper;
import net.quaritor.mobicontrol.ay.command.ApplyHandler;
import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.reinforcement.FeatureNames;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.shield.activation.AntivirusChildLicenseScheduleProcessor;
import net.quaritor.mobicontrol.shield.activation.AntivirusScheduleProcessor;
import net.quaritor.mobicontrol.shield.activation.BaseLicenseActivationManager;
import net.quaritor.mobicontrol.shield.activation.WebFilterChildLicenseScheduleProcessor;
import net.quaritor.mobicontrol.shield.activation.WebfilterScheduleProcessor;
import net.quaritor.mobicontrol.shield.antivirus.Antivirus;
import net.quaritor.mobicontrol.shield.antivirus.AntivirusLicenseActivationManager;
import net.quaritor.mobicontrol.shield.antivirus.AntivirusLicenseCommand;
import net.quaritor.mobicontrol.shield.antivirus.AntivirusLicenseSnapshotItem;
import net.quaritor.mobicontrol.shield.antivirus.AntivirusProcessor;
import net.quaritor.mobicontrol.shield.quarantine.QuarantineClearCommand;
import net.quaritor.mobicontrol.shield.quarantine.QuarantineProcessor;
import net.quaritor.mobicontrol.shield.quarantine.QuarantineSnapshotItem;
import net.quaritor.mobicontrol.shield.scan.Scan;
import net.quaritor.mobicontrol.shield.scan.ScanApplyCommandHandler;
import net.quaritor.mobicontrol.shield.scan.ScanCommand;
import net.quaritor.mobicontrol.shield.scan.ScanItem;
import net.quaritor.mobicontrol.shield.scan.ScanManagerListener;
import net.quaritor.mobicontrol.shield.scan.ScanProcessor;
import net.quaritor.mobicontrol.shield.webfilter.SecureWebLicenseActivationManager;
import net.quaritor.mobicontrol.shield.webfilter.SecureWebManager;
import net.quaritor.mobicontrol.shield.webfilter.WebFilterLicenseCommand;
import net.quaritor.mobicontrol.shield.webfilter.Webfilter;
import net.quaritor.mobicontrol.shield.webfilter.WebfilterLicenseSnapshotItem;
import net.quaritor.mobicontrol.shield.webfilter.WebfilterProcessor;

/**
 * Antivirus, malware scan, quarantine and web filter: their licence activation with the licence
 * service, feature processors and schedules, apply and script commands and snapshot items.
 */
@ModuleName("shield")
public class ShieldModule extends BindingModule {

    @Override
    protected void configure() {
        // A linked binding: asking for a Handler annotated @MainLooper gives whatever the
        // unannotated Handler key gives.
        bind(Handler.class).annotatedWith(MainLooper.class).to(Handler.class);
        // The scanning engine's listener interface resolves to ScanManagerListener, whose scope is
        // not set here.
        bind(ScannerListener.class).to(ScanManagerListener.class);
        bind(SecureWebManager.class).in(Singleton.class);

        bind(AntivirusLicenseActivationManager.class).in(Singleton.class);
        // The target class is bound as a singleton, so this annotated key links to that same
        // single instance. Code asking for the @Antivirus BaseLicenseActivationManager and code
        // asking for AntivirusLicenseActivationManager share one manager; the same holds for the
        // web-filter pair two lines down.
        bind(BaseLicenseActivationManager.class).annotatedWith(Antivirus.class).to(AntivirusLicenseActivationManager.class);
        bind(SecureWebLicenseActivationManager.class).in(Singleton.class);
        bind(BaseLicenseActivationManager.class).annotatedWith(Webfilter.class).to(SecureWebLicenseActivationManager.class);

        // Singletons, so that the bus subscribes the instances the commands and processors use.
        bind(AntivirusScheduleProcessor.class).in(Singleton.class);
        bind(AntivirusChildLicenseScheduleProcessor.class).in(Singleton.class);
        bind(WebfilterScheduleProcessor.class).in(Singleton.class);
        bind(WebFilterChildLicenseScheduleProcessor.class).in(Singleton.class);
        bind(ScanProcessor.class).in(Singleton.class);
        bind(QuarantineProcessor.class).in(Singleton.class);
        bind(AntivirusProcessor.class).in(Singleton.class);
        bind(WebfilterProcessor.class).in(Singleton.class);

        // These annotated keys link to the singleton processors above. The FeatureCommand built
        // for apply therefore works on the same processor instance as every other user.
        bind(FeatureProcessor.class).annotatedWith(Scan.class).to(ScanProcessor.class);
        bind(FeatureProcessor.class).annotatedWith(Antivirus.class).to(AntivirusProcessor.class);
        bind(FeatureProcessor.class).annotatedWith(Webfilter.class).to(WebfilterProcessor.class);

        // Apply-command names map to handlers. The scan entry binds its handler class directly,
        // while the antivirus and web-filter entries point through annotated ApplyHandler keys at
        // the @Provides methods below.
        getApplyCommandBinder().addBinding(ScanApplyCommandHandler.NAME).to(ScanApplyCommandHandler.class);
        getApplyCommandBinder().addBinding(FeatureNames.ANTIVIRUS_PROTECTION).to(Key.get(ApplyHandler.class, Antivirus.class));
        getApplyCommandBinder().addBinding(FeatureNames.WEB_FILTER).to(Key.get(ApplyHandler.class, Webfilter.class));

        // Script commands, each registered under its class's NAME constant in the map that
        // ScriptModule creates.
        getScriptCommandBinder().addBinding(ScanCommand.NAME).to(ScanCommand.class);
        getScriptCommandBinder().addBinding(QuarantineClearCommand.NAME).to(QuarantineClearCommand.class);
        getScriptCommandBinder().addBinding(AntivirusLicenseCommand.NAME).to(AntivirusLicenseCommand.class);
        getScriptCommandBinder().addBinding(WebFilterLicenseCommand.NAME).to(WebFilterLicenseCommand.class);

        // Snapshot items, each under its class's NAME constant.
        getSnapshotItemBinder().addBinding(AntivirusLicenseSnapshotItem.NAME).to(AntivirusLicenseSnapshotItem.class);
        getSnapshotItemBinder().addBinding(WebfilterLicenseSnapshotItem.NAME).to(WebfilterLicenseSnapshotItem.class);
        getSnapshotItemBinder().addBinding(QuarantineSnapshotItem.NAME).to(QuarantineSnapshotItem.class);
        getSnapshotItemBinder().addBinding(ScanItem.NAME).to(ScanItem.class);
    }

    /**
     * "apply AntivirusProtection [wipe]".
     */
    @Provides
    @Antivirus
    ApplyHandler provideAntivirusCommand(@Antivirus final FeatureProcessor processor) {
        // The provider has no scope, so each injection of the @Antivirus ApplyHandler gets a new
        // FeatureCommand, though all of them wrap the one singleton AntivirusProcessor.
        return new FeatureCommand(processor);
    }

    /**
     * "apply WebFilter [wipe]".
     */
    @Provides
    @Webfilter
    ApplyHandler provideWebfilterCommand(@Webfilter final FeatureProcessor processor) {
        // Like the antivirus provider, this creates a new FeatureCommand per injection around the
        // singleton WebfilterProcessor.
        return new FeatureCommand(processor);
    }
}
