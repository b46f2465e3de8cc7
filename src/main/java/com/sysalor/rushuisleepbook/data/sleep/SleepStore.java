/*
 * Reads and writes the app's sleep data and settings through Prefs. Lists and maps are stored as
 * Gson JSON strings under fixed keys, and reminder and wake-window settings as plain booleans and
 * ints. Each getter parses afresh on every call and returns an empty list or map when nothing is
 * stored or parsing fails. Logs and sessions come back sorted newest first. Updates read the whole
 * list, change it and write it back with the newest item first; breath-pattern saves keep at most
 * 64 items and addSleepSession keeps at most 200.
 */
package com.sysalor.rushuisleepbook.data.sleep;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import o.BreathPattern;
import o.Prefs;
import o.ResultCompat;
import o.SleepSession;

public final class SleepStore {
    private static final String PREF_KEY_BREATH_PATTERNS = "breath_patterns_json";
    /**
     * Applied inside saveBreathPatterns, so upserts and deletes both trim to this size.
     */
    private static final int MAX_COUNT = 64;
    public static final SleepStore INSTANCE = new SleepStore();
    public static final Gson gson = new Gson();
    public static final int $stable;

    static {
        $stable = 8;
    }

    /**
     * 新增或替换同 id 的呼吸模式并置于首位；保存时只保留前 [MAX_COUNT] 条。
     */
    public final void upsertBreathPattern(BreathPattern pattern) {
        Iterable patterns = getBreathPatterns();
        Collection others = new ArrayList<>();
        for (Object item : patterns) {
            // Removing any pattern with the same id first turns the call into a replace when the
            // id exists and an insert otherwise.
            if (!Intrinsics.areEqual(((BreathPattern) item).getId(), pattern.getId())) {
                others.add(item);
            }
        }
        List list = CollectionsKt.toMutableList(others);
        // Placed first so the truncation keeps it: with 64 patterns stored and a new id, the last
        // one is dropped.
        list.add(0, pattern);
        saveBreathPatterns(list);
    }

    public final void addSleepSession(Context context, SleepSession session) {
        // getSessions returns sessions by startedAt, newest first, so take(200) drops the oldest
        // starts; later reads re-sort, so a session with an older start moves to its place.
        List list = CollectionsKt.toMutableList(getSessions(context));
        list.add(0, session);
        saveSessions(context, CollectionsKt.take(list, 200));
    }

    public final BreathPattern getBreathDraft() {
        Object result;
        try {
            result = ResultCompat.wrap((BreathPattern) gson.fromJson(
                    Prefs.INSTANCE.getString("breath_pattern_draft_json", null),
                    BreathPattern.class));
        } catch (Throwable e) {
            result = ResultCompat.wrap(ResultKt.createFailure(e));
        }
        // Returns null both when no draft is stored, since Gson gives null for null input, and
        // when the JSON cannot be parsed.
        return (BreathPattern) (!ResultCompat.isFailure(result) ? result : null);
    }

    public final List getBreathPatterns() {
        Object result;
        try {
            List list = (List) gson.fromJson(
                    Prefs.INSTANCE.getString(PREF_KEY_BREATH_PATTERNS, null),
                    new BreathPatternListTypeToken().getType());
            result = ResultCompat.wrap(list == null ? CollectionsKt.emptyList() : list);
        } catch (Throwable e) {
            result = ResultCompat.wrap(ResultKt.createFailure(e));
        }
        List fallback = CollectionsKt.emptyList();
        // Unlike logs and sessions, patterns keep their stored order, which upsert makes
        // most-recently-saved first.
        return (List) (ResultCompat.isFailure(result) ? fallback : result);
    }

    public final List getLogs(Context context) {
        Object result;
        try {
            List list = (List) gson.fromJson(
                    Prefs.INSTANCE.getString("sleep_logs_json", null),
                    new SleepLogListTypeToken().getType());
            result = ResultCompat.wrap(list == null ? CollectionsKt.emptyList() : list);
        } catch (Throwable e) {
            result = ResultCompat.wrap(ResultKt.createFailure(e));
        }
        List fallback = CollectionsKt.emptyList();
        // ReminderScheduler.estimateSleepStart takes the first element as the newest log, which
        // relies on this sort.
        return CollectionsKt.sortedWith((Iterable) (ResultCompat.isFailure(result) ? fallback : result), new LogTimeDescComparator());
    }

    public final Map getMixerVolumes() {
        Object result;
        try {
            Map map = (Map) gson.fromJson(
                    Prefs.INSTANCE.getString("mixer_volumes_json", null),
                    new MixerVolumesTypeToken().getType());
            result = ResultCompat.wrap(map == null ? MapsKt.emptyMap() : map);
        } catch (Throwable e) {
            result = ResultCompat.wrap(ResultKt.createFailure(e));
        }
        Map fallback = MapsKt.emptyMap();
        return (Map) (ResultCompat.isFailure(result) ? fallback : result);
    }

    public final List getSessions(Context context) {
        Object result;
        try {
            List list = (List) gson.fromJson(
                    Prefs.INSTANCE.getString("sleep_sessions_json", null),
                    new SleepSessionListTypeToken().getType());
            result = ResultCompat.wrap(list == null ? CollectionsKt.emptyList() : list);
        } catch (Throwable e) {
            result = ResultCompat.wrap(ResultKt.createFailure(e));
        }
        List fallback = CollectionsKt.emptyList();
        return CollectionsKt.sortedWith((Iterable) (ResultCompat.isFailure(result) ? fallback : result), new SessionTimeDescComparator());
    }

    public final long nextId() {
        Prefs prefs = Prefs.INSTANCE;
        // Returns the stored value and stores one more: with nothing stored, the first call
        // returns 1 and leaves 2. The read and the write are two separate Prefs calls.
        long id = prefs.getLong("sleep_next_id", 1L);
        prefs.putLong("sleep_next_id", 1L + id);
        return id;
    }

    /**
     * Wipes what the clear-all dialog names: sleep logs, routine sessions and mixer settings.
     */
    public final void clearAll() {
        Prefs prefs = Prefs.INSTANCE;
        // After a null is stored, the getters return empty collections; breath patterns, the
        // draft, reminder settings and wake-window settings are left in place.
        prefs.putString("sleep_logs_json", null);
        prefs.putString("sleep_sessions_json", null);
        prefs.putString("mixer_volumes_json", null);
    }

    public final boolean isReminderEnabled() {
        return Prefs.INSTANCE.getBoolean("remind_enabled", false);
    }

    public final int getReminderHour() {
        // With nothing saved, the fixed reminder time defaults to 22:30.
        return Prefs.INSTANCE.getInt("remind_hour", 22);
    }

    public final int getReminderMinute() {
        return Prefs.INSTANCE.getInt("remind_minute", 30);
    }

    public final boolean isSmartReminder() {
        return Prefs.INSTANCE.getBoolean("remind_smart", false);
    }

    /**
     * 按 id 删除呼吸模式。
     */
    public final void deleteBreathPattern(String id) {
        Iterable patterns = getBreathPatterns();
        ArrayList list = new ArrayList<>();
        for (Object item : patterns) {
            if (!Intrinsics.areEqual(((BreathPattern) item).getId(), id)) {
                list.add(item);
            }
        }
        saveBreathPatterns(list);
    }

    public final void saveBreathDraft(BreathPattern draft) {
        String json = gson.toJson(draft);
        Prefs.INSTANCE.putString("breath_pattern_draft_json", json);
    }

    public final void saveBreathPatterns(List list) {
        // Every write of patterns is truncated here, including the one done by deletes.
        String json = gson.toJson(CollectionsKt.take(list, MAX_COUNT));
        Prefs.INSTANCE.putString(PREF_KEY_BREATH_PATTERNS, json);
    }

    public final void saveLogs(Context context, List list) {
        // Stored as given, with no cap and no sorting; getLogs sorts on read.
        String json = gson.toJson(list);
        Prefs.INSTANCE.putString("sleep_logs_json", json);
    }

    public final void saveMixerVolumes(Map volumes) {
        String json = gson.toJson(volumes);
        Prefs.INSTANCE.putString("mixer_volumes_json", json);
    }

    public final void saveReminderSettings(boolean enabled, int hour, int minute, boolean smart) {
        Prefs prefs = Prefs.INSTANCE;
        prefs.putBoolean("remind_enabled", enabled);
        prefs.putInt("remind_hour", hour);
        prefs.putInt("remind_minute", minute);
        prefs.putBoolean("remind_smart", smart);
    }

    public final void saveSessions(Context context, List sessions) {
        // No size cap here; only addSleepSession limits sessions, to 200.
        String json = gson.toJson(sessions);
        Prefs.INSTANCE.putString("sleep_sessions_json", json);
    }

    /**
     * Window bounds are minutes after midnight.
     */
    public final void saveWakeWindow(boolean enabled, int startMinutes, int endMinutes) {
        Prefs prefs = Prefs.INSTANCE;
        prefs.putBoolean("wake_window_enabled", enabled);
        prefs.putInt("wake_window_start", startMinutes);
        prefs.putInt("wake_window_end", endMinutes);
    }

    public final boolean isWakeWindowEnabled() {
        return Prefs.INSTANCE.getBoolean("wake_window_enabled", false);
    }

    public final int getWakeWindowEnd() {
        // With nothing saved, the defaults of 390 and 435 minutes are 06:30 to 07:15, a 45-minute
        // window that passes ReminderScheduler's 15-minute minimum.
        return Prefs.INSTANCE.getInt("wake_window_end", 435);
    }

    public final int getWakeWindowStart() {
        return Prefs.INSTANCE.getInt("wake_window_start", 390);
    }
}
