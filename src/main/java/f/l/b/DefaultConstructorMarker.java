package f.l.b;

/**
 * Marks the synthetic constructors of companion objects; it is only ever passed as null.
 */
public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}
