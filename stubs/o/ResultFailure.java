// Stand-in for the R8-renamed kotlin.ResultKt (createFailure); hands on to kotlin-stdlib.
package o;

import kotlin.ResultKt;

public final class ResultFailure {
    public static Object create(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
