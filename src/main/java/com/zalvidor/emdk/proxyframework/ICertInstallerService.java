package com.zalvidor.emdk.proxyframework;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract for certificate and key management. Every call can throw RemoteException when
 * the remote process fails. Boolean results cross the binder as 1 or 0. Int results are returned
 * unchanged from the service.
 */
public abstract interface ICertInstallerService
  extends IInterface
{
  public abstract boolean installCACertificate(String name, byte[] certificate, String store)
    throws RemoteException;
  
  public abstract int installCACertificatesFromKeyStore(byte[] keyStore, String password, String type, String store)
    throws RemoteException;
  
  public abstract boolean installClientCertificate(String name, byte[] certificate)
    throws RemoteException;
  
  public abstract boolean removeCACertificate(String name, String store)
    throws RemoteException;
  
  public abstract int installClientCertificatesFromKeyStore(byte[] keyStore, String password, String type)
    throws RemoteException;
  
  public abstract boolean removeClientCertificate(String name)
    throws RemoteException;
  
  public abstract int installPrivateKeysFromKeyStore(byte[] keyStore, String password, String type)
    throws RemoteException;
  
  public abstract boolean removePrivateKey(String name)
    throws RemoteException;
  
  public abstract List<String> getCACertificateList(String store)
    throws RemoteException;
  
  public abstract List<String> getClientCertificateList()
    throws RemoteException;


  public abstract byte[] getCACertificateInfo(String name, String store) throws RemoteException;
  
  public abstract byte[] getClientCertificateInfo(String name) throws RemoteException;
  
  public abstract boolean unlockAndroidKeyStore(String password)
    throws RemoteException;
  
  public abstract boolean setAndroidKeyStorePassword(String password)
          throws RemoteException;
  public abstract boolean resetFactoryDefault(String store)
        throws RemoteException;
}
