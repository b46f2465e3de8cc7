/*
 * Tests the download AIDL interfaces by wrapping a Stub in its own Proxy, so each call runs
 * through a real Binder transaction. Arguments and results are written to and read from parcels on
 * the way. The tests cover DownloadInfo, nulls, several argument types and a binder callback. They
 * also cover asInterface choosing a local object or a proxy, and the static sDefaultImpl fallback
 * used when the remote does not handle a call code.
 */
package com.lorradex.download.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;

import com.lorradex.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadBinderTest {

    /**
     * sDefaultImpl is static and shared by every proxy of that interface. Resetting it after each
     * test stops a default set by one test from answering calls in another.
     */
    @After
    public void clearDefaults() {
        IRetryDelayCalculator.Stub.Proxy.sDefaultImpl = null;
        IDownloadForbiddenHandler.Stub.Proxy.sDefaultImpl = null;
    }

    /** S11: a call through the proxy is parcelled, reaches the stub, and the stub's answer comes back. */
    @Test
    public void proxyCallReachesStubWithParcelledInfo() throws Exception {
        List<String> seen = new ArrayList<>();
        IDownloadCompleteHandler.Stub stub = new IDownloadCompleteHandler.Stub() {
            @Override
            public void handleComplete(DownloadInfo info) {
                seen.add(info == null ? null : info.getName());
            }

            @Override
            public boolean canHandle(DownloadInfo info) {
                return info != null && info.getName().endsWith(".apk");
            }
        };
        // The proxy reaches the stub only through the binder, so the handler sees a DownloadInfo
        // read back from the parcel.
        IDownloadCompleteHandler proxy = new IDownloadCompleteHandler.Stub.Proxy(stub);

        proxy.handleComplete(new DownloadInfo("game.apk"));
        proxy.handleComplete(null);
        // The name "game.apk" survives the parcel, and the null argument stays null.
        assertEquals(java.util.Arrays.asList("game.apk", null), seen);
        assertTrue(proxy.canHandle(new DownloadInfo("game.apk")));
        assertFalse(proxy.canHandle(new DownloadInfo("notes.txt")));
        // canHandle gets null as null and returns false, and the boolean result crosses back
        // intact.
        assertFalse(proxy.canHandle(null));
    }

    @Test
    public void otherInterfacesKeepTheirCodesAndArgumentOrder() throws Exception {
        List<String> events = new ArrayList<>();
        // onEvent carries an int, a DownloadInfo and two strings. The joined string checks that
        // each arrives in its own place.
        IDownloadNotificationEventListener listener = new IDownloadNotificationEventListener.Stub.Proxy(
                new IDownloadNotificationEventListener.Stub() {
                    @Override
                    public void onEvent(int eventType, DownloadInfo info, String url, String pkg) {
                        events.add(eventType + " " + info.getName() + " " + url + " " + pkg);
                    }

                    @Override
                    public String getDescription() {
                        return "notify";
                    }

                    @Override
                    public boolean isNotificationEnabled(boolean isMainProgress) {
                        return !isMainProgress;
                    }
                });
        listener.onEvent(7, new DownloadInfo("a.apk"), "http://127.0.0.1/a.apk", "com.example.a");
        assertEquals("7 a.apk http://127.0.0.1/a.apk com.example.a", events.get(0));
        assertEquals("notify", listener.getDescription());
        // The boolean argument crosses too: false is answered true and true false.
        assertTrue(listener.isNotificationEnabled(false));
        assertFalse(listener.isNotificationEnabled(true));

        IDownloadMonitor monitor = new IDownloadMonitor.Stub.Proxy(new IDownloadMonitor.Stub() {
            @Override
            public String getMonitorName() {
                return "mon";
            }

            @Override
            public void reportMonitor(String info) {
                events.add(info);
            }

            @Override
            public int[] getMonitorIds() {
                // The stub gives a null array until a second event is recorded, so the test sees
                // null cross first and a two-element array after reportMonitor.
                return events.size() > 1 ? new int[] {3, 1} : null;
            }
        });
        assertNull(monitor.getMonitorIds());
        monitor.reportMonitor("report");
        assertEquals("report", events.get(1));
        assertEquals("mon", monitor.getMonitorName());
        assertEquals(2, monitor.getMonitorIds().length);

        IRetryDelayCalculator calc = new IRetryDelayCalculator.Stub.Proxy(new IRetryDelayCalculator.Stub() {
            @Override
            public long getRetryDelay(int id, int retryCount) {
                return id * 1000L + retryCount;
            }
        });
        // The result 42 × 1000 + 3 = 42003 shows both ints arriving in order and the long result
        // coming back whole.
        assertEquals(42003L, calc.getRetryDelay(42, 3));
    }

    @Test
    public void forbiddenCallbackCrossesAsBinder() throws Exception {
        List<ForbiddenCallback> received = new ArrayList<>();
        IDownloadForbiddenHandler handler = new IDownloadForbiddenHandler.Stub.Proxy(
                new IDownloadForbiddenHandler.Stub() {
                    @Override
                    public boolean isForbidden(ForbiddenCallback callback) {
                        received.add(callback);
                        return callback != null;
                    }
                });
        // The callback is itself a binder. assertSame shows the handler receives this same object,
        // and a null callback arrives as null.
        ForbiddenCallback callback = new ForbiddenCallback.Stub() {
        };
        assertTrue(handler.isForbidden(callback));
        assertFalse(handler.isForbidden(null));
        assertSame(callback, received.get(0));
        assertNull(received.get(1));
    }

    @Test
    public void asInterfaceGivesLocalObjectOrProxy() {
        IRetryDelayCalculator.Stub local = new IRetryDelayCalculator.Stub() {
            @Override
            public long getRetryDelay(int id, int retryCount) {
                return 0;
            }
        };
        // A null binder gives null, and a local stub is returned as itself. A plain Binder with no
        // matching interface is wrapped in a Proxy whose asBinder is that Binder.
        assertNull(IRetryDelayCalculator.Stub.asInterface(null));
        assertSame(local, IRetryDelayCalculator.Stub.asInterface(local));
        IBinder foreign = new Binder();
        assertTrue(IRetryDelayCalculator.Stub.asInterface(foreign) instanceof IRetryDelayCalculator.Stub.Proxy);
        assertSame(foreign, IRetryDelayCalculator.Stub.asInterface(foreign).asBinder());
    }

    /** A remote that does not handle the code leaves the answer to the default implementation. */
    @Test
    public void defaultImplAnswersWhenRemoteDoesNotHandleTheCode() throws Exception {
        IRetryDelayCalculator.Stub.Proxy.sDefaultImpl = new IRetryDelayCalculator.Stub() {
            @Override
            public long getRetryDelay(int id, int retryCount) {
                return 5000L * retryCount;
            }
        };
        IDownloadForbiddenHandler.Stub.Proxy.sDefaultImpl = new IDownloadForbiddenHandler.Stub() {
            @Override
            public boolean isForbidden(ForbiddenCallback callback) {
                return true;
            }
        };
        // A bare Binder does not handle the call code, so each proxy asks its sDefaultImpl. With a
        // retry count of 2, that gives 5000 × 2 = 10000 and true.
        IBinder unhandled = new Binder();
        assertEquals(10000L, new IRetryDelayCalculator.Stub.Proxy(unhandled).getRetryDelay(1, 2));
        assertTrue(new IDownloadForbiddenHandler.Stub.Proxy(unhandled).isForbidden(null));

        // A remote that handles the code answers itself even with a default set.
        IDownloadForbiddenHandler remote = new IDownloadForbiddenHandler.Stub.Proxy(
                new IDownloadForbiddenHandler.Stub() {
                    @Override
                    public boolean isForbidden(ForbiddenCallback callback) {
                        return false;
                    }
                });
        // The default would answer true, but the stub handles the code itself and its false is
        // returned.
        assertFalse(remote.isForbidden(null));
    }
}
