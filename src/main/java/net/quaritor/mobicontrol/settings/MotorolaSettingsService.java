/*
 * Exposes device setting operations (locale, SD card, time, time zone, shortcuts, background data,
 * brightness, location providers) through an ISettingsService remote interface. Each public
 * operation wraps its remote call in a RemoteCallback. createTask then wraps that callback in a
 * SimpleServiceCallback with this class's logger, and the result is handed to executeWithService
 * from the base class. The base class gets the intent from createIntent and the binder conversion
 * from extractService. Results of the remote calls are at most logged; no public method returns
 * them.
 */
package net.quaritor.mobicontrol.settings;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.zalvidor.emdk.proxyframework.ISettingsService;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.service.MotorolaServiceExecutor;
import net.quaritor.mobicontrol.service.RemoteCallback;
import net.quaritor.mobicontrol.service.ServiceCallback;
import net.quaritor.mobicontrol.service.SimpleServiceCallback;

import org.jetbrains.annotations.NotNull;

public class MotorolaSettingsService extends MotorolaServiceExecutor<ISettingsService> {
    @Override
    protected ISettingsService extractService(final IBinder binder) {
        // The conversion itself lives in asService, which is protected and can be overridden.
        return asService(binder);
    }

    @Inject
    public MotorolaSettingsService(final Context context, final LogDispatcher logger) {
        super(context, logger);
    }

    public void setLocale(@NotNull final String locale) {
        executeWithService(createTask(new RemoteCallback<ISettingsService>() {
            @Override
            public void onResult(final ISettingsService service) throws RemoteException {
                // The current locale is read first, and the set call is skipped when it already
                // matches ignoring case, so en_US and EN_us count as the same.
                final String currentLocale = service.getCurrentLocale();
                getLogger().debugf("[MotorolaSettingsService][setLocale] current locale is [%s]", currentLocale);
                if (!locale.equalsIgnoreCase(currentLocale)) {
                    boolean result = service.setCurrentLocale(locale);
                    getLogger().debugf("[MotorolaSettingsService][setLocale] Setting locale to %s, result=%s", locale, result);
                }
            }
        }));
    }

    public void mountSdCard() {
        executeWithService(createTask(new RemoteCallback<ISettingsService>() {
            @Override
            public void onResult(final ISettingsService service) throws RemoteException {
                // The boolean from the remote call is only logged; callers of mountSdCard receive
                // nothing back.
                boolean result = service.mountSDCard();
                getLogger().debugf("[MotorolaSettingsService][mountSdCard] Mounting SD card, result = %s", result);
            }
        }));
    }

    public void unmountSdCard() {
        executeWithService(createTask(new RemoteCallback<ISettingsService>() {
            @Override
            public void onResult(final ISettingsService service) throws RemoteException {
                boolean result = service.unMountSDCard();
                getLogger().debugf("[MotorolaSettingsService][unmountSdCard] Unmounting SD card, result = %s", result);
            }
        }));
    }

    public void formatSdCard() {
        executeWithService(createTask(new RemoteCallback<ISettingsService>() {
            @Override
            public void onResult(final ISettingsService service) throws RemoteException {
                // eraseSDCard is the remote call behind the format request from
                // MotorolaSdCardCommand.
                boolean result = service.eraseSDCard();
                getLogger().debugf("[MotorolaSettingsService][formatSdCard] Formatting SD card, result=%s", result);
            }
        }));
    }

    public void setTime(final long time) {
        executeWithService(createTask(new RemoteCallback<ISettingsService>() {
            @Override
            public void onResult(final ISettingsService service) throws RemoteException {
                // The long is passed to the remote setTime as given; its unit is defined by the
                // remote interface.
                service.setTime(time);
            }
        }));
    }

    public void setTimeZone(final String timeZone) {
        executeWithService(createTask(new RemoteCallback<ISettingsService>() {
            @Override
            public void onResult(final ISettingsService service) throws RemoteException {
                service.setTimeZone(timeZone);
            }
        }));
    }

    public void updateShortcut(final char key, final Intent intent) {
        executeWithService(createTask(new RemoteCallback<ISettingsService>() {
            @Override
            public void onResult(final ISettingsService service) throws RemoteException {
                // Passes the key character and intent to the remote updateShortcut; clearShortcut
                // takes the same key character.
                service.updateShortcut(key, intent);
            }
        }));
    }

    public void clearShortcut(final char key) {
        executeWithService(createTask(new RemoteCallback<ISettingsService>() {
            @Override
            public void onResult(final ISettingsService service) throws RemoteException {
                service.clearShortcut(key);
            }
        }));
    }

    public void setBackgroundDataSetting(final boolean setting) {
        executeWithService(createTask(new RemoteCallback<ISettingsService>() {
            @Override
            public void onResult(final ISettingsService service) throws RemoteException {
                service.setBackgroundDataSetting(setting);
            }
        }));
    }

    public void setBacklightBrightness(final int backlight) {
        executeWithService(createTask(new RemoteCallback<ISettingsService>() {
            @Override
            public void onResult(final ISettingsService service) throws RemoteException {
                service.setBacklightBrightness(backlight);
            }
        }));
    }

    @Override
    protected Intent createIntent() {
        // The intent action is the fully qualified name of ISettingsService.
        return new Intent(ISettingsService.class.getName());
    }

    protected ISettingsService asService(IBinder binder) {
        return ISettingsService.Stub.asInterface(binder);
    }

    private ServiceCallback<ISettingsService> createTask(RemoteCallback<ISettingsService> callback) {
        // Each operation gets a fresh SimpleServiceCallback sharing the base class logger.
        return new SimpleServiceCallback<>(callback, getLogger());
    }

    public void setLocationProviderEnabled(final String provider, final boolean enabled) {
        executeWithService(createTask(new RemoteCallback<ISettingsService>() {
            @Override
            public void onResult(final ISettingsService service) throws RemoteException {
                // Provider name and flag are passed straight to the remote call without any check
                // here.
                service.setLocationProviderEnabled(provider, enabled);
            }
        }));
    }
}
