package f.l.b;

/**
 * Null checks and equality for the Java classes written out from Kotlin; each hands on to Kotlin's
 * own {@link kotlin.jvm.internal.Intrinsics}.
 */
public class f_2 {
    // Throws the NullPointerException for the parameter of this name that was null.
    public static void a(String parameterName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, parameterName);
    }

    // Null-safe equality.
    public static boolean a(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    // Throws when the value of the described expression is null.
    public static void a(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
