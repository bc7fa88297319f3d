/*
 * Child-license reply from the server; Gson fills the public code and key fields.
 */
package net.quaritor.mobicontrol.sotiservices;

import org.jetbrains.annotations.Nullable;

public class ChildLicenseResponse {
    public int code;

    public String key;

    @Nullable
    public String getKey(){
        return key;
    }
}
