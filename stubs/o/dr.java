// Stand-in for the R8-renamed kotlin.jvm.internal.DefaultConstructorMarker (a final class, so not
// extendable): the marker type of the default-argument constructors.
package o;

public final class dr {
    private dr() {
    }
}
