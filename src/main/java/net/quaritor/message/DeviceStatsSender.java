/*
 * Answers a device statistics request by sending one message per stored schedule that has
 * collected records, under the TEM_DEVICE_STATS event, and then replying to the request.
 */
package net.quaritor.message;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.datacollection.CollectionItem;
import net.quaritor.mobicontrol.datacollection.DataCollectionEngine;
import net.quaritor.mobicontrol.datacollection.item.CollectedItem;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class DeviceStatsSender extends DataCollectionSender {
	private final DataCollectionEngine dataCollectionEngine;

	@Inject
	DeviceStatsSender(MessageChannel outgoingConnection, LogDispatcher logger, DataCollectionEngine engine) {
		super(outgoingConnection, logger, engine);
		this.dataCollectionEngine = engine;
	}

	@Override
	protected void addRecordHeader(WireBuffer buf, CollectedItem record, int size) {
		super.addRecordHeader(buf, record, size);
		// Appends the first record's status after the base header, so these headers are one int
		// longer than the base layout.
		buf.writeInt(record.getStatus());
	}

	@Override
	public void handle(Message2 request) throws IOException {
		Iterable<CollectionItem> records = dataCollectionEngine.getStoredSchedules();
		// All data messages are sent before the reply, so the reply follows them on the channel.
		sendRecords(records, ConnectionEvent.TEM_DEVICE_STATS);
		sendReply(request);
	}
}
