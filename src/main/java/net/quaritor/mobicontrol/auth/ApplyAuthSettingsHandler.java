/*
 * Runs the auth feature command through the FeatureProcessor qualified with @Auth, then writes an
 * info entry for the action to the event journal.
 */
package net.quaritor.mobicontrol.auth;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.ay.command.ApplyException;
import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * Applies the Auth settings and records the action in the event journal.
 */
public class ApplyAuthSettingsHandler extends FeatureCommand {

	public static final String NAME = "auth";

	private final Context context;
	private final EventJournal journal;

	@Inject
	public ApplyAuthSettingsHandler(@Auth FeatureProcessor featureProcessor, EventJournal journal, Context context) {
		super(featureProcessor);
		this.context = context;
		this.journal = journal;
	}

	@Override
	public CommandResult apply(String[] commands) throws ApplyException {
		// The journal entry is written only after super.apply returns normally. If it throws
		// ApplyException, nothing is logged. The entry is written whatever the CommandResult
		// holds.
		CommandResult result = super.apply(commands);
		journal.logInfo(context.getString(StringResourceIds.str_eventlog_action_auth));
		return result;
	}
}
