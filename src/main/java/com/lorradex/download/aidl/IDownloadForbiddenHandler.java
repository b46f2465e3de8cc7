/*
 * Lets one process ask another, over Binder, whether something is forbidden, passing a
 * ForbiddenCallback as a binder reference rather than as copied data. The Proxy writes the
 * callback's binder and sends code 1. The Stub hands the received binder to
 * ForbiddenCallback.Stub.asInterface, calls isForbidden and replies with the result as an int.
 */
package com.lorradex.download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.annotation.EffectVersion;

public interface IDownloadForbiddenHandler extends IInterface {
    boolean isForbidden(ForbiddenCallback callback) throws RemoteException;

    @EffectVersion(value = {0,1,564,648})
    abstract class Stub extends Binder implements IDownloadForbiddenHandler {
        public Stub(){
            this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");
        }

        // Reads the shared static fallback stored on Proxy.
        public static IDownloadForbiddenHandler getDefaultImpl(){
            return IDownloadForbiddenHandler.Stub.Proxy.sDefaultImpl;
        }

        // A same-process binder whose local object implements this interface comes back unwrapped,
        // any other gets a new Proxy, and null stays null.
        public static IDownloadForbiddenHandler asInterface(IBinder obj){
            if(obj==null){
                return null;
            }else{
                IInterface iin = obj.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");
                return iin!=null&&iin instanceof IDownloadForbiddenHandler ? (IDownloadForbiddenHandler) iin : new IDownloadForbiddenHandler.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder(){
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException{
            String descriptor = "com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler";
            switch(code){
                case 1:
                    data.enforceInterface(descriptor);
                    // The strong binder read here is the one the Proxy wrote; a null callback on
                    // the sending side arrives as a null binder.
                    boolean result = this.isForbidden(ForbiddenCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // true goes back as 1 and false as 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @EffectVersion(value = {0,1,564,1537})
        public static class Proxy implements IDownloadForbiddenHandler {
            public IBinder mRemote;
            public static IDownloadForbiddenHandler sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public boolean isForbidden(ForbiddenCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");

                    // 写入 callback
                    if (callback != null) {
                        // Only the binder handle crosses the boundary, so the receiver can call
                        // back into this callback object.
                        _data.writeStrongBinder(callback.asBinder());
                    } else {
                        _data.writeStrongBinder(null);
                    }

                    // 发送事务
                    boolean _status = mRemote.transact(1, _data, _reply, 0);
                    // When transact succeeded, or failed with no fallback set, the reply is
                    // decoded: readException rethrows a remote exception, then any nonzero int
                    // means true.
                    if (_status || IDownloadForbiddenHandler.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0;
                    } else {
                        // Resolves to Stub.getDefaultImpl() because Proxy is nested in Stub;
                        // finally still recycles both parcels.
                        return getDefaultImpl().isForbidden(callback);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
