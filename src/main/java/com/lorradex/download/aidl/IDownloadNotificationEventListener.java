/*
 * Delivers download notification events across a Binder boundary and lets the sender ask the
 * receiver for its description and whether notifications are enabled. The Proxy is what a remote
 * caller uses: each method writes the descriptor token and its arguments in a fixed order, sends
 * one transaction and reads the reply. The Stub is subclassed by the receiving side; onTransact
 * reads the arguments in the same order and dispatches to onEvent for code 1,
 * isNotificationEnabled for code 2 and getDescription for code 3. A change to argument order or
 * codes has to be made in both classes together.
 */
package com.lorradex.download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.model.DownloadInfo;
import com.lorradex.annotation.EffectVersion;

public interface IDownloadNotificationEventListener extends IInterface {
    void onEvent(int eventType, DownloadInfo info, String url, String pkg) throws RemoteException;
    String getDescription() throws RemoteException;
    boolean isNotificationEnabled(boolean isMainProgress) throws RemoteException;

    @EffectVersion(value = {0,1,564,1540})
    abstract class Stub extends Binder implements IDownloadNotificationEventListener{
        public Stub(){
            // Attaching under the descriptor lets asInterface find this object locally, so
            // same-process callers skip parceling.
            this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
        }

        public static IDownloadNotificationEventListener getDefaultImpl(){
            return IDownloadNotificationEventListener.Stub.Proxy.sDefaultImpl;
        }

        // Returns null for a null binder, the local object when it implements this interface, and
        // otherwise a fresh Proxy.
        public static IDownloadNotificationEventListener asInterface(IBinder obj){
            if(obj==null){
                return null;
            }else{
                IInterface iin = obj.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
                return iin!=null&&iin instanceof IDownloadNotificationEventListener ? (IDownloadNotificationEventListener)iin : new IDownloadNotificationEventListener.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder(){
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException{
            String descriptor = "com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener";
            switch(code){
                case 1:
                    data.enforceInterface(descriptor);
                    // The read order must mirror the Proxy's writes: event type, presence flag,
                    // optional DownloadInfo, url, then pkg. Reading out of order would misparse
                    // every later field.
                    int eventType = data.readInt();
                    DownloadInfo info;
                    // 0 marks a null DownloadInfo with no body following; any nonzero value means
                    // CREATOR reads one.
                    if(data.readInt()!=0){
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    }else{
                        info = null;
                    }

                    String url = data.readString();
                    String pkg = data.readString();
                    this.onEvent(eventType, info, url, pkg);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    // The boolean argument arrives as an int, and any nonzero value is taken as
                    // true.
                    boolean enabled = this.isNotificationEnabled(data.readInt()!=0);
                    reply.writeNoException();
                    reply.writeInt(enabled ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface(descriptor);
                    String description = this.getDescription();
                    reply.writeNoException();
                    reply.writeString(description);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @EffectVersion(value = {0,1,564,1886})
        public static class Proxy implements IDownloadNotificationEventListener{
            public IBinder mRemote;
            // Static fallback shared by all proxies; it is null until assigned.
            public static IDownloadNotificationEventListener sDefaultImpl;

            public Proxy(IBinder remote){
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder(){
                return this.mRemote;
            }

            @Override
            public boolean isNotificationEnabled(boolean isMainProgress) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try{
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
                    // Booleans travel as an int, 1 for true and 0 for false, because the Stub
                    // reads an int.
                    _data.writeInt(isMainProgress ? 1 : 0);
                    // When transact returns false and a fallback is set, the call goes to the
                    // fallback; the finally block recycles both parcels either way.
                    if(!this.mRemote.transact(2, _data, _reply, 0)&&IDownloadNotificationEventListener.Stub.getDefaultImpl()!=null){
                        result = IDownloadNotificationEventListener.Stub.getDefaultImpl().isNotificationEnabled(isMainProgress);
                        return result;
                    }

                    // Rethrows any exception the Stub side recorded instead of writeNoException,
                    // before the result is read.
                    _reply.readException();
                    result = _reply.readInt()!=0;
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public String getDescription() throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try{
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
                    if(!this.mRemote.transact(3, _data, _reply, 0)&&IDownloadNotificationEventListener.Stub.getDefaultImpl()!=null){
                        result = IDownloadNotificationEventListener.Stub.getDefaultImpl().getDescription();
                        return result;
                    }

                    _reply.readException();
                    // readString returns null when the remote wrote a null description.
                    result = _reply.readString();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public void onEvent(int eventType, DownloadInfo info, String url, String pkg) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
                    // The event type comes first and the DownloadInfo presence flag second,
                    // matching the Stub's reads for code 1.
                    _data.writeInt(eventType);
                    if(info!=null){
                        _data.writeInt(1);
                        // Example: a non-null info writes 1 and then its fields, while a null info
                        // writes only 0, so the Stub passes null to onEvent.
                        info.writeToParcel(_data, 0);
                    }else{
                        _data.writeInt(0);
                    }

                    _data.writeString(url);
                    _data.writeString(pkg);
                    if(!this.mRemote.transact(1, _data, _reply, 0)&&IDownloadNotificationEventListener.Stub.getDefaultImpl()!=null){
                        IDownloadNotificationEventListener.Stub.getDefaultImpl().onEvent(eventType, info, url, pkg);
                        return;
                    }

                    // onEvent has no result, but the reply is still read so that a remote failure
                    // surfaces here.
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
