/*
 * Same shape as SymbologyException but a separate type, so a catch can tell option failures from
 * per-symbology failures; getErrorMessage simply returns getMessage.
 */
package com.elrono.aidc;

/**
 * Thrown by SymbologyOptions when an option cannot be read or written; the codes are those of
 * SymbologyException. Unchecked like it.
 */
public class SymbologyOptionsException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public SymbologyOptionsException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
