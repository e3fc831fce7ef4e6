/*
 * Binder contract the service uses to call a client back. Stub is the receiving side, turning
 * transaction codes into onInitComplete and onNoticeMessage, and Proxy is the sending side used
 * when the binder belongs to another process. Both sides must share DESCRIPTOR and the code
 * numbers, and the JSON string is the only argument that crosses.
 */
package com.syvitia.android.client.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service's calls back to a client, in its process or another (binder interface written out
 * by hand).
 */
public interface IRemoteCallback extends IInterface {

    void onInitComplete() throws RemoteException;

    void onNoticeMessage(String messageEventJson) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCallback {
        private static final String DESCRIPTOR = "com.syvitia.android.client.aidl.IRemoteCallback";
        static final int TRANSACTION_onInitComplete = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onNoticeMessage = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching the interface lets queryLocalInterface return this object itself within
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in its own process, else a proxy that calls across.
         */
        public static IRemoteCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteCallback) {
                return (IRemoteCallback) local;
            }
            // A binder from another process has no local interface, so calls go through a Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onInitComplete:
                    // Rejects a parcel whose interface token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    onInitComplete();
                    // Marks success, so the proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onNoticeMessage:
                    data.enforceInterface(DESCRIPTOR);
                    onNoticeMessage(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onInitComplete() throws RemoteException {
                call(TRANSACTION_onInitComplete, null);
            }

            @Override
            public void onNoticeMessage(String messageEventJson) throws RemoteException {
                call(TRANSACTION_onNoticeMessage, messageEventJson);
            }

            private void call(int code, String argument) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only onNoticeMessage carries a string; the null argument of onInitComplete
                    // is never written.
                    if (code == TRANSACTION_onNoticeMessage) {
                        data.writeString(argument);
                    }
                    // Flags 0 make a two-way call that blocks until the other side returns.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the other side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
