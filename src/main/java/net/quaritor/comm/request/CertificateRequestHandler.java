package net.quaritor.comm.request;

/**
 * Handles one kind of certificate request of the server; CommGeneralRequestModule maps each
 * {@link net.quaritor.message.CertificateRequestType} to its handler.
 */
public interface CertificateRequestHandler {
}
