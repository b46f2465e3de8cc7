/*
 * Gson type for the journal's stored list of Entry objects, read by loadEntries.
 */
package com.sysalor.rushuisleepbook.data.sleep;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class JournalEntryListTypeToken extends TypeToken<List<? extends MorningJournalStore.Entry>> {}
