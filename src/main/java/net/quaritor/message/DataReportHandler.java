/*
 * Handles a data report message by recording its id and timestamp in the data collection engine
 * with a count of 0, then replying if the message asks for a reply.
 */
package net.quaritor.message;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.datacollection.DataCollectionEngine;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

public class DataReportHandler extends BaseMessageHandler {
	private final DataCollectionEngine dataCollectionEngine;

	@Inject
	DataReportHandler(MessageChannel outgoingConnection, LogDispatcher logger, DataCollectionEngine engine) {
		super(logger, outgoingConnection);

		Preconditions.checkNotNull(engine, "dataCollectionEngine parameter can't be null.");

		this.dataCollectionEngine = engine;
	}

	@Override
	public void handle(Message2 message) throws IOException {
		// Passing false means no count field is read after the skipped int.
		reportData(dataCollectionEngine, message, false);
	}
}
