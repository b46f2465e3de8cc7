/*
 * Builds and tracks effects from one AdResponse config. createEffect makes a single Effect from
 * the repository's spec, while addEffects first strips children tagged "effects_tag" and then
 * makes a TaggedEffect for each spec and attaches it. Each new effect receives the manager's
 * callback and context and is stored in effects, and release clears those references, destroys
 * each effect and empties the list. The two-argument constructor leaves callback and context null
 * until they are set.
 */
package com.lorradex.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.factory.EffectFactory;
import com.lorradex.factory.EffectHelper;
import com.lorradex.response.AdResponse;
import com.lorradex.data.EffectRepository;
import com.lorradex.data.EffectSpec;
import com.lorradex.effect.BaseEffect;
import com.lorradex.effect.Effect;
import com.lorradex.effect.TaggedEffect;
import com.lorradex.so.EffectVersion;
import com.lorradex.vue.AdSlotDetail;

import java.util.ArrayList;
import java.util.List;

@EffectVersion(value = {0, 1, 1007, 21})
public class EffectManager {

    // Holds every effect from createEffect and addEffects until release; addEffects removes tagged
    // views but keeps earlier list entries.
    public final List<BaseEffect> effects;

    public final AdResponse config;
    public final EffectFactory factory;
    public AdSlotDetail callback;
    public Context context;

    public EffectManager(AdResponse config, EffectFactory factory) {
        this.config = config;
        this.factory = factory;
        this.effects = new ArrayList<>();

    }

    public EffectManager(AdResponse config, EffectFactory factory, AdSlotDetail callback, Context context) {
        this(config, factory);
        this.callback = callback;
        this.context = context;
    }

    public void release() {
        for (BaseEffect effect : effects) {
            if (effect != null) {
                // The manager's callback and context are cleared from each effect before destroy
                // runs.
                effect.setCallback(null);
                effect.setContext(null);
                effect.destroy();
            }
        }
        effects.clear();
    }

    private void removeEffectViews(final ViewGroup vpContainer, final View topLevelContainer) {
        removeTaggedViews(vpContainer);
        // topLevelContainer is a plain View, so it is searched only when it can hold children.
        if (topLevelContainer instanceof ViewGroup) {
            removeTaggedViews((ViewGroup) topLevelContainer);
        }
    }


    private void removeTaggedViews(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        // 倒序遍历，移除子视图后不会跳过后面的子视图
        for (int index = viewGroup.getChildCount() - 1; index >= 0; index--) {
            View child = viewGroup.getChildAt(index);
            Object tag = child.getTag();
            // A null tag fails this check, so untagged children stay.
            if ("effects_tag".equals(tag)) {
                viewGroup.removeView(child);
            }
        }
    }

    public Effect createEffect() {
        EffectSpec spec = EffectRepository.getEffectSpec(config);
        // With no spec, nothing is created or stored.
        if (spec == null) {
            return null;
        }
        EffectHelper.prepare(config, spec);
        Effect effect = new Effect(config, factory, spec);
        effect.setCallback(callback);
        effect.setContext(context);
        effects.add(effect);
        return effect;
    }

    /**
     * 添加特效
     *
     * @param vpContainer       当前容器
     * @param topLevelContainer 父容器，模式不为0的特效以它为目标
     */
    public void addEffects(final ViewGroup vpContainer, final View topLevelContainer) {
        // Old tagged views are cleared even when the config has no effects, so such a call still
        // empties the containers.
        removeEffectViews(vpContainer, topLevelContainer);
        if (!EffectRepository.hasEffects(config)) {
            return;
        }

        List<EffectSpec> specs = EffectRepository.getEffectSpecs(config);
        if (specs == null || specs.isEmpty()) {
            return;
        }

        for (EffectSpec spec : specs) {
            if (spec == null) {
                continue;
            }
            EffectHelper.prepare(config, spec);
            BaseEffect effect = new TaggedEffect(config, factory, spec);
            effect.setCallback(callback);
            effect.setContext(context);
            View addToContainer = vpContainer;
            if (spec.getMode() != 0) {
                // 模式不为0时以父容器为目标
                addToContainer = topLevelContainer;
            }
            // vpContainer is always the first argument; only the target changes, so mode 0
            // attaches to vpContainer and mode 2 to topLevelContainer.
            effect.attach(vpContainer, addToContainer);
            effects.add(effect);
        }
    }
}
