/*
 * Tests that ReportBridge, UserBridge and ViewEventBridge turn each call into a SparseArray packet
 * for a host function. Each packet holds a call code, a return type and the arguments at keys from
 * 0. The host here records every packet and answers only calls that expect a JSONObject. With a
 * null host, the calls return nothing and do not throw.
 */
package com.lorradex.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.util.SparseArray;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.lorradex.event.ViewEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgesTest {

    /**
     * Packets are kept in call order, so a packet's index matches the order of the bridge calls.
     */
    private final List<SparseArray<Object>> packets = new ArrayList<>();
    private final JSONObject info = new JSONObject();
    /**
     * Only a packet whose return-type entry is JSONObject gets the shared info object back. Every
     * other call gets null.
     */
    private final Function<SparseArray<Object>, Object> host = packet -> {
        packets.add(packet);
        return JSONObject.class.equals(packet.get(-99999985)) ? info : null;
    };

    /**
     * The size check counts the code and return-type entries plus one entry per argument, so no
     * extra keys may appear. assertSame requires the very objects that were passed, not copies.
     */
    private void assertPacket(int index, int code, Class<?> returnType, Object... args) {
        SparseArray<Object> packet = packets.get(index);
        assertEquals(code, packet.get(-99999987));
        assertEquals(returnType, packet.get(-99999985));
        assertEquals(args.length + 2, packet.size());
        for (int i = 0; i < args.length; i++) {
            assertSame(args[i], packet.get(i));
        }
    }

    // S10: each call hands the host a packet with call code, return type and arguments
    @Test
    public void bridgesHandPacketsToTheHost() {
        JSONObject data = new JSONObject();
        View view = new View(ApplicationProvider.getApplicationContext());
        ViewEvent event = new ViewEvent();

        ReportBridge report = new ReportBridge(host);
        report.reportOpen(data);
        assertSame(info, report.fetchInfo());
        report.reportUpdate(data);
        report.reportDelete(data);
        report.reportClose();
        UserBridge user = new UserBridge(host);
        user.reportStart(data);
        user.reportEnd(data);
        user.reportPause(data);
        user.reportInit();
        ViewEventBridge views = new ViewEventBridge(host);
        views.openView(view, event);
        views.closeView(view, event);
        views.sendDismiss(event);

        // Each bridge uses its own block of codes, numbered upward in call order: ReportBridge
        // 144101–144105, UserBridge 145101–145104 and ViewEventBridge 141101–141103.
        assertPacket(0, 144101, Void.class, data);
        assertPacket(1, 144102, JSONObject.class);
        assertPacket(2, 144103, Void.class, data);
        assertPacket(3, 144104, Void.class, data);
        assertPacket(4, 144105, Void.class);
        assertPacket(5, 145101, Void.class, data);
        assertPacket(6, 145102, Void.class, data);
        assertPacket(7, 145103, Void.class, data);
        assertPacket(8, 145104, Void.class);
        assertPacket(9, 141101, Void.class, view, event);
        assertPacket(10, 141102, Void.class, view, event);
        assertPacket(11, 141103, Void.class, event);
    }

    @Test
    public void withoutHostTheCallsAnswerNothing() {
        // fetchInfo gives null, and the void calls simply return, even when their arguments are
        // also null.
        ReportBridge report = new ReportBridge(null);
        assertNull(report.fetchInfo());
        report.reportOpen(null);
        new UserBridge(null).reportInit();
        new ViewEventBridge(null).sendDismiss(null);
    }
}
