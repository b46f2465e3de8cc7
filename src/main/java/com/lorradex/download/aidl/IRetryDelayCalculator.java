/*
 * Lets another process compute a retry delay for a download id and retry count over Binder.
 * Proxy.getRetryDelay writes the descriptor token and both ints, sends code 1 and reads a long
 * from the reply. The Stub subclass reads the two ints in the same order, calls its own
 * getRetryDelay and writes the long back after the no-exception header.
 */
package com.lorradex.download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.annotation.EffectVersion;

public interface IRetryDelayCalculator extends IInterface {
    long getRetryDelay(int id, int retryCount) throws RemoteException;

    @EffectVersion(value = {0,1,564,1705})
    abstract class Stub extends Binder implements IRetryDelayCalculator {
        public static IRetryDelayCalculator getDefaultImpl() {
            // The unqualified Proxy refers to the nested Stub.Proxy, whose static field holds the
            // shared fallback.
            return Proxy.sDefaultImpl;
        }

        public Stub(){
            this.attachInterface(this,"com.ss.android.socialbase.downloader.depend.IRetryDelayTimeAidlCalculator");
        }

        // A null binder yields null; a local implementation is returned directly, and otherwise a
        // new Proxy wraps the binder.
        public static IRetryDelayCalculator asInterface(IBinder obj){
            if(obj==null){
                return null;
            }else{
                IInterface iin = obj.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IRetryDelayTimeAidlCalculator");
                return iin!=null&&iin instanceof IRetryDelayCalculator ? (IRetryDelayCalculator)iin : new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder(){
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException{
            String descriptor = "com.ss.android.socialbase.downloader.depend.IRetryDelayTimeAidlCalculator";
            switch(code){
                case 1:
                    data.enforceInterface(descriptor);
                    // The order is id then retryCount on both sides; swapping it on either side
                    // alone would silently exchange the two values.
                    int id = data.readInt();
                    int retryCount = data.readInt();
                    long delay = this.getRetryDelay(id, retryCount);
                    reply.writeNoException();
                    reply.writeLong(delay);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @EffectVersion(value = {0,1,564,1263})
        public static class Proxy implements IRetryDelayCalculator{
            public IBinder mRemote;
            public static IRetryDelayCalculator sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public long getRetryDelay(int id, int retryCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long result;
                try{
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IRetryDelayTimeAidlCalculator");
                    _data.writeInt(id);
                    _data.writeInt(retryCount);
                    // If transact returns false and a fallback is set, the delay comes from the
                    // fallback instead.
                    if(!this.mRemote.transact(1, _data, _reply, 0)&&IRetryDelayCalculator.Stub.getDefaultImpl()!=null){
                        result = IRetryDelayCalculator.Stub.getDefaultImpl().getRetryDelay(id, retryCount);
                        return result;
                    }

                    _reply.readException();
                    // Example: a Stub that returns 3000 writes that long after the header, and
                    // readLong here yields 3000.
                    result = _reply.readLong();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }
}
