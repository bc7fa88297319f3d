package com.zalvidor.emdk.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Service side of ICertInstallerService. A subclass implements the methods, and onTransact
 * unmarshals the incoming calls into them.
 */
public abstract class ICertInstallerService$Stub extends Binder implements ICertInstallerService
{
  private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.ICertInstallerService";
  /**
   * These codes are the wire contract with ICertInstallerService$Stub$Proxy. Changing a value
   * breaks every client built against the old number.
   */
  static final int TRANSACTION_getCACertificateInfo = 11;
  static final int TRANSACTION_getCACertificateList = 9;
  static final int TRANSACTION_getClientCertificateInfo = 12;
  static final int TRANSACTION_getClientCertificateList = 10;
  static final int TRANSACTION_installCACertificate = 1;
  static final int TRANSACTION_installCACertificatesFromKeyStore = 2;
  static final int TRANSACTION_installClientCertificate = 4;
  static final int TRANSACTION_installClientCertificatesFromKeyStore = 5;
  static final int TRANSACTION_installPrivateKeysFromKeyStore = 7;
  static final int TRANSACTION_removeCACertificate = 3;
  static final int TRANSACTION_removeClientCertificate = 6;
  static final int TRANSACTION_removePrivateKey = 8;
  static final int TRANSACTION_resetFactoryDefault = 15;
  static final int TRANSACTION_setAndroidKeyStorePassword = 14;
  static final int TRANSACTION_unlockAndroidKeyStore = 13;
  
  public ICertInstallerService$Stub()
  {
    // Registering this object under the descriptor lets queryLocalInterface find it in
    // asInterface.
    attachInterface(this, "com.zalvidor.emdk.proxyframework.ICertInstallerService");
  }
  
  /**
   * Returns null for a null binder.
   */
  public static ICertInstallerService asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface iInterface = binder.queryLocalInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
    // A binder in the same process returns the implementation itself, so calls skip parceling.
    if ((iInterface != null) && ((iInterface instanceof ICertInstallerService))) {
      return (ICertInstallerService)iInterface;
    }
    // A binder from another process, or one registered under another type, is wrapped in a proxy
    // that marshals every call.
    return new ICertInstallerService$Stub$Proxy(binder);
  }
  
  public IBinder asBinder()
  {
    return this;
  }
  
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default: 
      // Unknown codes fall through to Binder's handling of system transactions. Codes it does not
      // handle return false.
      return super.onTransact(code, data, reply, flags);
    case TRANSACTION_installCACertificate: 
      // This throws SecurityException if the caller's token is not this descriptor, before any
      // argument is read.
      data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      // Java evaluates arguments left to right. The reads therefore consume name, certificate and
      // store in the order the proxy wrote them.
      boolean installCACertificateRes = installCACertificate(data.readString(), data.createByteArray(), data.readString());
      reply.writeNoException();
      // The exception header must precede the result, matching the proxy's readException then
      // readInt.
      reply.writeInt(installCACertificateRes ? 1 : 0);
      return true;
    case TRANSACTION_installCACertificatesFromKeyStore: 
      data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      int installCACertificatesRes = installCACertificatesFromKeyStore(data.createByteArray(), data.readString(), data.readString(), data.readString());
      reply.writeNoException();
      reply.writeInt(installCACertificatesRes);
      return true;
    case TRANSACTION_removeCACertificate: 
      data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      boolean removeCACertificateRes = removeCACertificate(data.readString(), data.readString());
      reply.writeNoException();
      reply.writeInt(removeCACertificateRes ? 1 : 0);
      return true;
    case TRANSACTION_installClientCertificate: 
      data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      boolean installClientCertificateRes = installClientCertificate(data.readString(), data.createByteArray());
      reply.writeNoException();
      reply.writeInt(installClientCertificateRes ? 1 : 0);
      return true;
    case TRANSACTION_installClientCertificatesFromKeyStore: 
      data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      int installClientCertificatesRes = installClientCertificatesFromKeyStore(data.createByteArray(), data.readString(), data.readString());
      reply.writeNoException();
      reply.writeInt(installClientCertificatesRes);
      return true;
    // The literal 6 equals TRANSACTION_removeClientCertificate.
    case 6: 
      data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      boolean removeClientCertificateRes = removeClientCertificate(data.readString());
      reply.writeNoException();
      reply.writeInt(removeClientCertificateRes ? 1 : 0);
      return true;
    case TRANSACTION_installPrivateKeysFromKeyStore: 
      data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      int installPrivateKeysRes = installPrivateKeysFromKeyStore(data.createByteArray(), data.readString(), data.readString());
      reply.writeNoException();
      reply.writeInt(installPrivateKeysRes);
      return true;
    case TRANSACTION_removePrivateKey: 
      data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      boolean removePrivateKeyRes = removePrivateKey(data.readString());
      reply.writeNoException();
      reply.writeInt(removePrivateKeyRes ? 1 : 0);
      return true;
    // The literal 9 equals TRANSACTION_getCACertificateList.
    case 9: 
      data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      List<String> caCertificateList = getCACertificateList(data.readString());
      reply.writeNoException();
      reply.writeStringList(caCertificateList);
      return true;
    case TRANSACTION_getClientCertificateList: 
      data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      List<String> clientCertificateList = getClientCertificateList();
      reply.writeNoException();
      reply.writeStringList(clientCertificateList);
      return true;
    case TRANSACTION_getCACertificateInfo: 
      data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      byte[] caCertificateInfo = getCACertificateInfo(data.readString(), data.readString());
      reply.writeNoException();
      // A null result is written as length -1, so the proxy receives null.
      reply.writeByteArray(caCertificateInfo);
      return true;
    case TRANSACTION_getClientCertificateInfo: 
          data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
          byte[] clientCertificateInfo = getClientCertificateInfo(data.readString());
          reply.writeNoException();
          reply.writeByteArray(clientCertificateInfo);
          return true;
    case TRANSACTION_unlockAndroidKeyStore:
      data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      boolean unlockAndroidKeyStoreRes = unlockAndroidKeyStore(data.readString());
      reply.writeNoException();
      reply.writeInt(unlockAndroidKeyStoreRes ? 1 : 0);
      return true;
	case TRANSACTION_setAndroidKeyStorePassword:
	  data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
	  boolean setAndroidKeyStorePassword = setAndroidKeyStorePassword(data.readString());
	  reply.writeNoException();
	  reply.writeInt(setAndroidKeyStorePassword ? 1 : 0);
	  return true;
	case TRANSACTION_resetFactoryDefault:
          data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
          boolean resetFactoryDefault = resetFactoryDefault(data.readString());
          reply.writeNoException();
          reply.writeInt(resetFactoryDefault ? 1 : 0);
          return true;
    // This value is IBinder.INTERFACE_TRANSACTION. It answers descriptor queries without the
    // enforceInterface check.
    case 1598968902: 
      reply.writeString("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      return true;
      }
  }
}
