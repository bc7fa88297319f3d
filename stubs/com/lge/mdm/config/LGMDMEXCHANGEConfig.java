// Stand-in for LG's Exchange ActiveSync account description (com.lge.mdm.config.LGMDMEXCHANGEConfig),
// which no registry serves.
package com.lge.mdm.config;

public class LGMDMEXCHANGEConfig {
    public String name;
    public String domain;
    public String userName;
    public String userEmail;
    public String password;
    public String serverAddress;
    public boolean SSLRequired;
    public boolean allowHTMLEmail;
    public boolean attachmentsEnabled;
    public boolean CalendarSyncronization;
    public boolean ContactsSyncronization;
    public boolean EmailSyncronization;
    public boolean TasksSyncronization;
    public int maxAttachmentSize;
    public int maxEmailBodyTruncationSize;
    public int maxEmailHTMLBodyTruncationSize;
    public int maxEmailAgeFilter;
    public int maxCalenderAgeFilter;
    public int retrieveInterval;
    public int IdentityCertificateId;
    public int signedSMIMEAlgorithm;
    public int requireEncryptionSMIMEAlgorithm;
    public int allowSMIMEEncryptionAlgorithmNegotiation;
    public boolean requireEncryptedSMIMEMessages;
    public boolean allowSMIMESoftCerts;
}
