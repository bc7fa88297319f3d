/*
 * Package error that carries only a message, thrown when the file targets another platform.
 */
package net.quaritor.mobicontrol.packager.exceptions;

/**
 * The package is built for another platform than this device's.
 */
public class UnsupportedPlatformException extends PackageException {

    public UnsupportedPlatformException(final String message) {
        super(message);
    }
}
