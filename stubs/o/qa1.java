// Stand-in for the R8-renamed kotlin.Result (constructor-impl, isFailure-impl). Their JVM names contain
// '-', so Java cannot call them: this keeps their contract (a result is the value itself, or the
// failure marker ResultKt.createFailure makes).
package o;

import kotlin.Result;

public final class qa1 {
    public static Object b(Object value) {
        return value;
    }

    public static boolean f(Object result) {
        return result instanceof Result.Failure;
    }
}
