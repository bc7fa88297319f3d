/*
 * Looks up each payload type's numeric id and command string in maps supplied by injection. When a
 * type is absent, it logs a warning and returns a default value.
 */
package net.quaritor.mobicontrol.featurereport;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import java.util.Collections;
import java.util.Map;

public class PayloadTypeMapper {
    private final Map<PayloadType, Integer> typeIds;
    private final Map<PayloadType, String> typeCommands;
    private final LogDispatcher logger;

    @Inject
    public PayloadTypeMapper(final Map<PayloadType, Integer> typeIds, final Map<PayloadType, String> typeCommands, final LogDispatcher logger) {
        this.logger = logger;
        // The maps are wrapped read-only, but the wrappers are views, so later changes to the
        // passed maps still show through.
        this.typeIds = Collections.unmodifiableMap(typeIds);
        this.typeCommands = Collections.unmodifiableMap(typeCommands);
    }

    public int getTypeId(final PayloadType payloadType) {
        // A type with no id returns 0, the same value FeatureReportModule binds to Unknown.
        int result = 0;
        if(typeIds.containsKey(payloadType)) {
            result = typeIds.get(payloadType);
        } else {
            logger.warningf("[PayloadTypeMapper][getTypeId] Unknown Payload type: %s", payloadType);
        }
        return result;
    }

    public String getTypeCommand(final PayloadType payloadType) {
        String result;
        if(typeCommands.containsKey(payloadType)) {
            result = typeCommands.get(payloadType);
        } else {
            logger.warningf("[PayloadTypeMapper][getTypeCommand] Unknown Payload type: %s", payloadType);
            // A type with no mapping gets an empty command.
            result = "";
        }
        return result;
    }
}
