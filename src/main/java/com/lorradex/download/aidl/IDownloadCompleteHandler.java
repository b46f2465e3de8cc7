/*
 * Carries completion handling for a DownloadInfo across a Binder boundary. The Stub is subclassed
 * by the side that owns a real handler and turns incoming transactions into handleComplete or
 * canHandle calls. The Proxy is what callers in another process get from asInterface: it encodes
 * each call into a Parcel, sends it and decodes the reply. Both sides must agree on the descriptor
 * string, on code 1 for handleComplete and code 2 for canHandle, and on the field order inside
 * each Parcel.
 */
package com.lorradex.download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.model.DownloadInfo;
import com.lorradex.annotation.EffectVersion;

public interface IDownloadCompleteHandler extends IInterface{
    void handleComplete(DownloadInfo info) throws RemoteException;
    boolean canHandle(DownloadInfo info) throws RemoteException;

    @EffectVersion(value = {0,1,564,761})
    abstract class Stub extends Binder implements IDownloadCompleteHandler{
        // Returns the process-wide fallback held in Proxy.sDefaultImpl; proxies use it only when
        // transact returns false.
        public static IDownloadCompleteHandler getDefaultImpl(){
            return IDownloadCompleteHandler.Stub.Proxy.sDefaultImpl;
        }

        // Registering this object under the descriptor lets queryLocalInterface find it, so
        // asInterface hands same-process callers this Stub directly instead of a Proxy.
        public Stub(){
            this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadCompleteAidlHandler");
        }

        // A null binder yields null. A local binder whose registered object implements this
        // interface is returned as is, so calls stay direct; any other binder is wrapped in a new
        // Proxy on every call.
        public static IDownloadCompleteHandler asInterface(IBinder obj){
            if(obj==null){
                return null;
            }else{
                IInterface iin = obj.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadCompleteAidlHandler");
                return iin!=null&&iin instanceof IDownloadCompleteHandler ? (IDownloadCompleteHandler)iin : new IDownloadCompleteHandler.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder(){
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException{
            String descriptor = "com.ss.android.socialbase.downloader.depend.IDownloadCompleteAidlHandler";
            DownloadInfo completedInfo;
            // Code 1 only decodes its argument here and breaks out, so handleComplete runs after
            // the switch; code 2 answers inside its own case.
            switch(code){
                case 1:
                    data.enforceInterface(descriptor);
                    // A leading int acts as a presence flag: 0 means the caller passed null and no
                    // DownloadInfo body follows, and any other value means one does.
                    if(data.readInt()!=0){
                        completedInfo = DownloadInfo.CREATOR.createFromParcel(data);
                    }else{
                        completedInfo = null;
                    }
                    break;
                case 2:
                    data.enforceInterface(descriptor);
                    DownloadInfo checkedInfo;
                    if(data.readInt()!=0){
                        checkedInfo = DownloadInfo.CREATOR.createFromParcel(data);
                    }else{
                        checkedInfo = null;
                    }

                    // The boolean goes back as an int, 1 for true and 0 for false, after the
                    // no-exception header that the Proxy's readException consumes.
                    boolean result = this.canHandle(checkedInfo);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }

            this.handleComplete(completedInfo);
            reply.writeNoException();
            return true;
        }

        @EffectVersion(value = {0,1,564,674})
        public static class Proxy implements IDownloadCompleteHandler{
            public IBinder mRemote;
            // Static, so one fallback is shared by every Proxy of this interface; it is null until
            // something assigns it.
            public static IDownloadCompleteHandler sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void handleComplete(DownloadInfo info) throws RemoteException {
                // Both parcels come from Parcel's pool and must be recycled once, which the
                // finally block does on every path, including the fallback return.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadCompleteAidlHandler");
                    if(info!=null){
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    }else{
                        _data.writeInt(0);
                    }

                    // With flags 0 the call waits for the reply. If transact returns false and a
                    // fallback is set, the call goes to the fallback instead; otherwise the reply
                    // is read as usual.
                    if(!this.mRemote.transact(1, _data, _reply, 0)&&IDownloadCompleteHandler.Stub.getDefaultImpl()!=null){
                        IDownloadCompleteHandler.Stub.getDefaultImpl().handleComplete(info);
                        return;
                    }

                    // Rethrows here any exception that the remote side recorded in place of
                    // writeNoException.
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }

            }
            @Override
            public boolean canHandle(DownloadInfo info) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try{
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadCompleteAidlHandler");
                    if(info!=null){
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    }else{
                        _data.writeInt(0);
                    }

                    if(!this.mRemote.transact(2, _data, _reply, 0)&&IDownloadCompleteHandler.Stub.getDefaultImpl()!=null){
                        result = IDownloadCompleteHandler.Stub.getDefaultImpl().canHandle(info);
                        return result;
                    }

                    _reply.readException();
                    // Any nonzero int reads as true, matching the 1 or 0 the Stub writes for code
                    // 2.
                    result = _reply.readInt()!=0;
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }
}
