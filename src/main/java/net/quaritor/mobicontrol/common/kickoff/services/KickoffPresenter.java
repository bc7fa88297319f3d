/*
 * Kickoff presenter that adds no behaviour of its own to KickoffActivityController. Its injected
 * constructor passes the enrollment-ready callback, notifier, context, command-title map, command
 * manager, event journal, hardware cache and logger straight to the superclass.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;

import net.quaritor.mobicontrol.appcontrol.command.CommandManager;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffActivityController;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfoCache;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.notification.NotificationMessageManager;

import org.jetbrains.annotations.NotNull;

/**
 * Guice singleton scope means the injector creates one instance, so every injection point shares
 * the same controller state.
 */
@Singleton
public class KickoffPresenter extends KickoffActivityController {

    /**
     * Creates a new instance of the kickoff presenter
     */
    @Inject
    public KickoffPresenter(@NotNull EnrollmentReadyCallback enrollmentReadyCallback,
                            @NotNull NotificationMessageManager notifier,
                            @NotNull Context context,
                            @NotNull Map<KickoffType, Integer> commandTitles,
                            @NotNull CommandManager commandManager,
                            @NotNull EventJournal eventLog,
                            @NotNull HardwareInfoCache hardwareInfoCache,
                            @NotNull LogDispatcher logger) {
        // Arguments go in the order the superclass constructor declares; the map links each
        // KickoffType to an integer.
        super(enrollmentReadyCallback,
                notifier,
                context,
                commandTitles,
                commandManager,
                eventLog,
                hardwareInfoCache,
                logger);
    }
}
