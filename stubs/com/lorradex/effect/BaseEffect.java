// Stand-in for the ad SDK's effect base (outside code, not rebuilt): an effect shows one view in
// the container it is attached to, and takes it away again when destroyed.
package com.lorradex.effect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.vue.AdSlotDetail;

public abstract class BaseEffect {

    protected AdSlotDetail callback;
    protected Context context;
    protected View view;

    public void setCallback(AdSlotDetail callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected abstract View createView(Context context);

    // The view goes into target; a target that is no ViewGroup cannot hold it.
    public void attach(ViewGroup current, View target) {
        if (!(target instanceof ViewGroup)) {
            return;
        }
        view = createView(context != null ? context : target.getContext());
        if (view != null) {
            ((ViewGroup) target).addView(view);
        }
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
