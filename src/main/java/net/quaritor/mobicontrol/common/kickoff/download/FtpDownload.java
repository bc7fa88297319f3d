package net.quaritor.mobicontrol.common.kickoff.download;

import android.net.Uri;

import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;
import java.util.Queue;

import net.quaritor.mobicontrol.download.ResourceFactory;
import net.quaritor.mobicontrol.storage2.Environment2;

import org.jetbrains.annotations.NotNull;

/**
 * Download of a file over FTP.
 * <p/>
 * The arguments are taken in this order: {url} {optional:file} {optional:user} {optional:password} {optional:storage}
 */
public class FtpDownload extends AbstractDownload {
	private static final int DEFAULT_PORT = 20;

	private final Environment2 storage;
	/**
	 * initialize polls up to five entries, so those arguments are drained from the caller's queue.
	 */
	private final Queue<String> args;

	public FtpDownload(@NotNull final ResourceFactory connectionFactory, @NotNull final Environment2 storage, @NotNull final Queue<String> args) {
		super(connectionFactory);

		this.storage = storage;
		this.args = args;

		initialize();
	}

	private void initialize() {
		// The url argument is required: an empty queue makes poll return null, and the
		// StringBuffer constructor throws NullPointerException.
		final StringBuffer path = new StringBuffer(args.poll());

		// append a forward slash if the path does not end with one.
		if (!path.toString().endsWith("/")) {
			path.append('/');
		}

		// The filename is also needed, because new File(base, null) in resolveFile throws
		// NullPointerException. Only spaces are encoded, as %20.
		final String filename = args.poll();
		// append the filename to the end of the path.
		final String url = path.append(filename)
			.toString()
			.replaceAll(" ", "%20");

		final int prefixEnd = url.indexOf("://") + 3;
		final String prefix = url.substring(0, prefixEnd);
		final String postfix = url.substring(prefixEnd, url.length());

		// Missing credentials become empty strings, so the url always contains "user:password@",
		// or ":@" when both are absent.
		final String user = Optional.fromNullable(args.poll()).or("");
		final String password = Optional.fromNullable(args.poll()).or("");
		// use the sd card if no storage specified.
		final String storage = Optional.fromNullable(args.poll()).or(DEFAULT_STORAGE);
		// resolve the storage location to a path.
		final String location = this.storage.resolveTokens(storage);

		final File destination = new File(location);
		if (!destination.exists()) {
			destination.mkdirs();
		}

		this.url = String.format("%s%s:%s@%s", prefix, Uri.encode(user), Uri.encode(password), postfix);
		this.file = resolveFile(destination, filename);

	}

	@NotNull
	private static File resolveFile(@NotNull final File base, final String name) {
		// Rejects names that resolve outside base, such as "../x". The trailing separator keeps a
		// sibling directory like "/data/dl2" from matching the base "/data/dl".
		final File target = new File(base, name);
		try {
			final String basePath = base.getCanonicalPath();
			final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!target.getCanonicalPath().startsWith(prefix)) {
				throw new IllegalArgumentException("Invalid file name: " + name);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid file name: " + name, e);
		}
		return target;
	}

	@Override
	int getDefaultPort() {
		return DEFAULT_PORT;
	}
}
