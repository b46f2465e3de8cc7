// Stand-in for the ad SDK's container effect (outside code, not rebuilt): its view is tagged
// "effects_tag", so a later pass over the container can find and remove it.
package com.lorradex.effect;

import android.content.Context;
import android.view.View;

import com.lorradex.data.EffectSpec;
import com.lorradex.factory.EffectFactory;
import com.lorradex.response.AdResponse;

public class TaggedEffect extends Effect {

    public TaggedEffect(AdResponse response, EffectFactory factory, EffectSpec spec) {
        super(response, factory, spec);
    }

    @Override
    protected View createView(Context context) {
        View view = super.createView(context);
        if (view != null) {
            view.setTag("effects_tag");
        }
        return view;
    }
}
