/*
 * Package error that carries only a message, thrown when the file targets another processor.
 */
package net.quaritor.mobicontrol.packager.exceptions;

/**
 * The package is built for another processor than this device's.
 */
public class UnsupportedProcessorException extends PackageException {

    public UnsupportedProcessorException(final String message) {
        super(message);
    }
}
