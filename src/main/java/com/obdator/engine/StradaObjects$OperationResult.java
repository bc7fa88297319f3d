package com.obdator.engine;

/**
 * Status and message of an operation
 */
public class StradaObjects$OperationResult {
    // Status of the call
    public int status;
    // Message describing the result
    public String message;
}
