/*
 * upload reads the target address from settings on every call, reads the whole file into memory
 * and posts it through HttpWebService. Every outcome is logged and reported as a boolean; I/O and
 * web-service failures are caught and never thrown.
 */
package net.quaritor.mobicontrol.upload;

import android.net.Uri;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.FileUtils2;
import net.quaritor.mobicontrol.webservice.HttpWebService;
import net.quaritor.mobicontrol.webservice.WebServiceException;

import org.jetbrains.annotations.NotNull;

/**
 * Uploads files, such as debug reports, by HTTP POST to the address the setting
 * {@code [DebugReport] UploadUrl} holds; the file's name travels as the "name" query parameter.
 * Without the setting nothing is uploaded.
 */
public class FileUploader {
    static final StorageKey UPLOAD_URL_KEY = StorageKey.create("DebugReport", "UploadUrl");

    private final SettingsStorage settingsStorage;
    private final HttpWebService webService;
    private final LogDispatcher logger;

    @Inject
    public FileUploader(@NotNull final SettingsStorage settingsStorage, @NotNull final HttpWebService webService,
                        @NotNull final LogDispatcher logger) {
        this.settingsStorage = settingsStorage;
        this.webService = webService;
        this.logger = logger;
    }

    /**
     * @param filePath the file to upload
     * @param name     the name the file is uploaded under
     * @return true when the server took the file
     */
    public boolean upload(@NotNull final String filePath, @NotNull final String name) {
        // Read on every call, so a changed setting applies to the next upload without rebuilding
        // this object.
        final Optional<String> url = settingsStorage.getValue(UPLOAD_URL_KEY).getString();
        if (!url.isPresent()) {
            logger.warningf("[FileUploader][upload] - no upload address, %s not uploaded", name);
            return false;
        }
        try {
            // The whole file is loaded into one array, so memory use grows with the file's size.
            final byte[] body = FileUtils2.readBytes(filePath);
            // appendQueryParameter encodes the value. Example: the name "a b.zip" is sent as
            // name=a%20b.zip, added after any query the stored address already has.
            webService.post(Uri.parse(url.get()).buildUpon().appendQueryParameter("name", name).build().toString(), body);
            logger.infof("[FileUploader][upload] - %s uploaded", name);
            return true;
        } catch (IOException | WebServiceException e) {
            logger.errorWithCause("[FileUploader][upload] - failed to upload " + name, e);
            return false;
        }
    }
}
