/*
 * Holds the per-connection state of a PocketComm channel: status, two flag words, an 8-bit
 * sequence and ack number, and the request being answered. Actual transmission is left to the
 * subclass's sendMessage and write. Outgoing commands build fresh PocketCommMessage objects.
 * respond, respondWithPayload and send instead reuse the stored current request as the reply, send
 * it and then clear it. A stored request must therefore precede each of those calls, and each of
 * them throws IOException without one.
 */
package net.quaritor.pocketcomm;

import java.io.IOException;

import javax.annotation.Nullable;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public abstract class BasePocketCommChannel implements PocketCommChannel {

	private int status;
	private int flags;
	/**
	 * Bits tested by isAckSet, isFlagBSet and isFlagCSet; the separate flags word is what getFlags
	 * returns and what setFlags checks for FLAG_64.
	 */
	private int flagBits;
	private int sequence;
	private int ackNumber;

	private final LogDispatcher logger;
	private PocketCommMessage currentRequest;

	public BasePocketCommChannel(LogDispatcher logger) {
		this.logger = logger;

		status = MODE_1_OTHER;
	}

	protected LogDispatcher getLogger() {
		return logger;
	}

	public PocketCommMessage getCurrentRequest() {
		return currentRequest;
	}

	public void setCurrentRequest(PocketCommMessage request) {
		this.currentRequest = request;
	}

	private boolean hasFlag(int flag) {
		return (flagBits & flag) != 0;
	}

	@Override
	public boolean isAckSet() {
		return hasFlag(FLAG_2);
	}

	@Override
	public boolean isFlagBSet() {
		return hasFlag(FLAG_128);
	}

	@Override
	public boolean isFlagCSet() {
		return hasFlag(FLAG_256);
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public void setFlags(int flagBits, int flags, int extra) {
		this.flagBits = flagBits;
		this.flags = flags;

		if ((this.flags & FLAG_64) != 0) {
			setReady(false);
			// setStatus runs last, so the status ends as MODE_1 whatever setReady set.
			setStatus(MODE_1);
		}
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setReady(boolean ready) {
		// A MODE_NONE status is kept; any other status becomes MODE_1 when ready and 6 otherwise.
		if (status != MODE_NONE) {
			status = ready ? MODE_1 : 6;
		}
	}

	@Override
	public int getSequence() {
		return sequence;
	}

	@Override
	public void setSequence(int sequence) {
		// Masked to the low 8 bits, so 256 stores 0 and 300 stores 44.
		this.sequence = sequence & 0xff;
	}

	@Override
	public int getAckNumber() {
		return ackNumber;
	}

	@Override
	public void setAckNumber(int ackNumber) {
		this.ackNumber = ackNumber & 0xff;
	}

	@Override
	public void sendCommand(int command) throws IOException {
		sendMessage(new PocketCommMessage(getLogger(), command, false));
	}

	@Override
	public void sendWithPayload(int command, WireBuffer buffer) throws IOException {
		PocketCommMessage message = new PocketCommMessage(getLogger(), command, false);

		if (buffer != null) {
			message.getPayload().writeBytes(buffer.getBytes(), 0, buffer.getLimit());
		}

		sendMessage(message);
	}

	@Override
	public int getCommand() {
		// With no stored request the command reads as CMD_255, the same value a new
		// PocketCommMessage starts with.
		return currentRequest == null ? PocketCommOpcodes.CMD_255 : currentRequest.getCommand();
	}

	@Override
	public WireBuffer getPayload() {
		return currentRequest == null ? null : currentRequest.getPayload();
	}

	@Override
	public synchronized void respond(int code) throws IOException {
		if (currentRequest == null) {
			throw new IOException("Sending PC response with no request");
		}
		// setSubCommand also marks the message pending and drops FLAG_EXTRA, so the reply carries
		// FLAG_SUBCOMMAND and the code.
		currentRequest.setSubCommand(code);
		currentRequest.getPayload().truncate();
		sendMessage(currentRequest);
		this.currentRequest = null;
	}

	@Override
	public synchronized void respondWithPayload(int code, WireBuffer buffer) throws IOException {
		if (currentRequest == null) {
			throw new IOException("Sending PC response with no request");
		}

		currentRequest.setCommandId(PocketCommOpcodes.CMD_0);
		currentRequest.setSubCommand(code);

		// When the caller passes the request's own payload buffer, it is sent unchanged; any other
		// buffer replaces the payload, and null leaves it empty.
		if (buffer != currentRequest.getPayload()) {
			currentRequest.getPayload().truncate();
			if (buffer != null) {
				currentRequest.getPayload().writeBytes(buffer.getBytes(), 0, buffer.getLimit());
			}
		}

		sendMessage(currentRequest);

		this.currentRequest = null;
	}

	@Override
	public synchronized void send(@Nullable WireBuffer buffer) throws IOException {
		if (currentRequest == null) {
			throw new IOException("Sending PC response with no request");
		}

		// Unlike respond, no subcommand is attached; the message is only marked pending.
		currentRequest.setPending();

		if (buffer != currentRequest.getPayload()) {
			currentRequest.getPayload().truncate();
			if (buffer != null) {
				currentRequest.getPayload().writeBytes(buffer.getBytes(), 0, buffer.getLimit());
			}
		}

		sendMessage(currentRequest);

		this.currentRequest = null;
	}

}
