/*
 * Reports that a lock credential exists when either /data/system/password.key or
 * /data/system/gesture.key exists and is non-empty; an empty file counts as no key.
 */
package net.quaritor.mobicontrol.auth;

import java.io.File;

public class GenericPassCodeManager implements PassCodeManager {

    @Override
    public boolean isPasswordExist() {
        return isPasswordKeySet() || isGestureKeySet();
    }

    private boolean isPasswordKeySet() {
        File keyFile = new File("/data/system/password.key");
        return keyFile.exists() && keyFile.length() > 0;
    }

    private boolean isGestureKeySet() {
        File keyFile = new File("/data/system/gesture.key");
        return keyFile.exists() && keyFile.length() > 0;
    }

}
