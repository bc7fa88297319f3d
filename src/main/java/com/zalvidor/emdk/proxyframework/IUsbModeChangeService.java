package com.zalvidor.emdk.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Setters report their outcome as a boolean. Getters return the mode as a plain int whose values
 * the implementation defines.
 */
public interface IUsbModeChangeService extends IInterface {
   boolean setUsbMassStorageMode(boolean enabled) throws RemoteException;

   int getUsbMassStorageMode() throws RemoteException;

   boolean setAdbDebugMode(boolean enabled) throws RemoteException;

   int getAdbDebugMode() throws RemoteException;

   /**
    * Server side. A subclass implements the four mode calls, and codes must stay in step with the
    * proxy.
    */
   public static abstract class Stub extends Binder implements IUsbModeChangeService {
      private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.IUsbModeChangeService";
      static final int TRANSACTION_setUsbMassStorageMode = 1;
      static final int TRANSACTION_getUsbMassStorageMode = 2;
      static final int TRANSACTION_setAdbDebugMode = 3;
      static final int TRANSACTION_getAdbDebugMode = 4;

      public Stub() {
         // Registering the descriptor lets same-process callers of asInterface get this object
         // directly.
         this.attachInterface(this, "com.zalvidor.emdk.proxyframework.IUsbModeChangeService");
      }

      public static IUsbModeChangeService asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.zalvidor.emdk.proxyframework.IUsbModeChangeService");
            return (IUsbModeChangeService)(iin != null && iin instanceof IUsbModeChangeService?(IUsbModeChangeService)iin:new Stub.Proxy(obj));
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean handled;
         switch(code) {
         case 1:
            data.enforceInterface("com.zalvidor.emdk.proxyframework.IUsbModeChangeService");
            // The flag is read inline, and only zero means false.
            boolean massStorageSet = this.setUsbMassStorageMode(data.readInt() != 0);
            reply.writeNoException();
            // Writes 1 or 0 so that the proxy's non-zero test maps back exactly.
            reply.writeInt(massStorageSet?1:0);
            handled = true;
            break;
         case 2:
            data.enforceInterface("com.zalvidor.emdk.proxyframework.IUsbModeChangeService");
            int massStorageMode = this.getUsbMassStorageMode();
            reply.writeNoException();
            reply.writeInt(massStorageMode);
            handled = true;
            break;
         case 3:
            data.enforceInterface("com.zalvidor.emdk.proxyframework.IUsbModeChangeService");
            boolean adbDebugSet = this.setAdbDebugMode(data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(adbDebugSet?1:0);
            handled = true;
            break;
         case 4:
            data.enforceInterface("com.zalvidor.emdk.proxyframework.IUsbModeChangeService");
            int adbDebugMode = this.getAdbDebugMode();
            reply.writeNoException();
            reply.writeInt(adbDebugMode);
            handled = true;
            break;
         // IBinder.INTERFACE_TRANSACTION replies with the descriptor and reads no token.
         case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.zalvidor.emdk.proxyframework.IUsbModeChangeService");
            handled = true;
            break;
         default:
            // Unknown codes go to Binder, which returns false for any it does not handle.
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      /**
       * Client proxy. Codes 1 to 4 and argument order must match Stub.
       */
      static class Proxy implements IUsbModeChangeService {
         private IBinder mRemote;

         Proxy(IBinder remote) {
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
   }
}
