/*
 * Keeps scan progress in sessions held by SessionManager. While barcodes arrive, each session
 * holds a raw configuration under one key. It holds a decoded configuration under a second key
 * once decryptConfig succeeds. A scan must start with a first barcode, whose protocol version
 * selects the decoder that creates the raw config. Later barcodes go to the decoder named by the
 * type stored in that raw config. Queries on an unknown session return neutral values such as
 * false, -1, empty or absent rather than throwing; addBarcode is the method that throws.
 */
package net.quaritor.mobiscan.service;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.common.barcode.BarcodeUtils;
import net.quaritor.mobicontrol.common.configuration.Task;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobiscan.api.MobiscanManager;
import net.quaritor.mobiscan.api.exception.NotFirstBarcodeException;
import net.quaritor.mobiscan.api.exception.ScanException;
import net.quaritor.mobiscan.api.exception.SessionException;
import net.quaritor.mobiscan.api.listener.DecryptionListener;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.service.decoder.DecodedConfig;
import net.quaritor.mobiscan.service.decoder.Decoder;
import net.quaritor.mobiscan.service.decoder.DecoderFactory;
import net.quaritor.mobiscan.service.decoder.DecoderType;
import net.quaritor.mobiscan.service.decoder.RawConfig;
import net.quaritor.mobiscan.session.Session;
import net.quaritor.mobiscan.session.SessionManager;

import org.jetbrains.annotations.NotNull;

@Singleton
public class MobiscanManagerImpl implements MobiscanManager {
    /**
     * Session entry keys: only addBarcode writes the raw entry and only decryptConfig writes the
     * decoded one.
     */
    private final static String rawConfigKey = "raw_configuration";
    private final static String decodedConfigKey = "decoded_configuration";
    private final SessionManager sessionStore;
    private final DecoderFactory decoderFactory;
    private final EventJournal eventLog;
    private final LogDispatcher logger;

    @Inject
    public MobiscanManagerImpl(@NotNull SessionManager sessionStore,
                               @NotNull DecoderFactory decoderFactory,
                               @NotNull EventJournal eventLog,
                               @NotNull LogDispatcher logger) {
        this.sessionStore = sessionStore;
        this.decoderFactory = decoderFactory;
        this.eventLog = eventLog;
        this.logger = logger;
    }

    private static boolean isFirstBarcode(String barcode) {
        return BarcodeUtils.isFirstBarcode(barcode);
    }

    private static int getProtocolVersion(String barcode) {
        return BarcodeUtils.getProtocolVersion(barcode);
    }

    /**
     * Removes any existing session with this id and creates none; an unknown id is ignored. New
     * sessions come from getSessionIdForMode.
     */
    @Override
    public void openSession(String sessionId) {
        Optional<Session> optional = sessionStore.findSession(sessionId);
        if (optional.isPresent()) {
            sessionStore.destroySession(optional.get());
        }
    }

    @Override
    public void clearSessions() {
        sessionStore.destroyAllSessions();
    }

    @Override
    public boolean isValidBarcode(String barcode) {
        return BarcodeUtils.isValidBarcode(barcode);
    }

    @Override
    @NotNull
    public String getSessionIdForMode(ScanMode action) {
        // Each call creates a new session, so two calls leave two sessions, and getActiveSessionId
        // then returns whichever is listed first.
        return sessionStore.createSession(action).getId();
    }

    @Override
    public boolean isRawConfigComplete(String sessionId) {
        // Stays false for an unknown session or one without a raw config, which sends
        // DecodeHandler on to barcode validation.
        boolean result = false;

        Optional<Session> session = sessionStore.findSession(sessionId);
        if (session.isPresent()) {
            Optional<RawConfig> config = session.get().findEntry(rawConfigKey);
            if (config.isPresent()) {
                result = config.get().isComplete();
            }
        }

        return result;
    }

    @Override
    public boolean isMatchingBarcode(String sessionId, String barcode) {
        boolean matched = false;
        Optional<Session> session = sessionStore.findSession(sessionId);
        if (session.isPresent()) {
            Optional<RawConfig> config = session.get().findEntry(rawConfigKey);
            if (config.isPresent()) {
                matched = config.get().matches(barcode);
            }
        }

        return matched;
    }

    @Override
    public boolean hasRawConfig(String sessionId) {
        Optional<Session> session = sessionStore.findSession(sessionId);
        return session.isPresent() && session.get().findEntry(rawConfigKey).isPresent();
    }

    @Override
    public boolean hasDecodedConfig(String sessionId) {
        Optional<Session> session = sessionStore.findSession(sessionId);
        return session.isPresent() && session.get().findEntry(decodedConfigKey).isPresent();
    }

    private Optional<RawConfig> getRawConfig(String sessionId) {
        Optional<Session> session = sessionStore.findSession(sessionId);
        return session.isPresent()
                ? session.get().findEntry(rawConfigKey)
                : Optional.<RawConfig>absent();
    }

    @Override
    public boolean isPasswordRequired(String sessionId) {
        Optional<RawConfig> config = getRawConfig(sessionId);
        // No raw config means no password is asked for; otherwise the decoder type number stored
        // in the raw config decides.
        return config.isPresent()
                && DecoderType.from(config.get().getDecoderType()).isPasswordRequired();
    }

    @Override
    public void setSessionMode(String sessionId, ScanMode action) {
        Optional<Session> optional = sessionStore.findSession(sessionId);
        if (optional.isPresent()) {
            optional.get().setAction(action);
        }
    }

    @Override
    public Optional<ScanMode> getSessionMode(String sessionId) {
        Optional<Session> optional = sessionStore.findSession(sessionId);

        return optional.isPresent()
                ? Optional.of(optional.get().getAction())
                : Optional.<ScanMode>absent();
    }

    @Override
    public void decryptConfig(String sessionId, String password, @NotNull DecryptionListener decryptionListener) {
        // When the session or its raw config is missing, nothing happens and no listener callback
        // fires, so a caller waiting on the listener hears nothing.
        Optional<RawConfig> raw = getRawConfig(sessionId);
        Optional<Session> optional = sessionStore.findSession(sessionId);

        if (optional.isPresent() && raw.isPresent()) {
            Session session = optional.get();
            decryptionListener.onDecryptStart(sessionId);
            try {
                RawConfig rawConfig = raw.get();
                // The decoder comes from the type recorded when the first barcode was read.
                DecodedConfig decoded = getDecoder(rawConfig.getDecoderType()).decode(rawConfig, password);
                session.putEntry(decodedConfigKey, decoded);
                decryptionListener.onDecryptSuccess(sessionId);
            } catch (Throwable t) {
                logger.errorf("[MobiscanManagerImpl][decrypt] - %s", t.getMessage());
                decryptionListener.onDecryptError(sessionId, t);
            }
        }
    }

    @Override
    public Collection<Task> getDecodedItems(String sessionId) {
        Optional<Session> session = sessionStore.findSession(sessionId);
        if (session.isPresent()) {
            Optional<DecodedConfig> decoded = session.get().findEntry(decodedConfigKey);
            if (decoded.isPresent()) {
                return decoded.get().getItems();
            }
        }

        return Collections.emptyList();
    }

    @Override
    public int addBarcode(@NotNull String sessionId, @NotNull String barcode) throws ScanException {
        // Validation comes before the session lookup, so an invalid barcode fails with plain
        // ScanException even for an unknown session.
        if (!isValidBarcode(barcode)) {
            throw new ScanException("Barcode '" + barcode + "' isn't validate.");
        }

        Optional<Session> session = sessionStore.findSession(sessionId);
        if (!session.isPresent()) {
            // The message is the session id followed by the list of existing sessions.
            throw new SessionException("" + sessionId + "" + sessionStore.getAllSessions());
        }

        int count;
        Session s = session.get();
        Optional<RawConfig> raw = s.findEntry(rawConfigKey);
        // For later barcodes the decoder both updates the raw config and supplies the count
        // returned.
        if (raw.isPresent()) {
            RawConfig rawConfig = raw.get();
            Decoder decoder = getDecoder(rawConfig.getDecoderType());
            count = decoder.addBarcode(barcode, rawConfig);
        } else {
            // Without a raw config the barcode must be a first barcode; scanning any other first
            // throws NotFirstBarcodeException and stores nothing.
            if (!isFirstBarcode(barcode)) {
                throw new NotFirstBarcodeException("Read barcode wasn't first barcode scanned.");
            }

            // The first barcode's protocol version is used as the decoder type number; the new raw
            // config then records which decoder handles the rest.
            RawConfig rawConfig = getDecoder(getProtocolVersion(barcode)).createRawConfig(barcode);
            s.putEntry(rawConfigKey, rawConfig);
            eventLog.logInfo("First bar code read and " + rawConfig.getBarcodeCount() + " barcode exist");
            // Returns 1 here, whatever total getBarcodeCount later reports for the set.
            count = 1;
        }

        return count;
    }

    @Override
    public int getBarcodeCount(String sessionId) {
        // -1 stands for no session or no raw config, so it can't be confused with a real count.
        int result = -1;
        Optional<Session> optional = sessionStore.findSession(sessionId);
        if (optional.isPresent()) {
            Session session = optional.get();
            Optional<RawConfig> raw = session.findEntry(rawConfigKey);
            if (raw.isPresent()) {
                result = raw.get().getBarcodeCount();
            }
        }

        return result;
    }

    @Override
    public List<Integer> getBarcodeIndexes(String sessionId) {
        List<Integer> result = Collections.emptyList();
        Optional<Session> optional = sessionStore.findSession(sessionId);
        if (optional.isPresent()) {
            Session session = optional.get();
            Optional<RawConfig> raw = session.findEntry(rawConfigKey);
            if (raw.isPresent()) {
                result = raw.get().getBarcodeIndexes();
            }
        }

        return result;
    }

    @Override
    public String getActiveSessionId() {
        // The active session is the first one in SessionManager's list; an empty string comes back
        // when there are none.
        return getSessionIdAt(0, sessionStore.getAllSessions());
    }

    private String getSessionIdAt(int index, List<Session> allSessions) {
        // An empty list logs an error and returns the empty string; the only caller passes index
        // 0, which is always in range for a non-empty list.
        String sessionId = "";
        if (!allSessions.isEmpty()) {
            sessionId = allSessions.get(index).getId();
        }  else {
            logger.errorf("[MobiscanManagerImpl][getSession] No Active Session.");
        }

        return sessionId;
    }

    /**
     * Converts the stored number to a DecoderType and asks the factory for the matching decoder.
     */
    private Decoder getDecoder(int type) {
        DecoderType decoderType = DecoderType.from(type);
        return decoderFactory.create(decoderType);
    }
}
