// Stand-in for the R8-renamed kotlin.Unit (used as a type, so it cannot be kotlin.Unit itself): one value.
package o;

public final class EmptyResult {
    public static final EmptyResult value = new EmptyResult();

    private EmptyResult() {
    }
}
