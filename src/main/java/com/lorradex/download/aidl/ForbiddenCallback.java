/*
 * Declares a binder interface with no methods. Its Stub and Proxy only wrap an IBinder, so the
 * callback can be passed between processes and turned back into a ForbiddenCallback on the other
 * side. Stub registers itself under the descriptor string in its constructor, and asInterface
 * looks up that same string. The two strings must stay equal, or an in-process callback would
 * always be wrapped in a Proxy.
 */
package com.lorradex.download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the callback handed to IDownloadForbiddenHandler.isForbidden. It declares no
 * call of its own; only its binder crosses the process boundary.
 */
public interface ForbiddenCallback extends IInterface {

    abstract class Stub extends Binder implements ForbiddenCallback {
        public Stub(){
            this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
        }

        // Null binder gives null, an in-process binder gives the local object, and anything else
        // is wrapped in a proxy.
        public static ForbiddenCallback asInterface(IBinder obj){
            if(obj==null){
                return null;
            }else{
                IInterface iin = obj.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
                // A local interface that is not a ForbiddenCallback is also wrapped in a new Proxy
                // around the binder.
                return iin!=null&&iin instanceof ForbiddenCallback ? (ForbiddenCallback)iin : new ForbiddenCallback.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder(){
            return this;
        }

        public static class Proxy implements ForbiddenCallback {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
