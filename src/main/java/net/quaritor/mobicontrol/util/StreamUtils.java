package net.quaritor.mobicontrol.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.http.util.EncodingUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Of the copy helpers, only copyAndClose, readString and the file helpers close their streams.
 */
public final class StreamUtils {
    public static final String utf16LeName = "UTF-16LE";
    public static final String utf16BeName = "UTF-16BE";
    public static final String utf8Name = "UTF-8";

    /**
     * readString strips this from the start of decoded text.
     */
    private static final char byteOrderMark = '\ufeff'; // UNICODE BOM
    private static final int largeBufferSize = 8 * 1024;
    private static final int smallBufferSize = 1024;

    private static final String[] emptyStringArray = {};

    private StreamUtils() {
    }

    /**
     * Close errors are only logged, so this can run in finally without masking an earlier
     * exception.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("soti", "Trying to close opened stream." + e.getMessage());
            }
        }
    }

    /**
     * Decodes with the platform default charset and returns the number of chars written, not
     * bytes. Neither the stream nor the writer is closed.
     */
    public static long copyToWriter(@NotNull InputStream stream, @NotNull Writer writer) throws IOException {
        long result = 0;

        InputStreamReader reader = new InputStreamReader(stream);
        char[] buffer = new char[largeBufferSize];

        while (true) {
            int bytesRead = reader.read(buffer);
            if (-1 == bytesRead) {
                break;
            }

            writer.write(buffer, 0, bytesRead);
            result += bytesRead;
        }

        return result;
    }

    /**
     * Copies data from source to destination stream.
     *
     * @param source      stream that should provide some data.
     * @param destination stream that should consume messages from source stream.
     * @throws IOException - if operation with streams failed.
     */
    public static void copyStream(InputStream source, OutputStream destination) throws IOException {
        // Copies until read returns -1 (or 0). Neither stream is closed or flushed here.
        byte[] buffer = new byte[largeBufferSize];
        int length = source.read(buffer);
        while (length > 0) {
            destination.write(buffer, 0, length);
            length = source.read(buffer);
        }
    }

    /**
     * Copies data from source to destination stream.
     *
     * @param source      stream that should provide some data.
     * @param destination stream that should consume messages from source stream. Both stream will be closed as result of operation
     * @throws IOException - if operation with streams failed.
     */
    public static void copyAndClose(InputStream source, OutputStream destination) throws IOException {
        // Both streams are closed even when copying fails.
        try {
            copyStream(source, destination);
        } finally {
            closeQuietly(source);
            closeQuietly(destination);
        }
    }

    public static void writeBytes(byte[] data, OutputStream stream) throws IOException {
        stream.write(data);
    }

    /**
     * Reads string holding by stream and gets result like a list of strings retrieved by splitting of source string.
     *
     * @param stream is source of string.
     * @param regex  specify delimiters by regexp for splitting of source string
     * @return list of strings retrieved by splitting of source string
     * @throws IOException if some reading error occurred
     */
    @NotNull
    public static String[] readSplit(@Nullable InputStream stream, @NotNull String regex) throws IOException {
        String[] result;
        if (null == stream) {
            // A fresh copy is returned so callers cannot alter the shared empty array.
            result = emptyStringArray.clone();
        } else {
            StringBuilder builder = new StringBuilder();
            byte[] buffer = new byte[smallBufferSize];
            int count = stream.read(buffer);
            // Each chunk is decoded as ASCII on its own. String.split then drops trailing empty
            // strings.
            while (count > 0) {
                builder.append(EncodingUtils.getAsciiString(buffer, 0, count));

                count = stream.read(buffer);
            }

            result = builder.toString().split(regex);
        }

        return result;
    }

    /**
     * A null stream gives "". A leading BOM is dropped, and the stream is closed in every case,
     * including when charsetName is not supported.
     */
    public static String readString(InputStream stream, String charsetName) throws IOException {
        String result;
        if (null == stream) {
            result = "";
        } else {
            Writer writer = new StringWriter();
            char[] buffer = new char[smallBufferSize];

            try {
                Reader reader = new BufferedReader(new InputStreamReader(stream, charsetName));
                skipByteOrderMark(reader);

                int bytesRead;
                while ((bytesRead = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, bytesRead);
                }
            } finally {
                closeQuietly(stream);
            }

            result = writer.toString();
        }

        return result;
    }

    /**
     * Skip UNICODE BOM on stream start
     *
     * @param reader to check BOM in
     * @throws IOException is any read operation fails
     */
    private static void skipByteOrderMark(@NotNull Reader reader) throws IOException {
        // mark(1) works because readString passes a BufferedReader. If the first char is not a
        // BOM, or the stream is empty, reset puts it back.
        reader.mark(1);
        char[] buffer = new char[1];
        int bytesRead = reader.read(buffer);
        if (bytesRead < 1 || buffer[0] != byteOrderMark) {
            reader.reset();
        }
    }

    public static String readFileUtf8(File fd) throws IOException {
        return readFile(fd, utf8Name);
    }

    /**
     * readString closes the stream itself; closing it again here is quiet.
     */
    public static String readFile(File fd, String encoding) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fd);
            return readString(inputStream, encoding);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Encodes with the platform default charset and replaces any existing content.
     */
    public static void writeString(String data, File file) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            writeBytes(data.getBytes(), outputStream);
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    /**
     * dest is created or overwritten, and the output is closed before the input.
     */
    public static void copyFile(@NotNull final File src, @NotNull final File dest) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dest);
            copyStream(inputStream, outputStream);
        } finally {
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(inputStream);
        }
    }

    public static void copyFile(@NotNull final String src, @NotNull final String dest) throws IOException {
        copyFile(new File(src), new File(dest));
    }
}
