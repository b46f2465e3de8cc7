// Stand-in for the ad SDK's service registry (outside code, not rebuilt): a name -> service map
// that the host fills at start and the SDK pieces look up.
package com.adsdk.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceRegistry {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    /** Look-up options; the stand-in has none to honour. */
    public static final class Options {
        final Object extra;

        Options(Object extra) {
            this.extra = extra;
        }
    }

    public static Options createOptions(Object extra) {
        return new Options(extra);
    }

    public static void register(String name, Object service) {
        SERVICES.put(name, service);
    }

    public static Object get(String name, Options options) {
        return SERVICES.get(name);
    }

    public static Object get(String name) {
        return get(name, createOptions(null));
    }
}
