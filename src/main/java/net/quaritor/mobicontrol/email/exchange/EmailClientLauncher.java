package net.quaritor.mobicontrol.email.exchange;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the email client once the email configuration is done.
 */

@AutoRegister
public class EmailClientLauncher {

    private static final String EMAIL_PACKAGE = "com.android.email";

    private final Context context;
    private final LogDispatcher logger;

    /**
     * Instantiates a new email client launcher.
     * 
     * @param context
     *            the context
     * @param logger
     *            the logger
     */
    @Inject
    public EmailClientLauncher(@NotNull Context context,
            @NotNull LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
    }

    /**
     * On email config completed message.
     * 
     * @param msg
     *            the msg
     */
    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.samsung.email.CONFIGURED"))
    public void onEmailConfigured(Message2 msg) throws MessageException {
        logger.debug("[MdmExchangeClientMessageListener][onEmailConfigured] - starting email client");

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setPackage(EMAIL_PACKAGE);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }
}
