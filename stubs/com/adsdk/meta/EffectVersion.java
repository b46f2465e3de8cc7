// Stand-in for the ad SDK's build-version marker annotation (outside code, not rebuilt).
package com.adsdk.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface EffectVersion {
    int[] values() default {};
}
