// Stand-in for the R8-renamed kotlin.Result (its Companion and constructor-impl, which Java cannot call
// by name): a result is the value itself, or the failure marker ResultKt.createFailure makes.
package o;

public final class ResultCompat {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    public static Object wrap(Object value) {
        return value;
    }
}
