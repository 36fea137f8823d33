/*
 * Binder interface with one method, getBitmap(), following the usual Stub/Proxy pattern. Stub is
 * the serving side: a subclass supplies getBitmap(), and onTransact unpacks incoming calls.
 * asInterface gives callers either the local object or a Proxy, which writes the request and reads
 * the reply. Both sides depend on the same DESCRIPTOR token and transaction code. The reply
 * carries an int flag (1 or 0) followed, when 1, by the parceled Bitmap.
 */
package com.gardatia.emm.android.emmsdk;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRemoteBitmapInterface extends IInterface {

    public abstract Bitmap getBitmap() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IRemoteBitmapInterface {
        /**
         * Interface token written by Proxy and checked by enforceInterface; both sides must use
         * the identical string.
         */
        private static final String DESCRIPTOR = "com.gardatia.emm.android.emmsdk.IRemoteBitmapInterface";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.gardatia.emm.android.emmsdk.IRemoteBitmapInterface interface,
         * generating a proxy if needed.
         */
        public static IRemoteBitmapInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, so its object is
            // returned directly and no parceling happens.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteBitmapInterface))) {
                return ((IRemoteBitmapInterface) iin);
            }
            // Otherwise calls go through a Proxy over the remote binder.
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface-descriptor query with the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getBitmap: {
                    // Rejects a call whose data does not start with the matching interface token.
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap _result = this.getBitmap();
                    reply.writeNoException();
                    // The flag tells the Proxy whether a Bitmap follows; a null result is sent as
                    // 0 alone.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The first user transaction code; Proxy.getBitmap sends this same value, so renumbering
         * must change both sides together.
         */
        static final int TRANSACTION_getBitmap = IBinder.FIRST_CALL_TRANSACTION;

        private static class Proxy implements IRemoteBitmapInterface {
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
            public Bitmap getBitmap() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bitmap _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call, so the reply is filled in before
                    // transact returns.
                    mRemote.transact(Stub.TRANSACTION_getBitmap, data, reply, 0);
                    // Rethrows an exception recorded on the serving side by the reply header.
                    reply.readException();
                    // Mirrors the serving side: read the flag first, and unparcel a Bitmap only
                    // when it is non-zero.
                    if ((0 != reply.readInt())) {
                        _result = Bitmap.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // The parcels come from a pool and go back to it in finally, even when
                    // transact or the reads throw.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }

}
