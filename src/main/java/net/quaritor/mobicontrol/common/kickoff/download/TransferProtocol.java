/*
 * Maps the numeric protocol code of a download item to a constant by a linear search over the
 * three values.
 */
package net.quaritor.mobicontrol.common.kickoff.download;

/**
 * Transfer protocol of a download item, named by the item's first argument.
 */
public enum TransferProtocol {
	HTTP(0),
	HTTPS(1),
	FTP(2);

	private final int code;

	TransferProtocol(final int code) {
		this.code = code;
	}

	/**
	 * @throws IllegalArgumentException for a code that names no protocol
	 */
	public static TransferProtocol fromCode(final int code) {
		for (final TransferProtocol protocol : values()) {
			if (protocol.code == code) {
				return protocol;
			}
		}
		// Unknown codes such as 3 or -1 throw instead of falling back, so an item with a bad code
		// fails here.
		throw new IllegalArgumentException("Unknown transfer protocol " + code);
	}
}
