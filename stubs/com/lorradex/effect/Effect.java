// Stand-in for the ad SDK's effect (outside code, not rebuilt): its view comes from the factory.
package com.lorradex.effect;

import android.content.Context;
import android.view.View;

import com.lorradex.data.EffectSpec;
import com.lorradex.factory.EffectFactory;
import com.lorradex.response.AdResponse;

public class Effect extends BaseEffect {

    protected final AdResponse response;
    protected final EffectFactory factory;
    protected final EffectSpec spec;

    public Effect(AdResponse response, EffectFactory factory, EffectSpec spec) {
        this.response = response;
        this.factory = factory;
        this.spec = spec;
    }

    @Override
    protected View createView(Context context) {
        return factory.createView(context, spec);
    }
}
