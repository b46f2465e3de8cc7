// Stand-in for the R8-renamed kotlin.text.StringsKt (trimEnd, isBlank); hands on to kotlin-stdlib.
package o;

import kotlin.text.StringsKt;

public final class StringHelper {
    public static String trimEnd(String text, char[] chars) {
        return StringsKt.trimEnd(text, chars);
    }

    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }
}
