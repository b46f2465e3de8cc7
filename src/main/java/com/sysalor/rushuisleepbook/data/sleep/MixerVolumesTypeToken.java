/*
 * Gson type for the mixer's map from string keys to Float volumes.
 */
package com.sysalor.rushuisleepbook.data.sleep;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class MixerVolumesTypeToken extends TypeToken<Map<String, ? extends Float>> {}
