package com.obdator.engine;

/**
 * Kinds of app info tables
 */
enum AppInfoType
{
   /**
    * Running packages: hashes, manifest and certificates
    */
   AIT_RC,
   /**
    * Running packages: reputation and malware type
    */
   AIT_RS,
   /**
    * Running packages: file and process details
    */
   AIT_R,
   /**
    * Installed packages: hashes, manifest and certificates
    */
   AIT_IC,
   /**
    * Installed packages: reputation and malware type
    */
   AIT_IS,
   /**
    * Installed packages: file details
    */
   AIT_I
}
