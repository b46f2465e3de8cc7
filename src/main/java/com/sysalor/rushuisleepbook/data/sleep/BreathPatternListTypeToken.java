/*
 * Gives Gson the full List<BreathPattern> type that SleepStore.getBreathPatterns deserializes.
 */
package com.sysalor.rushuisleepbook.data.sleep;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import o.BreathPattern;

public final class BreathPatternListTypeToken extends TypeToken<List<? extends BreathPattern>> {}
