/*
 * Opens a package file, reads and checks its fixed header, and has PackageReader load the index at
 * once. extractFiles then writes each non-terminator chunk into a target folder and records where
 * it went. The script getters depend on those recorded paths, so they return null until extraction
 * has run. The RandomAccessFile is shared with the reader and stays open until clearExtractDir
 * runs after an extraction.
 */
package net.quaritor.mobicontrol.packager.archive;

import com.google.common.base.Optional;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.zip.DataFormatException;

import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.packager.exceptions.PackageException;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.StreamUtils;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

public class PackageFile {
    /**
     * Destinations starting with this prefix count as scripts in Chunk.isScript and ScriptFilter.
     */
    static final String SCRIPT_PREFIX = "|/";

    static final String PRE_INSTALL_SCRIPT = "|/prei.cmd";
    static final String POST_INSTALL_SCRIPT = "|/posti.cmd";
    static final String MAIN_SCRIPT = "|/main.cmd";
    static final String PRE_UNINSTALL_SCRIPT = "|/preu.cmd";
    static final String POST_UNINSTALL_SCRIPT = "|/postu.cmd";
    /**
     * Lists the five script destinations that have their own getters; getNonScriptChunks leaves
     * out script chunks named here.
     */
    static final Set<String> SCRIPT_NAMES = new HashSet<String>();

    static {
        SCRIPT_NAMES.add(PRE_INSTALL_SCRIPT);
        SCRIPT_NAMES.add(POST_INSTALL_SCRIPT);
        SCRIPT_NAMES.add(PRE_UNINSTALL_SCRIPT);
        SCRIPT_NAMES.add(POST_UNINSTALL_SCRIPT);
        SCRIPT_NAMES.add(MAIN_SCRIPT);
    }
    private final String path;
    private final Environment2 storage;
    private final LogDispatcher logger;
    private final RandomAccessFile file;
    private final ApplicationRegistry decoder;
    private PackageReader reader;
    /**
     * Present only after extractFiles has been called; clearExtractDir uses it to decide whether
     * to close the file.
     */
    private Optional<String> extractDir;

    /**
     * Opens the file read-only and parses the header and index in the constructor, so a bad
     * version, bad sizes or undeflatable index data fail here as a PackageException.
     */
    public PackageFile(final String path, final Environment2 storage, final LogDispatcher logger, final ApplicationRegistry decoder) throws IOException, PackageException {
        this.path = path;
        this.storage = storage;
        this.logger = logger;
        this.file = new RandomAccessFile(path, "r");
        extractDir = Optional.absent();
        this.decoder = decoder;
        openFile();
    }

    public String getPath() {
        return path;
    }

    private void openFile() throws PackageException, IOException {
        final FileHeader fileHeader = readFileHeader(file);
        try {
            reader = PackageReader.open(file, fileHeader, storage, decoder);
        } catch (DataFormatException e) {
            throw new PackageException("Data format exception", e);
        }
    }

    public PackageHeader getPackageHeader() {
        return reader.getHeader();
    }

    /**
     * Closes the shared file, which leaves the reader unable to seek or read chunk data; nothing
     * is closed if extractFiles was never called.
     */
    public void clearExtractDir() {
        if (extractDir.isPresent()) {
            extractDir = Optional.absent();
            StreamUtils.closeQuietly(file);
        }
    }

    /**
     * Reads the version byte, the flag byte and two sizes; the file pointer is left at the first
     * byte of the index payload.
     */
    private static FileHeader readFileHeader(final RandomAccessFile file) throws PackageException, IOException {
        final byte versionByte = file.readByte();
        final Optional<PackageVersion> version = PackageVersion.fromVersion(versionByte);
        if (!version.isPresent()) {
            throw new PackageException("Invalid package version: " + versionByte);
        }

        final byte flags = file.readByte();
        final int dataSize;
        final int extraSize;

        // V1 packages store both sizes as unsigned 16-bit values, so they cannot exceed 65535;
        // every other version uses signed 32-bit ints.
        switch (version.get()) {
            case V1:
                dataSize = file.readUnsignedShort();
                extraSize = file.readUnsignedShort();
                break;

            default:
                dataSize = file.readInt();
                extraSize = file.readInt();
                break;
        }

        final FileHeader fileHeader = new FileHeader(version.get(), flags, dataSize, extraSize);
        // Bytes left after the header fields; the checks below reject sizes that could not be read
        // from them.
        final long remaining = file.length() - file.getFilePointer();
        // For a compressed package dataSize is the inflated length, so only extraSize has to fit
        // in the file; otherwise dataSize is the raw length read directly.
        if (dataSize < 0 || extraSize < 0 || extraSize > remaining
                || (!fileHeader.isCompressed() && dataSize > remaining)) {
            throw new PackageException("Invalid package sizes: " + dataSize + ", " + extraSize);
        }
        return fileHeader;
    }

    /**
     * Only the file name of each destination is kept, so chunks with the same name in different
     * folders end up at one path and the last one written replaces the others.
     */
    public void extractFiles(final String targetDir) throws IOException, PackageException {
        extractDir = Optional.fromNullable(targetDir);
        final File folder = new File(targetDir);

        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                throw new PackageException(String.format("folder [%s] was not created", targetDir));
            }
        }

        if (!folder.isDirectory()) {
            throw new PackageException(String.format("unable to create directory [%s] file with the same name exists", targetDir));
        }

        for (final Chunk chunk : reader.getDataChunks()) {
            final String path = buildOutputPath(chunk, targetDir);
            // The path is recorded before writing, so a script whose data could not be inflated
            // still has a path, pointing at an empty or partial file.
            chunk.setUnpackedPath(path);

            createParentDirs(path);
            writeChunkFile(chunk, path);
        }
    }

    private void writeChunkFile(Chunk chunk, String path) throws IOException, PackageException {
        final FileOutputStream outputStream = new FileOutputStream(path);
        try {
            reader.writeChunks(chunk, outputStream);
        } catch (final DataFormatException e) {
            // Inflate errors in script chunks are logged so installation can continue; in any
            // other chunk they stop extraction.
            if (!chunk.isScript()) {
                throw new PackageException(e);
            } else {
                logger.errorWithCause("[PcgFile][extractFiles] Cannot extract script, package installation will continue", e);
            }
        } finally {
            outputStream.close();
        }
    }

    /**
     * The result of mkdirs is ignored because it is also false when the folder already exists.
     */
    private static boolean createParentDirs(final String path) {
        return new File(path).getParentFile().mkdirs();
    }

    /**
     * Backslashes in the destination are first turned into the platform separator so that getName
     * returns only the last part; a leading separator on targetDir is put back in front of the
     * joined result.
     */
    private static String buildOutputPath(final Chunk chunk, final String targetDir) {
        final File outputFile = new File(PathUtils.normalizePath(chunk.getDestination()));
        return (targetDir.startsWith(File.separator) ? File.separator : "") + Joiner.on(File.separator).trimmed().join(targetDir, outputFile.getName());
    }

    /**
     * Matches the destination exactly and returns the recorded path, or null when no script chunk
     * has that name or extraction has not yet run.
     */
    private String findScriptData(final String destination) {
        for (final Chunk chunk : reader.getScriptChunks()) {
            if (chunk.getDestination().equals(destination)) {
                return chunk.getUnpackedPath();
            }
        }
        return null;
    }

    public String getPreInstallScript() {
        return findScriptData(PRE_INSTALL_SCRIPT);
    }

    public String getPostInstallScript() {
        return findScriptData(POST_INSTALL_SCRIPT);
    }

    public String getMainScript() {
        return findScriptData(MAIN_SCRIPT);
    }

    public String getPreUninstallScript() {
        return findScriptData(PRE_UNINSTALL_SCRIPT);
    }

    public String getPostUninstallScript() {
        return findScriptData(POST_UNINSTALL_SCRIPT);
    }

    /**
     * @return script chunks whose destination is none of the known .cmd scripts
     */
    public List<Chunk> getNonScriptChunks() {
        // Scans the script chunks only, so APK and plain chunks never appear in this list.
        final List<Chunk> result = new LinkedList<Chunk>();
        for (final Chunk chunk : reader.getScriptChunks()) {
            if (!SCRIPT_NAMES.contains(chunk.getDestination())) {
                result.add(chunk);
            }
        }
        return result;
    }

    public String getWrapperVersion() {
        return reader.getHeader().getWrapperVersion();
    }

    public PackageReader getPackageReader() {
        return reader;
    }

    public String getVersionString() {
        return reader.getHeader().getVersionString();
    }
}
