/*
 * Package error that carries only a message, thrown when the file targets another OS version.
 */
package net.quaritor.mobicontrol.packager.exceptions;

/**
 * The package is built for another OS version than this device's.
 */
public class UnsupportedVersionException extends PackageException {

    public UnsupportedVersionException(final String message) {
        super(message);
    }
}
