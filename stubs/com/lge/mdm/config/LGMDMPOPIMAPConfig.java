// Stand-in for LG's POP/IMAP account description (com.lge.mdm.config.LGMDMPOPIMAPConfig), which no
// registry serves.
package com.lge.mdm.config;

public class LGMDMPOPIMAPConfig {
    public String name;
    public int accountType;
    public String userEmail;
    public String POPIMAPuserName;
    public String POPIMAPpassword;
    public boolean POPIMAPpasswordAuthentication;
    public String POPIMAPserverAddress;
    public String POPIMAPserverPort;
    public int POPIMAPSSLRequired;
    public String SMTPuserName;
    public String SMTPPassword;
    public boolean SMTPpasswordAuthentication;
    public String SMTPServerAddress;
    public String SMTPServerPort;
    public int SMTPSSLRequired;
    public int maxMailsToShow;
    public int maxAttachmentSize;
    public int retrieveInterval;
    public int signedSMIMEAlgorithm;
    public int requireEncryptionSMIMEAlgorithm;
    public boolean requireEncryptedSMIMEMessages;
    public boolean requireSignedSMIMEMessages;
    public boolean attachmentsEnabled;
    public boolean allowSMIMESoftCerts;
}
