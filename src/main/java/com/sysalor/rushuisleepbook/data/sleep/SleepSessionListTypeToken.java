/*
 * Gson type for the list of SleepSession objects read by SleepStore.getSessions.
 */
package com.sysalor.rushuisleepbook.data.sleep;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import o.SleepSession;

public final class SleepSessionListTypeToken extends TypeToken<List<? extends SleepSession>> {}
