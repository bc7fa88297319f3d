/*
 * Holds the shared kiosk bindings: templates, status bar collapsing, icon writing, blocked
 * settings and URI launchers. It then calls bindLockdown last for the device-specific manager.
 * With no constraint annotations it scores 0, so ModuleRegistry takes it for "lockdown" only when
 * no vendor module fits.
 */
package net.quaritor.mobicontrol.lockdown;

import com.google.common.collect.ImmutableList;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.name.Names;

import java.util.List;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.lockdown.kiosk.ActionUriHandler;
import net.quaritor.mobicontrol.lockdown.kiosk.ActivityLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.BrowserUriHandler;
import net.quaritor.mobicontrol.lockdown.kiosk.BrowsersLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.DialUriHandler;
import net.quaritor.mobicontrol.lockdown.kiosk.FileUriHandler;
import net.quaritor.mobicontrol.lockdown.kiosk.IntentActionLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.IntentUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskIntentHandler;
import net.quaritor.mobicontrol.lockdown.kiosk.MovieKioskHandler;
import net.quaritor.mobicontrol.lockdown.kiosk.PackageLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.RefreshLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.ScriptLauncher;
import net.quaritor.mobicontrol.lockdown.menu.BitmapIconWriter;
import net.quaritor.mobicontrol.lockdown.menu.IconWriter;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Kiosk lockdown on a device without vendor rights: the user is asked, through a pending action,
 * to make the kiosk the home screen. Vendor modules of the same name replace only
 * {@link #bindLockdown()}.
 */
@ModuleName("lockdown")
public class LockdownModule extends BindingModule {
    /**
     * A TypeLiteral is needed because List<String> has no class literal; it forms the key of the
     * two named lists below.
     */
    private static final TypeLiteral<List<String>> STRING_LIST = new TypeLiteral<List<String>>() {
    };

    @Override
    protected void configure() {
        // The profiles and the menu HTML built for them are kept for the kiosk screen.
        bind(LockdownTemplateService2.class).in(Singleton.class);
        // Unlike the bindings below, these three are bound to themselves.
        bind(LockdownTemplateService.class).in(Singleton.class);
        bind(AutoLaunchListener.class).in(Singleton.class);
        // Every StatusBarController injection, including LockdownController's, gets
        // StatusBarCollapser2.
        bind(StatusBarController.class).to(StatusBarCollapser2.class);
        bind(IconWriter.class).to(BitmapIconWriter.class);
        // The system settings stay blocked in lockdown, except the screen that activates the
        // agent's device administration.
        bind(STRING_LIST).annotatedWith(Names.named("Blocked Packages")).toInstance(ImmutableList.of("com.android.settings"));
        // The only component allowed inside the blocked settings package.
        bind(STRING_LIST).annotatedWith(Names.named("allowed Components")).toInstance(ImmutableList.of("com.android.settings/.DeviceAdminAdd"));
        // LockdownSettings.KIOSK_SECTION is the storage section the named string "Template
        // Storage" points to.
        bind(String.class).annotatedWith(Names.named("Template Storage")).toInstance(LockdownSettings.KIOSK_SECTION);

        // Keys come from each handler's own constant. Two handlers with equal keys would make
        // Guice reject the duplicate when the injector is built.
        final MapBinder<String, KioskIntentHandler> launchers = getUriLauncherMapBinder();
        launchers.addBinding(ActivityLauncher.LAUNCH_KEY).to(ActivityLauncher.class);
        launchers.addBinding(PackageLauncher.LAUNCH_ALWAYS_KEY).to(PackageLauncher.class);
        launchers.addBinding(IntentUriLauncher.INTENT_KEY).to(IntentUriLauncher.class);
        launchers.addBinding(IntentActionLauncher.ACTION_KEY).to(IntentActionLauncher.class);
        launchers.addBinding(ActionUriHandler.ACTION_PARAM).to(ActionUriHandler.class);
        launchers.addBinding(BrowserUriHandler.SCHEME).to(BrowserUriHandler.class);
        launchers.addBinding(BrowsersLauncher.BROWSERS_KEY).to(BrowsersLauncher.class);
        launchers.addBinding(DialUriHandler.SCHEME).to(DialUriHandler.class);
        launchers.addBinding(FileUriHandler.SCHEME).to(FileUriHandler.class);
        launchers.addBinding(MovieKioskHandler.MOVIE_TYPE).to(MovieKioskHandler.class);
        launchers.addBinding(ScriptLauncher.SCRIPT_KEY).to(ScriptLauncher.class);
        launchers.addBinding(RefreshLauncher.REFRESH_KEY).to(RefreshLauncher.class);

        // Runs after the shared bindings, so a subclass override adds its manager on top of them.
        // A subclass must not bind any key already bound above.
        bindLockdown();
    }

    /**
     * Binds the lockdown manager of the device and the processor that drives it.
     */
    protected void bindLockdown() {
        // Both bindings are singletons, so the manager and the LockdownController2 processor are
        // each shared across the injector.
        bind(LockdownActions.class).to(GenericLockdownManager.class).in(Singleton.class);
        bind(LockdownStateManager.class).to(LockdownController2.class).in(Singleton.class);
        // Only this default registers the GENERIC_LOCKDOWN worker; vendor overrides of
        // bindLockdown leave it out.
        getPendingActionWorkerBinder().addBinding(PendingActionType.GENERIC_LOCKDOWN).to(GenericLockdownPendingActionFragment.class);
    }
}
