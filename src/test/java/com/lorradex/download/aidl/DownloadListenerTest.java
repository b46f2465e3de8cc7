/*
 * Checks the default methods of two listener interfaces through empty anonymous implementations,
 * reading the lines Robolectric's ShadowLog captures. With the tag made loggable at DEBUG, a
 * completed download that has a name yields exactly one debug line and a null download yields
 * none. Without that setting nothing is logged, and the thread-count default returns null.
 */
package com.lorradex.download.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.lorradex.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadListenerTest {

    /** S12: the listener bases' defaults: debug log of the completed download, no thread counts. */
    @Test
    public void defaultsBehaveAsWritten() {
        WaitingDownloadListener listener = new WaitingDownloadListener() {
        };
        // This must run before the calls, because the expected single line only appears once the
        // tag is loggable at DEBUG.
        ShadowLog.setLoggable("lorradex", Log.DEBUG);
        listener.onWaitingDownloadComplete(new DownloadInfo("game.apk"));
        // A null download must neither throw nor add a line; the count of 1 below depends on that.
        listener.onWaitingDownloadComplete(null);

        assertEquals(1, ShadowLog.getLogsForTag(WaitingDownloadListener.TAG).size());
        assertEquals(" onWaitingDownloadCompleteHandler -- game.apk",
                ShadowLog.getLogsForTag(WaitingDownloadListener.TAG).get(0).msg);
        assertNull(new ThreadInfoProvider() {
        }.getThreadCounts());
    }

    @Test
    public void waitingListenerLogsNothingOutsideDebug() {
        // No loggable setting is made here, so the test expects the default to write nothing under
        // the listener's tag.
        new WaitingDownloadListener() {
        }.onWaitingDownloadComplete(new DownloadInfo("game.apk"));
        assertTrue(ShadowLog.getLogsForTag(WaitingDownloadListener.TAG).isEmpty());
    }
}
