/*
 * Binder interface with one call, which asks a service to make a named home screen the default. A
 * client gets an instance from asInterface: the local Stub itself when in the same process,
 * otherwise a Proxy. The Proxy writes the interface token and the name into a parcel and sends
 * transaction 1. The Stub's onTransact checks the token, runs setDefaultHomeScreen, and writes
 * back a no-exception header followed by the int result.
 */
package com.zalvidor.emdk.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the home screen service: makes the named home screen the device's default.
 * Stub receives the call and Stub.Proxy sends it.
 */
public interface IHomeScreenDefaultService extends IInterface
{
  /**
   * @return the service's result code, passed back unchanged
   */
  public int setDefaultHomeScreen(String homeScreen) throws RemoteException;

  public static abstract class Stub extends Binder implements IHomeScreenDefaultService
  {
    /**
     * Stub and Proxy must use this same descriptor string; the literals below repeat it.
     */
    private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.IHomeScreenDefaultService";
    /**
     * Equals IBinder.FIRST_CALL_TRANSACTION; the Proxy sends the same number.
     */
    static final int TRANSACTION_setDefaultHomeScreen = 1;

    public Stub()
    {
      // Lets asInterface return this object directly to callers in the same process.
      attachInterface(this, "com.zalvidor.emdk.proxyframework.IHomeScreenDefaultService");
    }

    public static IHomeScreenDefaultService asInterface(IBinder binder)
    {
      // A null binder gives null rather than a Proxy.
      if (binder == null) {
        return null;
      }
      IInterface iInterface = binder.queryLocalInterface("com.zalvidor.emdk.proxyframework.IHomeScreenDefaultService");
      if ((iInterface != null) && ((iInterface instanceof IHomeScreenDefaultService))) {
        return (IHomeScreenDefaultService)iInterface;
      }
      // A remote binder gets a new Proxy on every call.
      return new Stub.Proxy(binder);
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
        // Codes this interface does not define go to Binder's own handling.
        return super.onTransact(code, data, reply, flags);
      // This is IBinder.INTERFACE_TRANSACTION. It returns the descriptor with no token check. Case
      // order in the switch has no effect.
      case IBinder.INTERFACE_TRANSACTION: 
        reply.writeString("com.zalvidor.emdk.proxyframework.IHomeScreenDefaultService");
        return true;
      case TRANSACTION_setDefaultHomeScreen:
        // A token from any other interface throws SecurityException before homeScreen is read.
        data.enforceInterface("com.zalvidor.emdk.proxyframework.IHomeScreenDefaultService");
        int result = setDefaultHomeScreen(data.readString());
        // Written before the result so that the Proxy's readException finds the header it expects.
        reply.writeNoException();
        // The service's int is passed back unchanged after the no-exception header.
        reply.writeInt(result);
        return true;
      }
    }

    /**
     * Client side of IHomeScreenDefaultService. The argument and transaction code must match
     * Stub.
     */
    static class Proxy
      implements IHomeScreenDefaultService
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      /**
       * Returns the remote binder, not the Proxy, so identity comparisons refer to the service's
       * object.
       */
      public IBinder asBinder()
      {
        return mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.zalvidor.emdk.proxyframework.IHomeScreenDefaultService";
      }

      public int setDefaultHomeScreen(String homeScreen)
        throws RemoteException
      {
        // The 0 is never returned when the call fails, since an exception leaves before the
        // return.
        int result = 0;
        // Parcels come from a shared pool and go back to it in finally, on success or failure.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // Written first because the Stub checks the token before reading the name.
          data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IHomeScreenDefaultService");
          data.writeString(homeScreen);

          // Code 1 equals TRANSACTION_setDefaultHomeScreen. The call is synchronous.
          mRemote.transact(1, data, reply, 0);
          reply.readException();
          // Read only after readException, so an exception thrown by the service surfaces here instead
          // of a bogus int.
          result = reply.readInt();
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
