package com.zalvidor.emdk.proxyframework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client proxy. Argument order and codes 1 to 5 must match
 * ISystemInformationReporting$Stub.onTransact.
 */
class ISystemInformationReporting$Stub$Proxy implements ISystemInformationReporting {
   private IBinder mRemote;

   ISystemInformationReporting$Stub$Proxy(IBinder remote) {
      this.mRemote = remote;
   }

   @Override
   public IBinder asBinder() {
      return this.mRemote;
   }

   public String getInterfaceDescriptor() {
      return "com.zalvidor.emdk.proxyframework.ISystemInformationReporting";
   }

   @Override
   public int open(String file) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      int result;
      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
         _data.writeString(file);
         this.mRemote.transact(1, _data, _reply, 0);
         _reply.readException();
         result = _reply.readInt();
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return result;
   }

   @Override
   public void close(int fd) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
         _data.writeInt(fd);
         this.mRemote.transact(2, _data, _reply, 0);
         _reply.readException();
      } finally {
         _reply.recycle();
         _data.recycle();
      }

   }

   @Override
   public int read(int fd, byte[] buf) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      int count;
      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
         _data.writeInt(fd);
         // Unlike the command runner, read sends the whole buffer contents, not just its length,
         // so the buffer crosses the wire in both directions.
         _data.writeByteArray(buf);
         this.mRemote.transact(3, _data, _reply, 0);
         _reply.readException();
         int _result = _reply.readInt();
         // Overwrites buf in place with the bytes the stub returns after the count.
         _reply.readByteArray(buf);
         count = _result;
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return count;
   }

   @Override
   public String[] list(String dir) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      String[] entries;
      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
         _data.writeString(dir);
         this.mRemote.transact(4, _data, _reply, 0);
         _reply.readException();
         // createStringArray yields a new array, or null when the stub wrote a null array.
         entries = _reply.createStringArray();
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return entries;
   }

   @Override
   public String getMXVersionInfo() throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      String versionInfo;
      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
         this.mRemote.transact(5, _data, _reply, 0);
         _reply.readException();
         versionInfo = _reply.readString();
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return versionInfo;
   }
}
