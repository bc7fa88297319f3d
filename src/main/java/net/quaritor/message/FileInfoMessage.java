/*
 * Carries a file operation request and its answer with one layout. postLoad reads the flags, path,
 * attributes, size, two times and free space, and writePayload writes them back in that order, so
 * a handler fills the loaded message and sends it as the reply. The path is resolved through the
 * environment's tokens on load, and the attributes read with it are wrapped into a FileInfo for
 * that path. loadFileInfo replaces them with what is found for a given path.
 */
package net.quaritor.message;

import java.io.IOException;
import java.util.List;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;

/**
 * A file operation or attribute query (type 30). The body holds the operation flags
 * ({@link FileOperationFlag} bits), the path, the file's attributes, size and times, and the free
 * space; the reply carries the same fields as the agent found them.
 */
public class FileInfoMessage extends CommMessage {
    public static final int TYPE = 30;

    private final Environment2 environment;
    private List<FileOperationFlag> flags = FileOperationFlag.fromInteger(0);
    private String path = "";
    /**
     * Placeholder info with invalid attributes and zero size and times; it is what goes out if the
     * message is written before loadFileInfo or postLoad.
     */
    private FileInfo fileInfo = new FileInfo("", FileInfo.ATTR_INVALID, 0, 0, 0);
    private long freeSpace;

    public FileInfoMessage(LogDispatcher logger, Environment2 environment) {
        super(logger, TYPE);
        this.environment = environment;
    }

    @Override
    public void postLoad(Object payload) throws IOException {
        WireBuffer in = getBody();
        flags = FileOperationFlag.fromInteger(in.readInt());
        path = environment.resolveTokens(in.readString());
        int attributes = in.readInt();
        long size = in.readLong();
        long modified = in.readLong();
        long created = in.readLong();
        fileInfo = new FileInfo(path, attributes, (int) size, modified, created);
        freeSpace = in.readLong();
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        // The flag list is packed back into one int, so flags added with addFlag reach the server.
        out.writeInt(FileOperationFlag.toInt(flags));
        out.writeString(path);
        out.writeInt(fileInfo.getAttributes());
        out.writeLong(fileInfo.getSize());
        out.writeLong(fileInfo.getModifiedTime());
        out.writeLong(fileInfo.getCreatedTime());
        out.writeLong(freeSpace);
    }

    /**
     * True when the server asks for an operation; without flags it only asks for the attributes.
     */
    public boolean isFileOperation() {
        return !flags.isEmpty();
    }

    /**
     * The flags of this message; changes to the list go out with the reply.
     */
    public List<FileOperationFlag> getFlags() {
        return flags;
    }

    public void addFlag(FileOperationFlag flag) {
        // Adding a flag already present changes nothing, so each flag appears once in the list
        // that getFlags returns.
        if (!flags.contains(flag)) {
            flags.add(flag);
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void loadFileInfo(String filePath) {
        // Replaces the attributes, size and times with those found for filePath. The path field is
        // not touched, so the reply still names the requested path.
        fileInfo = FileInfo.fromPath(filePath);
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    @Override
    public String toString() {
        return super.toString() + String.format(" path[%s] flags%s %s free[%d]", path, flags, fileInfo, freeSpace);
    }
}
