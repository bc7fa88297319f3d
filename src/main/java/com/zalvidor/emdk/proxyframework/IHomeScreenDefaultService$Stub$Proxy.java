package com.zalvidor.emdk.proxyframework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IHomeScreenDefaultService. The argument and transaction code must match
 * IHomeScreenDefaultService$Stub.
 */
class IHomeScreenDefaultService$Stub$Proxy
  implements IHomeScreenDefaultService
{
  private IBinder mRemote;
  
  IHomeScreenDefaultService$Stub$Proxy(IBinder remote)
  {
    mRemote = remote;
  }
  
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
    int result = 0;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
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
