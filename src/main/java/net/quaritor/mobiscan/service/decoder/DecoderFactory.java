/*
 * Lookup over the injected map from DecoderType to Decoder. create returns the instance held in
 * the map rather than a new one, and null for a type that has no entry.
 */
package net.quaritor.mobiscan.service.decoder;

import com.google.inject.Inject;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the decoder bound for each {@link DecoderType}.
 */
public class DecoderFactory {
    private final Map<DecoderType, Decoder> decoders;

    @Inject
    public DecoderFactory(@NotNull Map<DecoderType, Decoder> decoders) {
        this.decoders = decoders;
    }

    public Decoder create(DecoderType type) {
        return decoders.get(type);
    }
}
