package com.zalvidor.emdk.proxyframework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client proxy. Codes 1 to 4 and argument order must match IUsbModeChangeService$Stub.
 */
class IUsbModeChangeService$Stub$Proxy implements IUsbModeChangeService {
   private IBinder mRemote;

   IUsbModeChangeService$Stub$Proxy(IBinder remote) {
      this.mRemote = remote;
   }

   @Override
   public IBinder asBinder() {
      return this.mRemote;
   }

   public String getInterfaceDescriptor() {
      return "com.zalvidor.emdk.proxyframework.IUsbModeChangeService";
   }

   @Override
   public boolean setUsbMassStorageMode(boolean enabled) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      boolean result;
      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IUsbModeChangeService");
         // The flag travels as 1 or 0, and the stub treats any non-zero int as true.
         _data.writeInt(enabled?1:0);
         this.mRemote.transact(1, _data, _reply, 0);
         _reply.readException();
         // The reply boolean is likewise an int, and non-zero reads as true.
         result = _reply.readInt() != 0;
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return result;
   }

   @Override
   public int getUsbMassStorageMode() throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      int mode;
      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IUsbModeChangeService");
         this.mRemote.transact(2, _data, _reply, 0);
         _reply.readException();
         // The mode int is passed through unchanged, and this proxy gives it no meaning.
         mode = _reply.readInt();
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return mode;
   }

   @Override
   public boolean setAdbDebugMode(boolean enabled) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      boolean result;
      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IUsbModeChangeService");
         _data.writeInt(enabled?1:0);
         this.mRemote.transact(3, _data, _reply, 0);
         _reply.readException();
         result = _reply.readInt() != 0;
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return result;
   }

   @Override
   public int getAdbDebugMode() throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      int mode;
      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IUsbModeChangeService");
         this.mRemote.transact(4, _data, _reply, 0);
         _reply.readException();
         mode = _reply.readInt();
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return mode;
   }
}
