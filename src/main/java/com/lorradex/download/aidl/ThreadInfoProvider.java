/*
 * Abstract ThreadInfoSource base whose getThreadCounts returns null unless a subclass overrides
 * it.
 */
package com.lorradex.download.aidl;

import com.lorradex.annotation.EffectVersion;

@EffectVersion(value = {0,1,564,21})
public abstract class ThreadInfoProvider implements ThreadInfoSource {
    public int[] getThreadCounts(){
        return null;
    }
}
