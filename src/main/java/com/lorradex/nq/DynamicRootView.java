/*
 * Root of a dynamic layout. It keeps the RenderRequest it was built for and passes each countdown
 * tick on to every registered TimeOutListener, in the order they were added.
 */
package com.lorradex.nq;

import android.content.Context;
import android.widget.FrameLayout;

import com.adsdk.listener.TimeOutListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 动态布局的根视图。倒计时经 onTimeOut 转给每个已登记的控件（跳过按钮和它的容器都会登记）。
 */
public class DynamicRootView extends FrameLayout implements TimeOutListener {
    private final RenderRequest renderRequest;
    /**
     * Copy-on-write, so a listener can be added while onTimeOut is iterating; the running pass
     * uses the old list, and the new listener gets the next tick.
     */
    private final List<TimeOutListener> timeOutListeners = new CopyOnWriteArrayList<>();

    public DynamicRootView(Context context, RenderRequest renderRequest) {
        super(context);
        this.renderRequest = renderRequest;
    }

    public RenderRequest getRenderRequest() {
        return renderRequest;
    }

    public void setTimeOutListener(TimeOutListener listener) {
        // Adds rather than replaces despite the setter name; the same listener added twice is
        // called twice per tick.
        timeOutListeners.add(listener);
    }

    @Override
    public void onTimeOut(CharSequence text, boolean visible, int state, boolean finished) {
        for (TimeOutListener listener : timeOutListeners) {
            listener.onTimeOut(text, visible, state, finished);
        }
    }

    /** What the render was asked for; the star widget shows only for render type 4 in strict mode. */
    public static class RenderRequest {
        private final int renderType;

        public RenderRequest(int renderType) {
            this.renderType = renderType;
        }

        public int getRenderType() {
            return renderType;
        }
    }
}
