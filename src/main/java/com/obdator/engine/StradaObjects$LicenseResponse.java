package com.obdator.engine;

/**
 * License response, with license details, account status and operation result
 */
public class StradaObjects$LicenseResponse {
    /**
     * All three fields start null; nothing here ensures any of them is set.
     */
    public StradaObjects$LicenseInfo License;
    public String AccountStatus;
    public StradaObjects$OperationResult Result;
}
