/*
 * Defines a Binder IPC contract for a certificate and key service, covering CA certificates,
 * client certificates, private keys, the Android keystore password and resetting a store. A
 * service subclasses Stub, whose onTransact checks each incoming call's interface token, reads the
 * arguments, calls the abstract method and writes a no-exception header followed by the result. A
 * client gets an ICertInstallerService from Stub.asInterface, which hands back the Stub itself
 * inside the same process and otherwise wraps the binder in a Proxy. Proxy writes the token and
 * arguments into a Parcel, calls transact with the matching code, and reads back the exception
 * header and result. Both sides must agree on the descriptor string, the codes 1 to 15 and the
 * order of each call's fields.
 */
package com.zalvidor.emdk.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method may cross a process boundary through Proxy, so each declares RemoteException.
 * Boolean results travel as the int 1 or 0. Int results travel unchanged, so their meaning is set
 * by the implementing service.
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
  
  /**
   * A null list returned by the service reaches a remote caller as null, not as an empty list,
   * because of how Parcel encodes a null string list.
   */
  public abstract List<String> getCACertificateList(String store)
    throws RemoteException;
  
  public abstract List<String> getClientCertificateList()
    throws RemoteException;


  /**
   * As with the lists, a null array from the service comes back to a remote caller as null.
   */
  public abstract byte[] getCACertificateInfo(String name, String store) throws RemoteException;
  
  public abstract byte[] getClientCertificateInfo(String name) throws RemoteException;
  
  public abstract boolean unlockAndroidKeyStore(String password)
    throws RemoteException;
  
  public abstract boolean setAndroidKeyStorePassword(String password)
          throws RemoteException;
  public abstract boolean resetFactoryDefault(String store)
        throws RemoteException;

  /**
   * A service implementation extends this class and supplies the abstract methods. The class is
   * both the Binder that receives transactions and the local ICertInstallerService.
   */
  public static abstract class Stub extends Binder implements ICertInstallerService
  {
    /**
     * The literal descriptor repeated throughout the class must equal this value, because
     * enforceInterface and writeInterfaceToken compare those strings.
     */
    private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.ICertInstallerService";
    /**
     * These codes are the wire contract with Stub.Proxy. Changing a value
     * breaks every client built against the old number.
     */
    static final int TRANSACTION_getCACertificateInfo = 11;
    /**
     * The codes run from 1 to 15 with no gaps. Proxy passes the bare numbers to transact, so
     * transact(4, ...) pairs with TRANSACTION_installClientCertificate = 4.
     */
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

    public Stub()
    {
      // Registering under the descriptor lets queryLocalInterface in asInterface find this object
      // when the caller is in the same process.
      attachInterface(this, "com.zalvidor.emdk.proxyframework.ICertInstallerService");
    }

    /**
     * A null binder gives null. A binder owned by this process gives its Stub, so calls run
     * directly without marshalling. Any other binder is wrapped in a new Proxy on each call.
     */
    public static ICertInstallerService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface iInterface = binder.queryLocalInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
      // The instanceof test keeps a different local interface registered under the same descriptor
      // from being cast and returned.
      if ((iInterface != null) && ((iInterface instanceof ICertInstallerService))) {
        return (ICertInstallerService)iInterface;
      }
      return new Stub.Proxy(binder);
    }

    public IBinder asBinder()
    {
      // Stub is itself the Binder, so the object and its binder are the same instance.
      return this;
    }

    /**
     * Returning true tells Binder that the code was handled. Codes not listed here fall through to
     * Binder's own handling. writeNoException is only reached when the implementation returns
     * normally.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      case TRANSACTION_installCACertificate: 
        // The token is the first thing in the parcel, so it must be read before any argument.
        // enforceInterface throws a SecurityException when the token does not match the
        // descriptor.
        data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
        // Java evaluates arguments left to right, so the reads consume the string, the byte array
        // and then the string in the order Proxy.installCACertificate wrote them.
        boolean installCACertificateRes = installCACertificate(data.readString(), data.createByteArray(), data.readString());
        // The header goes before the result, so Proxy's readException finds no exception and its
        // readInt then lands on the value.
        reply.writeNoException();
        // For example, true is written as 1 and false as 0. Proxy treats any non-zero value as
        // true.
        reply.writeInt(installCACertificateRes ? 1 : 0);
        return true;
      case TRANSACTION_installCACertificatesFromKeyStore: 
        data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
        // Four fields are read here: a byte array followed by three strings (password, type and
        // store). This matches Proxy.installCACertificatesFromKeyStore.
        int installCACertificatesRes = installCACertificatesFromKeyStore(data.createByteArray(), data.readString(), data.readString(), data.readString());
        reply.writeNoException();
        // The count or status int is passed back raw, with no mapping on either side.
        reply.writeInt(installCACertificatesRes);
        return true;
      case TRANSACTION_removeCACertificate: 
        data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
        // Name and store are both strings, so swapping them on one side would not fail. The two
        // values would silently trade places.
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
      // 6 is the value of TRANSACTION_removeClientCertificate, so this case serves
      // removeClientCertificate.
      case 6: 
        data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
        boolean removeClientCertificateRes = removeClientCertificate(data.readString());
        reply.writeNoException();
        reply.writeInt(removeClientCertificateRes ? 1 : 0);
        return true;
      case TRANSACTION_installPrivateKeysFromKeyStore: 
        data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
        // The keystore bytes come first, then the password and type strings, as
        // Proxy.installPrivateKeysFromKeyStore writes them.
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
      // 9 is the value of TRANSACTION_getCACertificateList, so this case serves
      // getCACertificateList with the store read from the parcel.
      case 9: 
        data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
        List<String> caCertificateList = getCACertificateList(data.readString());
        reply.writeNoException();
        // writeStringList writes a count and then each string. A null list is written as -1, which
        // Proxy's createStringArrayList turns back into null.
        reply.writeStringList(caCertificateList);
        return true;
      case TRANSACTION_getClientCertificateList: 
        data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
        // No argument follows the token for this call, so nothing else is read from data.
        List<String> clientCertificateList = getClientCertificateList();
        reply.writeNoException();
        reply.writeStringList(clientCertificateList);
        return true;
      case TRANSACTION_getCACertificateInfo: 
        data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
        byte[] caCertificateInfo = getCACertificateInfo(data.readString(), data.readString());
        reply.writeNoException();
        // writeByteArray writes a length and then the bytes. A null array is written as -1 and
        // arrives at the client as null.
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
        // The password is read as the only argument after the token.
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
            // The result of resetting the given store is returned as 1 or 0, like the other
            // boolean calls.
            boolean resetFactoryDefault = resetFactoryDefault(data.readString());
            reply.writeNoException();
            reply.writeInt(resetFactoryDefault ? 1 : 0);
            return true;
      // INTERFACE_TRANSACTION is Binder's descriptor query. No token is read here, and the reply
      // holds only the descriptor string, with no exception header.
      case IBinder.INTERFACE_TRANSACTION: 
        reply.writeString("com.zalvidor.emdk.proxyframework.ICertInstallerService");
        return true;
        }
    }

    /**
     * Client side of ICertInstallerService. Each call writes its arguments in the exact order that the
     * matching case in Stub.onTransact reads them. Reordering on only one side
     * shifts every later field.
     */
    static class Proxy
      implements ICertInstallerService
    {
      /**
       * Set once by the constructor. Every call from this proxy is sent through this binder.
       */
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      public IBinder asBinder()
      {
        // Returns the wrapped remote binder, not the proxy, so identity checks compare the
        // underlying service.
        return mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.zalvidor.emdk.proxyframework.ICertInstallerService";
      }

      /**
       * Obtains a request and a reply parcel, writes the token, name and certificate, sends code
       * 4, then reads the exception header and a non-zero int as true. If transact or
       * readException throws, the exception leaves the method after the finally block has recycled
       * both parcels.
       */
      public boolean installClientCertificate(String name, byte[] certificate)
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

          // Flags 0 makes a two-way call, which blocks until the service's onTransact has filled
          // the reply.
          mRemote.transact(4, data, reply, 0);
          // Throws on the caller's side if the service recorded an exception. Otherwise it
          // consumes the header so the next read is the result.
          reply.readException();
          result = reply.readInt() != 0;
        }
        finally
        {
          // Recycling returns both parcels to the pool. Neither one may be touched after the
          // finally block.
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

          // 5 is TRANSACTION_installClientCertificatesFromKeyStore. The keystore bytes, password
          // and type are written in the order that case reads them.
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

          // 7 is TRANSACTION_installPrivateKeysFromKeyStore, whose case reads a byte array and
          // then two strings, matching the writes above.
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
          // The order name, certificate bytes, store mirrors the three reads in the case for code
          // 1.
          data.writeString(name);
          data.writeByteArray(certificate);
          data.writeString(store);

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

          // 2 selects the four-field CA keystore import. Store is written last because the case
          // reads it last.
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

          // 3 is TRANSACTION_removeCACertificate. Name must stay ahead of store.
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
              // createByteArray returns null when the service wrote a null array, so callers must
              // handle a null result.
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

              // 12 is TRANSACTION_getClientCertificateInfo. Only the name follows the token.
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
          // The result is a new list built from the reply, or null if the service returned null.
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
          data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");

          // Only the interface token is sent, matching the case for code 10, which reads nothing
          // else.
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

          // 6 is TRANSACTION_removeClientCertificate. The result is true when the service wrote
          // any non-zero int.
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

          // 8 is TRANSACTION_removePrivateKey, with the key name as the single string argument.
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

    	  // 13 is TRANSACTION_unlockAndroidKeyStore. The password is sent as a plain Parcel
    	  // string.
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

              // 14 is TRANSACTION_setAndroidKeyStorePassword, handled on the service side like the
              // other single-string boolean calls.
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

              // 15 is TRANSACTION_resetFactoryDefault, the highest code. The store name is its
              // only argument.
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
  }
}
