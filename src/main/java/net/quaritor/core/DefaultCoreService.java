package net.quaritor.core;

/**
 * The implementation of {@link CoreService}; it has no state of its own.
 */
public class DefaultCoreService implements CoreService {
}
