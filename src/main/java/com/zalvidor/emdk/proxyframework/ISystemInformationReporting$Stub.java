package com.zalvidor.emdk.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side. Each case must read its arguments in the same order the proxy wrote them.
 */
public abstract class ISystemInformationReporting$Stub extends Binder implements ISystemInformationReporting {
   private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.ISystemInformationReporting";
   static final int TRANSACTION_open = 1;
   static final int TRANSACTION_close = 2;
   static final int TRANSACTION_read = 3;
   static final int TRANSACTION_list = 4;
   static final int TRANSACTION_getMXVersionInfo = 5;

   public ISystemInformationReporting$Stub() {
      // Registering the descriptor lets asInterface in the same process skip the proxy.
      this.attachInterface(this, "com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
   }

   public static ISystemInformationReporting asInterface(IBinder obj) {
      if(obj == null) {
         return null;
      } else {
         IInterface iin = obj.queryLocalInterface("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
         return (ISystemInformationReporting)(iin != null && iin instanceof ISystemInformationReporting?(ISystemInformationReporting)iin:new ISystemInformationReporting$Stub$Proxy(obj));
      }
   }

   @Override
   public IBinder asBinder() {
      return this;
   }

   @Override
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean handled;
      int intResult;
      String versionInfo;
      switch(code) {
      case 1:
         data.enforceInterface("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
         String file = data.readString();
         intResult = this.open(file);
         reply.writeNoException();
         reply.writeInt(intResult);
         handled = true;
         break;
      case 2:
         data.enforceInterface("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
         int closeFd = data.readInt();
         this.close(closeFd);
         reply.writeNoException();
         handled = true;
         break;
      case 3:
         data.enforceInterface("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
         int readFd = data.readInt();
         // createByteArray returns null if the caller sent null, so read may receive null.
         byte[] buf = data.createByteArray();
         intResult = this.read(readFd, buf);
         reply.writeNoException();
         reply.writeInt(intResult);
         // The buffer as the implementation left it is sent back after the count, and the proxy
         // copies it into the caller's array.
         reply.writeByteArray(buf);
         handled = true;
         break;
      case 4:
         data.enforceInterface("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
         // If list returns null, writeStringArray encodes it so that the proxy also sees null.
         String[] entries = this.list(data.readString());
         reply.writeNoException();
         reply.writeStringArray(entries);
         handled = true;
         break;
      case 5:
         data.enforceInterface("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
         versionInfo = this.getMXVersionInfo();
         reply.writeNoException();
         reply.writeString(versionInfo);
         handled = true;
         break;
      // IBinder.INTERFACE_TRANSACTION replies with the descriptor and reads no token.
      case 1598968902:
         reply.writeString("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
         handled = true;
         break;
      default:
         // Unknown codes go to Binder, which returns false for any it does not handle.
         handled = super.onTransact(code, data, reply, flags);
      }

      return handled;
   }
}
