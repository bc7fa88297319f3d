/*
 * Sends collected data to the server. For each collection item it fetches that item's records from
 * the data collection engine and, if any exist, sends one message of the given event type. Each
 * message holds a header followed by every record's raw bytes. The header carries the first
 * record's id and type and the summed byte length of all records, and subclasses can extend it by
 * overriding addRecordHeader.
 */
package net.quaritor.message;

import android.util.Log;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.List;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.datacollection.CollectionItem;
import net.quaritor.mobicontrol.datacollection.DataCollectionEngine;
import net.quaritor.mobicontrol.datacollection.item.CollectedItem;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.DateUtils;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.AnnotationMapper;

abstract class DataCollectionSender extends BaseMessageHandler {
	private final MessageChannel outgoingConnection;
	private final DataCollectionEngine dataCollectionEngine;

	@Inject
	DataCollectionSender(MessageChannel outgoingConnection, LogDispatcher logger, DataCollectionEngine engine) {
		super(logger, outgoingConnection);
		this.outgoingConnection = outgoingConnection;
		dataCollectionEngine = engine;
	}

	protected void sendRecords(Iterable<CollectionItem> items, ConnectionEvent type) throws IOException {
		for (CollectionItem item : items) {
			Message2 msg = new Message2(getLogger(), type.getId());
			WireBuffer buf = msg.getBuffer();
			List<CollectedItem> records = dataCollectionEngine.getCollectedData(item);
			// An item with no records produces no message, and the Message2 built above is simply
			// left unused.
			if (!records.isEmpty()) {
				Log.i("mdmagent", String.format("[dc] ---- item [%s] records [%s] will be sent to DS", item.getId(), records.size())); //$NON-NLS-1$
				// The size is computed before anything is written so that it can go into the
				// header. For example, records of 12 and 20 bytes give 32.
				final int totalSize = totalPayloadSize(records);
				addRecordHeader(buf, records.get(0), totalSize);
				addRecordPayloads(buf, records);
				outgoingConnection.sendMessage(msg);
			}
		}
	}

	protected void addRecordHeader(WireBuffer buf, CollectedItem record, int size) {
		// Header layout is the current time as a file-time long, then the total payload size, the
		// record id and the item type id.
		buf.writeLong(DateUtils.millisToFileTime(System.currentTimeMillis()));
		buf.writeInt(size);
		buf.writeInt(record.getId());
		buf.writeInt(record.getItemType().id());
	}

	private void addRecordPayloads(WireBuffer buf, List<CollectedItem> records) throws IOException {
		for (CollectedItem record : records) {
			WireBuffer recordBuf = record.getBuffer();
			// Only the bytes up to each buffer's limit are copied, which matches what
			// totalPayloadSize counted.
			buf.writeBytes(recordBuf.getBytes(), 0, recordBuf.getLimit());
		}
	}

	private int totalPayloadSize(List<CollectedItem> records) {
		return FluentIterable.from(records).fold(0, new AnnotationMapper<Integer, Integer, CollectedItem>() {
			@Override
			public Integer f(Integer result, CollectedItem element) {
				return result + element.getBuffer().getLimit();
			}
		});
	}
}
