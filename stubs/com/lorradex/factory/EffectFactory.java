// Stand-in for the ad SDK's effect factory (outside code, not rebuilt): makes the view that shows
// an effect. The renderer behind it is not rebuilt; the host supplies the views.
package com.lorradex.factory;

import android.content.Context;
import android.view.View;

import com.lorradex.data.EffectSpec;

public interface EffectFactory {

    View createView(Context context, EffectSpec spec);
}
