/*
 * Binder interface with two no-argument calls. Stub is the service side: onTransact checks the
 * interface token and dispatches each transaction code to the matching method. asInterface hands
 * callers either the local object when the binder is in the same process or a Proxy that parcels
 * each call. Proxy falls back to an implementation registered through setDefaultImpl when transact
 * reports the code was not handled.
 */
package com.bravovio.horseman;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/* Guard定义的服务接口*/
public interface GuardService extends IInterface {

    void startService() throws RemoteException;

    void stopService() throws RemoteException;

    /**
     * Empty methods and a null binder, suitable as a do-nothing fallback.
     */
    class Default implements GuardService {

        @Override
        public void startService() throws RemoteException {
        }

        @Override
        public void stopService() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements GuardService {

        private static final String DESCRIPTOR = "com.bravovio.horseman.GuardService";

        /**
         * Both sides must agree on these codes: startService is FIRST_CALL_TRANSACTION and
         * stopService the next one.
         */
        static final int TRANSACTION_startService = (FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_stopService = (FIRST_CALL_TRANSACTION + 1);

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder
            // return it, which asInterface relies on.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static GuardService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A match means the object lives in this process, so calls reach it directly without
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof GuardService))) {
                return (GuardService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Only the first non-null implementation is kept; later calls return false and leave it
         * unchanged.
         */
        public static boolean setDefaultImpl(GuardService impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static GuardService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers with the descriptor so the other side can check which interface this
                // binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startService: {
                    // Rejects a parcel whose token differs from DESCRIPTOR, pairing with
                    // writeInterfaceToken in Proxy.
                    data.enforceInterface(DESCRIPTOR);
                    this.startService();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopService: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopService();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements GuardService {

            /**
             * Cache implementation of default service impl.
             */
            public static GuardService sDefaultImpl;
            /**
             * Cache of the IBinder value.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A false result means the remote did not handle the code; the registered
                    // default then runs and no reply is read.
                    boolean _status = mRemote.transact(TRANSACTION_startService, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startService();
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including the fallback
                    // return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_stopService, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stopService();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

}
