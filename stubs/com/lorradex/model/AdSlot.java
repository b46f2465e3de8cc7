// Stand-in for the ad SDK's ad slot (outside code, not rebuilt): the slot's user data, a JSON
// array text such as [{"name":"inject_vids","value":"[101,202]"}], or null.
package com.lorradex.model;

public interface AdSlot {

    String getUserData();
}
