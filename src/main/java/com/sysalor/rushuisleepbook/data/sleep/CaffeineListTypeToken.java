/*
 * Generic Gson type for a list whose elements stay untyped Gson values.
 */
package com.sysalor.rushuisleepbook.data.sleep;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class CaffeineListTypeToken extends TypeToken<List<Object>> {
}
