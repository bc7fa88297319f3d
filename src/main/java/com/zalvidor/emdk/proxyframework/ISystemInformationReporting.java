package com.zalvidor.emdk.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * read fills buf on the remote side, and the contents are copied back to the caller after the
 * call.
 */
public interface ISystemInformationReporting extends IInterface {
   int open(String file) throws RemoteException;

   void close(int fd) throws RemoteException;

   int read(int fd, byte[] buf) throws RemoteException;

   String[] list(String dir) throws RemoteException;

   String getMXVersionInfo() throws RemoteException;

   /**
    * Server side. Each case must read its arguments in the same order the proxy wrote them.
    */
   public static abstract class Stub extends Binder implements ISystemInformationReporting {
      private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.ISystemInformationReporting";
      static final int TRANSACTION_open = 1;
      static final int TRANSACTION_close = 2;
      static final int TRANSACTION_read = 3;
      static final int TRANSACTION_list = 4;
      static final int TRANSACTION_getMXVersionInfo = 5;

      public Stub() {
         // Registering the descriptor lets asInterface in the same process skip the proxy.
         this.attachInterface(this, "com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
      }

      public static ISystemInformationReporting asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
            return (ISystemInformationReporting)(iin != null && iin instanceof ISystemInformationReporting?(ISystemInformationReporting)iin:new Stub.Proxy(obj));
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
         case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.zalvidor.emdk.proxyframework.ISystemInformationReporting");
            handled = true;
            break;
         default:
            // Unknown codes go to Binder, which returns false for any it does not handle.
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      /**
       * Client proxy. Argument order and codes 1 to 5 must match
       * Stub.onTransact.
       */
      static class Proxy implements ISystemInformationReporting {
         private IBinder mRemote;

         Proxy(IBinder remote) {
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
   }
}
