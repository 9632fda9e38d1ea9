package f.l.b;

/**
 * The null checks of {@link f_2}, and the failure for a lateinit property read before it is set.
 */
public final class Intrinsics extends f_2 {
    public static void b(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
