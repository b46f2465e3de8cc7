// Stand-in for the ad SDK's view event (outside code, not rebuilt): an opaque payload that the
// view bridge hands on to the host unchanged.
package com.lorradex.event;

public class ViewEvent {
}
