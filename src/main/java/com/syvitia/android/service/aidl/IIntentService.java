/*
 * Binder contract a client uses to drive the service: deliver an intent, register a callback, or
 * drop it. Stub, on the service side, decodes each transaction code and calls the matching method;
 * Proxy, on the client side and used across processes, writes the token and arguments and waits
 * for the reply. The two sides must agree on DESCRIPTOR, the three code numbers and each
 * argument's parcel layout.
 */
package com.syvitia.android.service.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.syvitia.android.client.aidl.IRemoteCallback;

/**
 * What a client asks of ServiceCompat's binder, in its process or another (binder interface
 * written out by hand).
 */
public interface IIntentService extends IInterface {

    void onNewIntent(Intent intent) throws RemoteException;

    void registerRemote(IRemoteCallback callback) throws RemoteException;

    void unregisterRemote() throws RemoteException;

    abstract class Stub extends Binder implements IIntentService {
        private static final String DESCRIPTOR = "com.syvitia.android.service.aidl.IIntentService";
        static final int TRANSACTION_onNewIntent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerRemote = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterRemote = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Attaching lets a caller in the same process get this object back from asInterface
            // with no proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in its own process, else a proxy that calls across.
         */
        public static IIntentService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIntentService) {
                return (IIntentService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onNewIntent:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int flags whether an Intent follows; 0 gives onNewIntent a null
                    // intent.
                    onNewIntent(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerRemote:
                    data.enforceInterface(DESCRIPTOR);
                    // The caller's binder becomes its local stub or a Proxy, so calls back through
                    // IRemoteCallback work either way; a null binder gives null.
                    registerRemote(IRemoteCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterRemote:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterRemote();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IIntentService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onNewIntent(Intent intent) throws RemoteException {
                Parcel data = start();
                if (intent != null) {
                    // This 1 or 0 is the flag onTransact reads before deciding whether to unparcel
                    // an Intent.
                    data.writeInt(1);
                    intent.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                finish(TRANSACTION_onNewIntent, data);
            }

            @Override
            public void registerRemote(IRemoteCallback callback) throws RemoteException {
                Parcel data = start();
                // Only the binder is sent, and the other side wraps it again with
                // IRemoteCallback.Stub.asInterface.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                finish(TRANSACTION_registerRemote, data);
            }

            @Override
            public void unregisterRemote() throws RemoteException {
                // No arguments; the parcel holds only the interface token.
                finish(TRANSACTION_unregisterRemote, start());
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                // Every call starts with the token that onTransact checks with enforceInterface.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Recycles data as well as reply, so callers must not touch data after passing it in.
             */
            private void finish(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // A synchronous call: the client thread waits while the service runs the
                    // method.
                    remote.transact(code, data, reply, 0);
                    // Rethrows any exception the service side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
