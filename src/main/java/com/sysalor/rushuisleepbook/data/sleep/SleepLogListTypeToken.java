/*
 * Gson type for the list of SleepLog objects read by SleepStore.getLogs.
 */
package com.sysalor.rushuisleepbook.data.sleep;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import o.SleepLog;

public final class SleepLogListTypeToken extends TypeToken<List<? extends SleepLog>> {}
