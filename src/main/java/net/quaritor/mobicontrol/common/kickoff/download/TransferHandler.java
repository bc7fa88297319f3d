package net.quaritor.mobicontrol.common.kickoff.download;

import java.util.Queue;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the {@link Download} of one transfer protocol from the arguments of a download item.
 */
public interface TransferHandler {
	/**
	 * @param args the item's arguments after the protocol code: url, file name, then what the
	 *             protocol reads (FTP: user and password), then the storage location
	 */
	Download create(@NotNull Queue<String> args);
}
