package net.quaritor.comm.request;

/**
 * Stands for request types the agent does not know; it does nothing with them.
 */
public class UnknownCertificateRequestHandler implements CertificateRequestHandler {
}
