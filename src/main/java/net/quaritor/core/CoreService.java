package net.quaritor.core;

/**
 * The agent's core service as the injector hands it out; {@link DefaultCoreService} is the one
 * implementation.
 */
public interface CoreService {
}
