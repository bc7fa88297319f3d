package net.quaritor.mobicontrol.shield.activation;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A feature licence could not be given back.
 */
public class LicenseDeactivationException extends MobiControlException {
}
