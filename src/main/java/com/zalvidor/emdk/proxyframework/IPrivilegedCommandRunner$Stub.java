package com.zalvidor.emdk.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side. A concrete subclass supplies the six operations, and onTransact unpacks each call
 * by code, so codes 1 to 6 must match the proxy's.
 */
public abstract class IPrivilegedCommandRunner$Stub extends Binder implements IPrivilegedCommandRunner {
   private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner";
   static final int TRANSACTION_execute = 1;
   static final int TRANSACTION_writeInput = 2;
   static final int TRANSACTION_readOutput = 3;
   static final int TRANSACTION_readError = 4;
   static final int TRANSACTION_wait = 5;
   static final int TRANSACTION_exit = 6;

   public IPrivilegedCommandRunner$Stub() {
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
         return (IPrivilegedCommandRunner)(iin != null && iin instanceof IPrivilegedCommandRunner?(IPrivilegedCommandRunner)iin:new IPrivilegedCommandRunner$Stub$Proxy(obj));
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
      case 1598968902:
         reply.writeString("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner");
         return true;
      default:
         // Unknown codes fall through to Binder, which handles the framework's own transactions
         // and otherwise returns false.
         return super.onTransact(code, data, reply, flags);
      }
   }
}
