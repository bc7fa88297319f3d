/*
 * Fetches a single file or a whole directory tree from an FTP server into local storage, using
 * Apache Commons Net. performDownload picks the path by target type: a local directory goes
 * through downloadDirectory and the recursive downloadTree, and anything else goes through
 * downloadFile and downloadFiles. Each path opens its own client with connect and closes it in a
 * finally block through disconnect. IO failures are mapped to download exceptions, with
 * ConnectionException chosen over TransferException when the network is down. The totalSize field
 * is set by the download loops and read by progressListener, which reports it with every progress
 * event.
 */
package net.quaritor.mobicontrol.download;

import android.net.Uri;
import android.text.TextUtils;

import com.google.common.base.Optional;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URI;

import net.quaritor.mobicontrol.download.exceptions.ConnectionException;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.download.exceptions.RemoteFileNotFoundException;
import net.quaritor.mobicontrol.download.exceptions.ServerException;
import net.quaritor.mobicontrol.download.exceptions.TransferException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.StreamUtils;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilters;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;
import org.jetbrains.annotations.NotNull;

/**
 * Downloads files from FTP server.
 *
 */
public class FtpResourceManager extends FileDownloader {

    /**
     * Read timeout applied to each data connection once the control connection is up.
     */
    private static final int DATA_TIMEOUT_MS = 60000;
    /**
     * Client buffer of 100 KiB, that is 102400 bytes.
     */
    private static final int CLIENT_BUFFER_SIZE = 100 * 1024;

    private static final String ROOT_PATH = "/";
    private static final String SEPARATOR = "/";
    /**
     * Listings use this relative path so they resolve inside the working directory that
     * downloadTree has just entered.
     */
    private static final String CURRENT_DIR = "./";
    private static final String ANONYMOUS_USER = "anonymous";
    private static final String ANONYMOUS_PASSWORD = "anonymous@domain.com";

    /**
     * Byte total of the current batch of remote files; volatile so the progress callback reads the
     * latest value written by the download loops.
     */
    volatile long totalSize;
    final LogDispatcher logger;

    public FtpResourceManager(@NotNull URI uri, @NotNull Environment2 settings, @NotNull NetworkInfoProvider networkInfoProvider, @NotNull LogDispatcher logger) {
        super(uri, settings, networkInfoProvider);
        this.logger = logger;
    }

    /**
     * True when the server lists at least one entry for the path; an empty listing gives false.
     */
    private boolean hasEntries(FTPClient client, String path) throws IOException {
        final FTPFile[] ftpFiles = client.listFiles(path);
        return ftpFiles != null && ftpFiles.length > 0;
    }

    /**
     * Logs out and then closes the connection; a null or already closed client is ignored. IO
     * errors are logged instead of thrown, so a call from a finally block does not replace the
     * exception already in flight.
     */
    private void disconnect(FTPClient client) {

        if (null != client && client.isConnected()) {
            try {
                client.logout();
                client.disconnect();
            } catch (IOException e) {
                logger.errorWithCause("[dm][FtpResourceManager] unable to disconnect client", e);
            }
        }
    }

    /**
     * Set on the client before each retrieval. The per-chunk overload turns each chunk into a
     * DOWNLOAD_PROGRESS event carrying the batch total and the bytes received so far, while the
     * event overload only logs.
     */
    private final CopyStreamListener progressListener = new CopyStreamListener() {
        @Override
        public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
            logger.debugf("[dm][%s][FtpResourceManager]Download total %s bytes. transfered %s bytes",
                    Thread.currentThread().getName(), totalBytesTransferred, bytesTransferred);

            notifyObservers(DownloadEvent.DOWNLOAD_PROGRESS, totalSize, totalBytesTransferred);
        }

        @Override
        public void bytesTransferred(CopyStreamEvent event) {
            logger.debugf("[dm][%s][FtpResourceManager]Download total %s bytes. transfered %s bytes",
                    Thread.currentThread().getName(), event.getTotalBytesTransferred(), event.getBytesTransferred());
        }
    };

    @Override
    public long getRemoteSize() throws DownloadException {
        FTPClient client = null;
        try {
            final Uri uri = Uri.parse(getUri().toString());
            client = connect(uri);
            return totalSize(client.listFiles(uri.getPath()));
        } catch (FileNotFoundException e) {
            throw new RemoteFileNotFoundException(e);
        } catch (ConnectException e) {
            if (isNetworkAvailable()) {
                throw new TransferException(e.getMessage(), e);
            } else {
                throw new ConnectionException(e.getMessage(), e);
            }
        } catch (IOException e) {
            throw new TransferException(e);
        } finally {
            disconnect(client);
        }
    }

    @Override
    protected void performDownload(File targetFile, int timeOut) throws DownloadException {
        final Uri uri = Uri.parse(getUri().toString());
        if(targetFile.isDirectory()) {
            downloadDirectory(uri, targetFile);
        } else {
            downloadFile(uri, targetFile);
        }
    }

    private void downloadDirectory(Uri uri, File target) throws DownloadException {
        FTPClient client = null;
        try {
            // Logs in with the server root as path; downloadTree still reads the real remote path
            // from the original uri and changes into it itself.
            client = connect(uri.buildUpon().path(ROOT_PATH).build());
            final long total = downloadTree(client, uri, target, isForceDownload(), isSilent());
            logger.debugf("[dm][FtpResourceManager]Download ends. Total %s files", total);
        } catch (FileNotFoundException e) {
            throw new RemoteFileNotFoundException(target.getPath(), e);
        } catch (ConnectException e) {
            if (isNetworkAvailable()) {
                throw new TransferException(e.getMessage(), e);
            } else {
                throw new ConnectionException(e.getMessage(), e);
            }
        } catch (IOException e) {
            throw new TransferException(target.getPath(), e);
        } finally {
            disconnect(client);
        }
    }

    /**
     * Connects before the try, so exceptions from connect propagate unchanged. Fails when the
     * remote path lists nothing, and transfers only when the local file is missing or isSilent()
     * returns true.
     */
    public void downloadFile(Uri uri, File targetFile) throws DownloadException {
        logger.debugf("[dm][FtpResourceManager][getFile] - localFile: '%s', exists?: %s, override: %s", targetFile.getPath(), targetFile.exists(), isSilent());
        FTPClient client = connect(uri);
        try {
            String remotePath = uri.getPath();
            if (!hasEntries(client, remotePath)) {
                throw new RemoteFileNotFoundException(uri.getPath(), null);
            }
            if (!targetFile.exists() || isSilent()) {
                logger.debugf("[dm][FtpResourceManager][getFile] downloading from '%s' to '%s'", remotePath, targetFile.getPath());
                downloadFiles(client, uri, targetFile);
            }
        } catch (FileNotFoundException e) {
            throw new RemoteFileNotFoundException(targetFile.getPath(), e);
        } catch (ConnectException e) {
            if (isNetworkAvailable()) {
                throw new TransferException(e.getMessage(), e);
            } else {
                throw new ConnectionException(e.getMessage(), e);
            }
        } catch (IOException e) {
            throw new TransferException(targetFile.getPath(), e);
        } finally {
            disconnect(client);
        }
    }

    /**
     * Downloads the entries of one remote directory that pass FtpFileNameFilter for the last path
     * segment. When recursive is true it then repeats for each subdirectory with the same name,
     * mirroring the layout under targetDir. Returns how many files were written. For /pub/a.apk
     * with a subdirectory apps, the next call gets /pub/apps/a.apk and the local directory
     * targetDir/apps.
     */
    private long downloadTree(FTPClient client, Uri uri, File targetDir, boolean recursive, boolean overwrite) throws DownloadException, IOException {
        int count = 0;

        final String remotePath = getRemotePath(uri);

        final File parentFile = getParentFile(remotePath);
        final String remoteFileName = getFileName(remotePath);
        // Creates any missing local directories first, so files can be written under targetDir.
        verifyFile(targetDir);
        // Saved so that both branches put the working directory back, leaving the client where the
        // caller had it.
        final String initialWorkingDirectory = client.printWorkingDirectory();
        if (client.changeWorkingDirectory(parentFile.getPath())) {
            final FTPFile[] remoteFiles = client.listFiles(CURRENT_DIR, new FtpFileNameFilter(remoteFileName));
            // Each call overwrites totalSize, so progress events are reported against the current
            // directory's matching files only.
            totalSize = totalSize(remoteFiles);
            notifyObservers(DownloadEvent.DOWNLOAD_START, totalSize);
            for (FTPFile ttf : remoteFiles) {
                File downloadFile = new File(targetDir, ttf.getName());
                // Names are joined to targetDir locally, so a listed name such as ../x that
                // resolves outside it is skipped instead of written.
                if (!isInsideDirectory(targetDir, downloadFile)) {
                    logger.errorf("[dm][FtpResourceManager]Remote file name [%s] points outside [%s], skip..", ttf.getName(), targetDir.getPath());
                    continue;
                }
                // overwrite forces a transfer; otherwise a local copy with equal size and a
                // timestamp no older than the remote one is kept.
                if(overwrite || !isUpToDate(downloadFile, ttf)) {
                    downloadRemoteFile(client, ttf, downloadFile);
                    ++count;
                } else {
                    logger.debugf("[dm][FtpResourceManager]Downloading file is present locally [%s]", downloadFile.getPath());
                }
            }
            notifyObservers(DownloadEvent.DOWNLOAD_END);
            if(recursive) {
                // Entries named . or .. fail isInsideDirectory, because . resolves to targetDir
                // itself and .. resolves to its parent.
                for (FTPFile dir : client.listFiles(CURRENT_DIR, FTPFileFilters.DIRECTORIES)) {
                    final File localDir = new File(targetDir, dir.getName());
                    if (!isInsideDirectory(targetDir, localDir)) {
                        logger.errorf("[dm][FtpResourceManager]Remote directory name [%s] points outside [%s], skip..", dir.getName(), targetDir.getPath());
                        continue;
                    }
                    // Keeps the original name under each subdirectory, so the same filter applies
                    // at every level.
                    final String dirPath = parentFile.getPath() + SEPARATOR + dir.getName() + SEPARATOR + remoteFileName;
                    count += downloadTree(client, uri.buildUpon().path(dirPath).build(), localDir, recursive, overwrite);
                }
            }
            client.changeWorkingDirectory(initialWorkingDirectory);
        } else {
            logger.errorf("[dm][FtpResourceManager]Cannot enter directory [%s], skip..", parentFile.getPath());
            client.changeWorkingDirectory(initialWorkingDirectory);
        }
        return count;
    }

    /**
     * Downloads whatever a listing of the remote path returns into localFile. An up-to-date file
     * only produces a progress event with the total as both values, so listeners still see
     * completion. Otherwise the client changes into the file's directory, because retrieveFile is
     * given the bare name.
     */
    private void downloadFiles(FTPClient client, Uri uri, File localFile) throws IOException {
        final String remotePath = getRemotePath(uri);

        final FTPFile[] ftpFiles = client.listFiles(remotePath);

        totalSize = totalSize(ftpFiles);

        notifyObservers(DownloadEvent.DOWNLOAD_START, totalSize);

        for (FTPFile ttf : ftpFiles) {
            if (isUpToDate(localFile, ttf) ) {
                notifyObservers(DownloadEvent.DOWNLOAD_PROGRESS, totalSize, totalSize);
            } else {
                client.changeWorkingDirectory(getDirectoryPath(remotePath));
                downloadRemoteFile(client, ttf, localFile);
            }
        }
        notifyObservers(DownloadEvent.DOWNLOAD_END);
    }

    /**
     * Sums the listed sizes; an empty listing gives 0.
     */
    private long totalSize(FTPFile[] ftpFiles) {
        long totalSize = 0L;
        for (FTPFile f : ftpFiles) {
            totalSize += f.getSize();
        }
        return totalSize;
    }

    /**
     * FileOutputStream truncates any existing local file before the transfer. The remote name is
     * resolved against the client's working directory, which both callers set beforehand. The
     * stream is closed even when retrieveFile throws.
     */
    private void downloadRemoteFile(FTPClient client, FTPFile ttf, File localFile) throws IOException {
        FileOutputStream outputStream = null;
        try {
            logger.debugf("[dm][FtpResourceManager] - Downloading remoteFile [%s]", ttf.getName());
            outputStream = new FileOutputStream(localFile);
            client.setCopyStreamListener(progressListener);
            client.retrieveFile(ttf.getName(), outputStream);
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments. The appended separator stops /data/dl
     * from accepting /data/dl2/x.
     */
    private boolean isInsideDirectory(File directory, File file) throws IOException {
        final String base = directory.getCanonicalPath();
        final String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * A path not ending in / names a file, so its parent is the directory: /pub/a.apk gives /pub.
     * A path with a trailing slash is already a directory and is returned as is.
     */
    private File getParentFile(String remotePath) {
        final File file = new File(remotePath);
        return remotePath.length() > 0 && remotePath.charAt(remotePath.length() - 1) != SEPARATOR.charAt(0) ? file.getParentFile() : file;
    }

    /**
     * Companion of getParentFile: /pub/a.apk gives a.apk, and a path ending in / gives an empty
     * name.
     */
    private String getFileName(String remotePath) {
        final File file = new File(remotePath);
        return remotePath.length() > 0 && remotePath.charAt(remotePath.length() - 1) != SEPARATOR.charAt(0) ? file.getName() : "";
    }

    /**
     * A URI with no path maps to the root /.
     */
    private String getRemotePath(Uri uri) {
        String path = uri.getPath();
        return TextUtils.isEmpty(path) ? ROOT_PATH : path;
    }

    /**
     * True only when the local file exists, has the remote size, and its modification time is at
     * or after the remote timestamp; any mismatch means a download.
     */
    private boolean isUpToDate(File file, FTPFile remote) {
        boolean result = false;
        if(file.exists()) {
            long localSize = file.length();
            long remoteSize = remote.getSize();

            long remoteDate = remote.getTimestamp().getTimeInMillis();
            long localDate = file.lastModified();
            if(localSize == remoteSize && remoteDate <= localDate) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Walks the path one component at a time from the file-system root, creating each missing
     * directory. Throws ServerException when a component exists but is not a directory, or cannot
     * be created. Empty components from leading or doubled separators are skipped.
     */
    private void verifyFile(File file) throws DownloadException {
        final String path = file.getPath();
        // String.split takes a regular expression, where a lone backslash is invalid, so it is
        // escaped on systems that use it as separator.
        final String sep = (File.separatorChar == '\\') ? "\\\\" : File.separator;
        final String[] folders = path.split(sep);

        File currentPath = new File(File.separator);
        for (String name : folders) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            currentPath = new File(currentPath, name);
            if (currentPath.exists()) {
                if (!currentPath.isDirectory()) {
                    throw new ServerException(currentPath.getPath(), null);
                }
            } else {
                if (!currentPath.mkdir()) {
                    throw new ServerException(file.getPath(), null);
                }
            }
        }

    }

    /**
     * User info bob:pw yields bob; without user info the anonymous user is used.
     */
    private String getUserName(Uri uri) {
        return Optional.fromNullable(uri.getUserInfo()).isPresent() ? uri.getUserInfo().split(":")[0] : ANONYMOUS_USER;
    }

    /**
     * bob:pw yields pw, bob alone yields an empty password, and no user info yields the anonymous
     * password. Only the first colon splits, so a:b:c gives b:c.
     */
    private String getPassword(Uri uri) {
        String password = uri.getUserInfo();
        return Optional.fromNullable(password).isPresent() ? (password.contains(":") ? password.substring(password.indexOf(":") + 1) : "") : ANONYMOUS_PASSWORD;
    }

    /**
     * Keeps everything up to and including the last slash: /pub/a.apk gives /pub/. A path with no
     * slash comes back unchanged.
     */
    private String getDirectoryPath(String filePath) {
        int index = filePath.lastIndexOf('/');
        if (index != -1) {
            filePath =  filePath.substring(0, index + 1);
        }
        return filePath;
    }

    /**
     * Opens and logs in a new client; the caller owns it and must release it through disconnect.
     */
    private FTPClient connect(Uri uri) throws DownloadException {
        final FTPClient client = new FTPClient();
        final String host = uri.getHost();
        final int port = uri.getPort();
        final String name = getUserName(uri);
        final String password = getPassword(uri);
        try {
            // Uri.getPort returns -1 when the URI has no port, and the client's default FTP port
            // is used then.
            if (port > 0) {
                client.connect(host, port);
            } else {
                client.connect(host);
            }
            client.setDataTimeout(DATA_TIMEOUT_MS);
            // Passive mode makes the client open the data connections, which works behind NAT and
            // firewalls.
            client.enterLocalPassiveMode();
            client.login(name, password);
            client.setBufferSize(CLIENT_BUFFER_SIZE);
            // setBufferSize sends no command, so this reply code is the login reply; a rejected
            // login disconnects and fails here.
            int reply = client.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                client.disconnect();
                throw new ServerException("Server returns code[" + reply + "]", null);
            }
            // Binary mode stops line-ending translation, which would alter non-text files.
            client.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
            return client;
        } catch (IOException e) {
            // Refused connections become ConnectionException only when the network is down; any
            // other IO failure becomes TransferException.
            if (e instanceof ConnectException && !isNetworkAvailable()) {
                throw new ConnectionException(e.getMessage(), e);
            }
            throw new TransferException(uri.getPath(), e);
        }
    }
}
