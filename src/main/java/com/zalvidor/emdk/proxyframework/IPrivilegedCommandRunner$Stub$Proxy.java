package com.zalvidor.emdk.proxyframework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy. Arguments are written in the exact order the stub reads them and sent under
 * fixed codes 1 to 6, so both sides must change together.
 */
class IPrivilegedCommandRunner$Stub$Proxy implements IPrivilegedCommandRunner {
   private IBinder mRemote;

   IPrivilegedCommandRunner$Stub$Proxy(IBinder remote) {
      this.mRemote = remote;
   }

   @Override
   public IBinder asBinder() {
      return this.mRemote;
   }

   public String getInterfaceDescriptor() {
      return "com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner";
   }

   @Override
   public int execute(String command) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      int result;
      try {
         // The interface token must go first, because the stub's enforceInterface rejects a parcel
         // whose descriptor does not match.
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
         _data.writeString(command);
         // Flag 0 makes this a two-way call that blocks until the stub has replied.
         this.mRemote.transact(1, _data, _reply, 0);
         // readException must come before reading the result, because it rethrows any exception
         // the remote side reported instead of a result.
         _reply.readException();
         result = _reply.readInt();
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return result;
   }

   @Override
   public void writeInput(int handle, byte[] input) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
         _data.writeInt(handle);
         _data.writeByteArray(input);
         this.mRemote.transact(2, _data, _reply, 0);
         _reply.readException();
      } finally {
         _reply.recycle();
         _data.recycle();
      }

   }

   @Override
   public int readOutput(int handle, byte[] buffer, int length) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      int count;
      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
         _data.writeInt(handle);
         // -1 tells the stub to pass a null buffer. Otherwise only the length is sent, not the
         // contents, and the stub allocates a fresh array of that size.
         if(buffer == null) {
            _data.writeInt(-1);
         } else {
            _data.writeInt(buffer.length);
         }

         _data.writeInt(length);
         this.mRemote.transact(3, _data, _reply, 0);
         _reply.readException();
         int _result = _reply.readInt();
         // Copies the returned bytes into the caller's array in place.
         _reply.readByteArray(buffer);
         count = _result;
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return count;
   }

   @Override
   public int readError(int handle, byte[] buffer, int length) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      int count;
      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
         _data.writeInt(handle);
         if(buffer == null) {
            _data.writeInt(-1);
         } else {
            _data.writeInt(buffer.length);
         }

         _data.writeInt(length);
         this.mRemote.transact(4, _data, _reply, 0);
         _reply.readException();
         int _result = _reply.readInt();
         _reply.readByteArray(buffer);
         count = _result;
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return count;
   }

   @Override
   public boolean wait(int handle, int timeout) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      boolean result;
      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
         _data.writeInt(handle);
         _data.writeInt(timeout);
         this.mRemote.transact(5, _data, _reply, 0);
         _reply.readException();
         // Booleans travel as ints: the stub sends 1 or 0, and any non-zero value reads as true.
         result = _reply.readInt() != 0;
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return result;
   }

   @Override
   public int exit(int handle, int timeout) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      int result;
      try {
         _data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
         _data.writeInt(handle);
         _data.writeInt(timeout);
         this.mRemote.transact(6, _data, _reply, 0);
         _reply.readException();
         result = _reply.readInt();
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return result;
   }
}
