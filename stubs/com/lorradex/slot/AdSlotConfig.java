// Stand-in for the ad SDK's slot config (outside code, not rebuilt): the slot as configured, an
// AdSlot with its user data.
package com.lorradex.slot;

import com.lorradex.model.AdSlot;

public class AdSlotConfig implements AdSlot {

    private final String userData;

    public AdSlotConfig(String userData) {
        this.userData = userData;
    }

    @Override
    public String getUserData() {
        return userData;
    }
}
