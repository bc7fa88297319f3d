package com.zalvidor.emdk.proxyframework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client side of ICertInstallerService. Each call writes its arguments in the exact order that the
 * matching case in ICertInstallerService$Stub.onTransact reads them. Reordering on only one side
 * shifts every later field.
 */
class ICertInstallerService$Stub$Proxy
  implements ICertInstallerService
{
  private IBinder mRemote;
  
  ICertInstallerService$Stub$Proxy(IBinder remote)
  {
    mRemote = remote;
  }
  
  public IBinder asBinder()
  {
    return mRemote;
  }
  
  public String getInterfaceDescriptor()
  {
    return "com.zalvidor.emdk.proxyframework.ICertInstallerService";
  }
  
  public boolean installClientCertificate(String name, byte[] certificate)
    throws RemoteException
  {
    boolean result = false;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      // The token lets the service's enforceInterface reject a parcel meant for another interface.
      // It must be written before any argument.
      data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      data.writeString(name);
      // A null array is written with a length of -1, so the service's createByteArray receives
      // null, not an empty array.
      data.writeByteArray(certificate);
      
      // Code 4 must equal TRANSACTION_installClientCertificate in the stub. Flag 0 makes the call
      // synchronous, so it blocks until the reply is filled.
      mRemote.transact(4, data, reply, 0);
      // This rethrows any exception the service wrote into the reply. It has to come before
      // readInt, because the result follows the exception header.
      reply.readException();
      // Any nonzero int counts as true. The stub writes only 1 or 0.
      result = reply.readInt() != 0;
    }
    finally
    {
      // Both parcels go back to the pool in finally, even when transact or readException throws.
      // After recycling they must not be read.
      reply.recycle();
      data.recycle();
    }
    return result;
  }
  
  public int installClientCertificatesFromKeyStore(byte[] keyStore, String password, String type)
    throws RemoteException
  {
    int result = 0;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      data.writeByteArray(keyStore);
      data.writeString(password);
      data.writeString(type);
      
      // Code 5 pairs with TRANSACTION_installClientCertificatesFromKeyStore. The arguments go
      // keystore bytes, password, then type.
      mRemote.transact(5, data, reply, 0);
      reply.readException();
      result = reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return result;
  }
  
  public int installPrivateKeysFromKeyStore(byte[] keyStore, String password, String type)
    throws RemoteException
  {
    int result = 0;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      data.writeByteArray(keyStore);
      data.writeString(password);
      data.writeString(type);
      
      // Code 7 pairs with TRANSACTION_installPrivateKeysFromKeyStore. The argument layout is the
      // same as for client certificates.
      mRemote.transact(7, data, reply, 0);
      reply.readException();
      result = reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return result;
  }
  
  public boolean installCACertificate(String name, byte[] certificate, String store)
    throws RemoteException
  {
    boolean result = false;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      data.writeString(name);
      data.writeByteArray(certificate);
      data.writeString(store);
      
      // Code 1 pairs with TRANSACTION_installCACertificate. Store is written last here, after the
      // certificate bytes.
      mRemote.transact(1, data, reply, 0);
      reply.readException();
      result = reply.readInt() != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return result;
  }
  
  public int installCACertificatesFromKeyStore(byte[] keyStore, String password, String type, String store)
    throws RemoteException
  {
    int result = 0;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      data.writeByteArray(keyStore);
      data.writeString(password);
      data.writeString(type);
      data.writeString(store);
      
      // Code 2 pairs with TRANSACTION_installCACertificatesFromKeyStore. Store follows the type
      // string.
      mRemote.transact(2, data, reply, 0);
      reply.readException();
      result = reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return result;
  }
  
  public boolean removeCACertificate(String name, String store)
    throws RemoteException
  {
    boolean result = false;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      data.writeString(name);
      data.writeString(store);
      
      mRemote.transact(3, data, reply, 0);
      reply.readException();
      result = reply.readInt() != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return result;
  }
  
  public byte[] getCACertificateInfo(String name, String store) throws RemoteException {

      byte[] certInfo = null;
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try
      {
          data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
          data.writeString(name);
          data.writeString(store);

          this.mRemote.transact(11, data, reply, 0);
          reply.readException();
          // This yields null when the service wrote a null array.
          certInfo = reply.createByteArray();
      }
      finally
      {
          reply.recycle();
          data.recycle();
      }
      return certInfo;
  }

  public byte[] getClientCertificateInfo(String name) throws RemoteException {

      byte[] certInfo = null;
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try
      {
          data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
          data.writeString(name);

          this.mRemote.transact(12, data, reply, 0);
          reply.readException();
          certInfo = reply.createByteArray();
      }
      finally
      {
          reply.recycle();
          data.recycle();
      }
      return certInfo;
  }
  
  public List<String> getCACertificateList(String store)
    throws RemoteException
  {
    List<String> list = null;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      data.writeString(store);
      
      mRemote.transact(9, data, reply, 0);
      reply.readException();
      // This yields null when the service wrote a null list, so callers must handle both null and
      // empty.
      list = reply.createStringArrayList();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return list;
  }
  
  public List<String> getClientCertificateList()
    throws RemoteException
  {
    List<String> list = null;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      // There are no arguments, but the token is still required for enforceInterface on the
      // service side.
      data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      
      mRemote.transact(10, data, reply, 0);
      reply.readException();
      list = reply.createStringArrayList();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return list;
  }
  
  public boolean removeClientCertificate(String name)
    throws RemoteException
  {
    boolean result = false;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      data.writeString(name);
      
      mRemote.transact(6, data, reply, 0);
      reply.readException();
      result = reply.readInt() != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return result;
  }
  
  public boolean removePrivateKey(String name)
    throws RemoteException
  {
    boolean result = false;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      data.writeString(name);
      
      mRemote.transact(8, data, reply, 0);
      reply.readException();
      result = reply.readInt() != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return result;
  }

  public boolean unlockAndroidKeyStore(String password)
    throws RemoteException
  {
	boolean result = false;
	Parcel data = Parcel.obtain();
	Parcel reply = Parcel.obtain();
	try
	{
	  data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
	  data.writeString(password);
		
	  // Code 13 pairs with TRANSACTION_unlockAndroidKeyStore.
	  mRemote.transact(13, data, reply, 0);
	  reply.readException();
	  result = reply.readInt() != 0;
	}
	finally
	{
	  reply.recycle();
	  data.recycle();
	}
	return result;
   }

  public boolean setAndroidKeyStorePassword(String password)
          throws RemoteException
  {
      boolean result = false;
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
          data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
          data.writeString(password);

          mRemote.transact(14, data, reply, 0);
          reply.readException();
          result = reply.readInt() != 0;
      }
      finally
      {
          reply.recycle();
          data.recycle();
      }
      return result;
  }

  public boolean resetFactoryDefault(String store)
          throws RemoteException
  {
      boolean result = false;
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
          data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
          data.writeString(store);

          // Code 15 pairs with TRANSACTION_resetFactoryDefault.
          mRemote.transact(15, data, reply, 0);
          reply.readException();
          result = reply.readInt() != 0;
      }
      finally
      {
          reply.recycle();
          data.recycle();
      }
      return result;
  }
}
