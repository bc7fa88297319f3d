package com.zalvidor.emdk.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method is a blocking remote call and can throw RemoteException if the remote process dies.
 */
public interface IPrivilegedCommandRunner extends IInterface {
   int execute(String command) throws RemoteException;

   void writeInput(int handle, byte[] buffer) throws RemoteException;

   int readOutput(int handle, byte[] buffer, int length) throws RemoteException;

   int readError(int handle, byte[] buffer, int length) throws RemoteException;

   boolean wait(int handle, int timeout) throws RemoteException;

   int exit(int handle, int timeout) throws RemoteException;

   /**
    * Server side. A concrete subclass supplies the six operations, and onTransact unpacks each call
    * by code, so codes 1 to 6 must match the proxy's.
    */
   public static abstract class Stub extends Binder implements IPrivilegedCommandRunner {
      private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner";
      static final int TRANSACTION_execute = 1;
      static final int TRANSACTION_writeInput = 2;
      static final int TRANSACTION_readOutput = 3;
      static final int TRANSACTION_readError = 4;
      static final int TRANSACTION_wait = 5;
      static final int TRANSACTION_exit = 6;

      public Stub() {
         // Registering the descriptor lets asInterface in the same process return this object itself
         // rather than a proxy.
         this.attachInterface(this, "com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
      }

      /**
       * Returns null for a null binder. A same-process binder is cast directly, and any other is
       * wrapped in a proxy that marshals every call.
       */
      public static IPrivilegedCommandRunner asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
            return (IPrivilegedCommandRunner)(iin != null && iin instanceof IPrivilegedCommandRunner?(IPrivilegedCommandRunner)iin:new Stub.Proxy(obj));
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case 1:
            // enforceInterface throws SecurityException if the caller's token names a different
            // interface.
            data.enforceInterface("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
            String command = data.readString();
            int executeResult = this.execute(command);
            reply.writeNoException();
            reply.writeInt(executeResult);
            return true;
         case 2:
            data.enforceInterface("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
            int inputHandle = data.readInt();
            byte[] input = data.createByteArray();
            this.writeInput(inputHandle, input);
            reply.writeNoException();
            return true;
         case 3:
            data.enforceInterface("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
            int outputHandle = data.readInt();
            byte[] outputBuffer = null;
            int outputBufferLength = data.readInt();
            // A negative length means the caller passed null, so the implementation receives null.
            // Only the size crosses the wire, so the buffer starts zero-filled: 4096 gives a new
            // 4096-byte array, and -1 gives null.
            if(outputBufferLength >= 0) {
               outputBuffer = new byte[outputBufferLength];
            }

            int outputLength = data.readInt();
            int outputResult = this.readOutput(outputHandle, outputBuffer, outputLength);
            reply.writeNoException();
            reply.writeInt(outputResult);
            // The result is written before the buffer because the proxy reads them in that order.
            reply.writeByteArray(outputBuffer);
            return true;
         case 4:
            data.enforceInterface("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
            int errorHandle = data.readInt();
            byte[] errorBuffer = null;
            int errorBufferLength = data.readInt();
            if(errorBufferLength >= 0) {
               errorBuffer = new byte[errorBufferLength];
            }

            int errorLength = data.readInt();
            int errorResult = this.readError(errorHandle, errorBuffer, errorLength);
            reply.writeNoException();
            reply.writeInt(errorResult);
            reply.writeByteArray(errorBuffer);
            return true;
         case 5:
            data.enforceInterface("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
            int waitHandle = data.readInt();
            int waitTimeout = data.readInt();
            boolean waitResult = this.wait(waitHandle, waitTimeout);
            reply.writeNoException();
            reply.writeInt(waitResult?1:0);
            return true;
         case 6:
            data.enforceInterface("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
            int exitHandle = data.readInt();
            int exitTimeout = data.readInt();
            int exitResult = this.exit(exitHandle, exitTimeout);
            reply.writeNoException();
            reply.writeInt(exitResult);
            return true;
         // IBinder.INTERFACE_TRANSACTION answers with the descriptor without checking any token.
         case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
            return true;
         default:
            // Unknown codes fall through to Binder, which handles the framework's own transactions
            // and otherwise returns false.
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Client-side proxy. Arguments are written in the exact order the stub reads them and sent under
       * fixed codes 1 to 6, so both sides must change together.
       */
      static class Proxy implements IPrivilegedCommandRunner {
         private IBinder mRemote;

         Proxy(IBinder remote) {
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
   }
}
