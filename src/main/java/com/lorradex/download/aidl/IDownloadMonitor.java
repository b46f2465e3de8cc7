/*
 * Exposes a monitor over Binder with three calls: reporting a string, fetching a name, and
 * fetching an int array of ids. A caller in another process gets a Proxy from asInterface, which
 * writes the descriptor token and arguments into a pooled Parcel and sends code 1, 2 or 3. The
 * Stub subclass on the other side checks the token, runs the matching method and writes any result
 * after a no-exception header. The codes follow the order of the Stub's switch rather than the
 * order the methods are declared in, so a new call needs the same code on both sides.
 */
package com.lorradex.download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.annotation.EffectVersion;

public interface IDownloadMonitor extends IInterface {
    String getMonitorName() throws RemoteException;

    void reportMonitor(String info) throws RemoteException;

    int[] getMonitorIds() throws RemoteException;

    @EffectVersion(value = {0,1,564,86})
    abstract class Stub extends Binder implements IDownloadMonitor {
        public Stub() {
            // Registering under the descriptor is what lets asInterface return this object
            // directly to callers in the same process.
            attachInterface(this,"com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
        }

        public static IDownloadMonitor asInterface(IBinder obj){
            if(obj==null){
                return null;
            }else{
                // queryLocalInterface only finds an object in this process; a remote binder is
                // wrapped in a new Proxy on each call.
                IInterface iin = obj.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
                return iin!=null&&iin instanceof IDownloadMonitor ? (IDownloadMonitor)iin : new IDownloadMonitor.Stub.Proxy(obj);
            }
        }

        // Fallback that proxies use only when transact returns false.
        public static IDownloadMonitor getDefaultImpl() {
            return IDownloadMonitor.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder(){
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException{
            String descriptor = "com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend";
            // Code 1 is reportMonitor, 2 is getMonitorName and 3 is getMonitorIds; each case first
            // enforces the token that the Proxy's writeInterfaceToken put in front.
            switch(code){
                case 1:
                    data.enforceInterface(descriptor);
                    // A null string sent by the Proxy arrives here as null.
                    String info = data.readString();
                    this.reportMonitor(info);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    String name = this.getMonitorName();
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                case 3:
                    data.enforceInterface(descriptor);
                    int[] ids = this.getMonitorIds();
                    reply.writeNoException();
                    // writeIntArray records the length before the elements, and a null array is
                    // written as length -1, so the Proxy's createIntArray returns null again.
                    reply.writeIntArray(ids);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @EffectVersion(value = {0,1,564,585})
        public static class Proxy implements IDownloadMonitor {
            public IBinder mRemote;
            // One fallback shared by all proxies of this interface; it is null by default.
            public static IDownloadMonitor sDefaultImpl;

            public Proxy(IBinder remote){
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder(){
                return this.mRemote;
            }

            @Override
            public void reportMonitor(String info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
                    _data.writeString(info);
                    if(!this.mRemote.transact(1, _data, _reply, 0)&&IDownloadMonitor.Stub.getDefaultImpl()!=null){
                        IDownloadMonitor.Stub.getDefaultImpl().reportMonitor(info);
                        return;
                    }

                    // reportMonitor has no result, but the reply is still read so that a remote
                    // exception surfaces in the caller.
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public String getMonitorName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try{
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
                    // If transact returns false and a fallback exists, the name comes from the
                    // fallback; the finally block still recycles both parcels before the value is
                    // returned.
                    if(!this.mRemote.transact(2, _data, _reply, 0)&&IDownloadMonitor.Stub.getDefaultImpl()!=null){
                        result = IDownloadMonitor.Stub.getDefaultImpl().getMonitorName();
                        return result;
                    }

                    _reply.readException();
                    result = _reply.readString();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }


            @Override
            public int[] getMonitorIds() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int[] result;
                try{
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
                    if(!this.mRemote.transact(3, _data, _reply, 0)&&IDownloadMonitor.Stub.getDefaultImpl()!=null){
                        result = IDownloadMonitor.Stub.getDefaultImpl().getMonitorIds();
                        return result;
                    }

                    _reply.readException();
                    // Example: if the remote returns {3, 7}, the reply holds length 2 followed by
                    // 3 and 7, and createIntArray builds a new two-element array from them.
                    result = _reply.createIntArray();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }


        }
    }
}
