// Stand-in for the R8-renamed kotlin.ResultKt (createFailure); hands on to kotlin-stdlib.
package o;

import kotlin.ResultKt;

public final class ra1 {
    public static Object a(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
