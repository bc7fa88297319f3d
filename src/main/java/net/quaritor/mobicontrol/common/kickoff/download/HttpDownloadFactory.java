/*
 * Makes an HttpDownload from a queue of string arguments, using the injected ResourceFactory and
 * Environment2.
 */
package net.quaritor.mobicontrol.common.kickoff.download;

import com.google.inject.Inject;

import java.util.Queue;

import net.quaritor.mobicontrol.download.ResourceFactory;
import net.quaritor.mobicontrol.storage2.Environment2;

import org.jetbrains.annotations.NotNull;

/**
 * Creates {@link HttpDownload} instances.
 */
public class HttpDownloadFactory implements TransferHandler {
	private final ResourceFactory connectionFactory;
	private final Environment2 storage;

	@Inject
	public HttpDownloadFactory(@NotNull final ResourceFactory connectionFactory, @NotNull final Environment2 storage) {
		this.connectionFactory = connectionFactory;
		this.storage = storage;
	}

	@Override
	public Download create(@NotNull final Queue<String> args) {
		return new HttpDownload(connectionFactory, storage, args);

	}
}
