// Stand-in for the R8-renamed kotlin.text.StringsKt (trim); hands on to kotlin-stdlib.
package o;

import kotlin.text.StringsKt;

public final class gt1 {
    public static CharSequence O0(CharSequence text) {
        return StringsKt.trim(text);
    }
}
