// Stand-in for kotlin.Result's constructor-impl and isFailure-impl. Their JVM names contain '-', so Java
// cannot call them: this keeps their contract (a result is the value itself, or the failure marker
// ResultKt.createFailure makes).
package o;

import kotlin.Result;

public final class ResultCompat {
    public static Object wrap(Object value) {
        return value;
    }

    public static boolean isFailure(Object result) {
        return result instanceof Result.Failure;
    }
}
