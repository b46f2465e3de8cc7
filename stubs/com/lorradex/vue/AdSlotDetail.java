// Stand-in for the ad SDK's slot callback (outside code, not rebuilt): an opaque handle that
// effects carry for the slot they belong to.
package com.lorradex.vue;

public interface AdSlotDetail {
}
