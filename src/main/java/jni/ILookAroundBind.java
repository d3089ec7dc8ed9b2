/*
 * A hand-written Binder interface with one call, UpdateBlockList, that carries a string array
 * between processes. Stub is the receiving side: onTransact unpacks the array and hands it to the
 * implementation. asInterface gives callers either the local object or a Proxy, which packs the
 * array into a Parcel and calls transact. Default is a do-nothing implementation that
 * setDefaultImpl can install as a fallback.
 */
package jni;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILookAroundBind extends IInterface
{
    abstract class Stub extends Binder implements ILookAroundBind
    {
        /**
         * The proxy writes this as the interface token and enforceInterface checks it on receipt,
         * so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "jni.ILookAroundBind";
        /**
         * The Proxy and the Stub must agree on this code. The value 1 is the first code the Binder
         * framework leaves for user calls.
         */
        static final int TRANSACTION_UpdateBlockList = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILookAroundBind asInterface(IBinder binder)
        {
            if (binder == null) {
                return null;
            }
            // When the binder lives in the same process, the registered object itself is returned
            // and no Parcel round trip happens.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILookAroundBind) {
                return ((ILookAroundBind)iin);
            }
            return new ILookAroundBind.Stub.Proxy(binder);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers the framework's descriptor query with the same string the constructor
                // registered.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_UpdateBlockList: {
                    data.enforceInterface(DESCRIPTOR);
                    this.UpdateBlockList(data.createStringArray());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILookAroundBind
        {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override public void UpdateBlockList(final String[] strArray) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(strArray);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_UpdateBlockList, _data, _reply, 0);
                    // A false status means the remote side did not handle the code. The call then
                    // goes to the default implementation if one was set, and the reply is not
                    // read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().UpdateBlockList(strArray);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static ILookAroundBind sDefaultImpl;
        }

        public static boolean setDefaultImpl(ILookAroundBind impl) {
            // Only the first non-null implementation is kept; later calls return false and change
            // nothing.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ILookAroundBind getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

    } // class Stub

    class Default implements ILookAroundBind
    {
        @Override public void UpdateBlockList(final String[] strArray) throws RemoteException 
        {
        }

        @Override public IBinder asBinder() {
            return null;
        }
    }

    void UpdateBlockList(final String[] strArray) throws RemoteException;
}
