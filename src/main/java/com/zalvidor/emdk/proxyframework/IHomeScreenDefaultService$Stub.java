package com.zalvidor.emdk.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IHomeScreenDefaultService$Stub extends Binder implements IHomeScreenDefaultService
{
  private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.IHomeScreenDefaultService";
  static final int TRANSACTION_setDefaultHomeScreen = 1;
  
  public IHomeScreenDefaultService$Stub()
  {
    // Lets asInterface return this object directly to callers in the same process.
    attachInterface(this, "com.zalvidor.emdk.proxyframework.IHomeScreenDefaultService");
  }
  
  public static IHomeScreenDefaultService asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface iInterface = binder.queryLocalInterface("com.zalvidor.emdk.proxyframework.IHomeScreenDefaultService");
    if ((iInterface != null) && ((iInterface instanceof IHomeScreenDefaultService))) {
      return (IHomeScreenDefaultService)iInterface;
    }
    return new IHomeScreenDefaultService$Stub$Proxy(binder);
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
      return super.onTransact(code, data, reply, flags);
    // This is IBinder.INTERFACE_TRANSACTION. It returns the descriptor with no token check. Case
    // order in the switch has no effect.
    case 1598968902: 
      reply.writeString("com.zalvidor.emdk.proxyframework.IHomeScreenDefaultService");
      return true;
    case TRANSACTION_setDefaultHomeScreen:
      // A token from any other interface throws SecurityException before homeScreen is read.
      data.enforceInterface("com.zalvidor.emdk.proxyframework.IHomeScreenDefaultService");
      int result = setDefaultHomeScreen(data.readString());
      reply.writeNoException();
      // The service's int is passed back unchanged after the no-exception header.
      reply.writeInt(result);
      return true;
    }
  }
}
