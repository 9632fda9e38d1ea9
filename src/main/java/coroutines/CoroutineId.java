/*
 * Coroutine context element that carries a numeric id in a public long and is registered under its
 * own Key, so a context holds at most one. Equality and hashing look only at value, and the four
 * context operations use Kotlin's default behaviour for a single element.
 */
package coroutines;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineId extends AbstractCoroutineContextElement implements TypedElement<String> {
    public long value;

    // The key a context holds its CoroutineId under.
    public static final CoroutineContext.Key<CoroutineId> Key = new CoroutineContext.Key<CoroutineId>() {
    };

    protected CoroutineId() {
        super(Key);
    }

    @Override
    public int hashCode() {
        // XOR folds the high 32 bits into the low ones before truncating; for value 2^32 + 5 that
        // is (2^32 + 5) ^ 1, which truncates to 4.
        return (int) (this.value ^ this.value >>> 32);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // This agrees with hashCode, so two distinct instances with the same value are equal.
        return this == other || other instanceof CoroutineId && this.value == ((CoroutineId) other).value;
    }

    @NotNull
    @Override
    public String toString() {
        return "CoroutineId(" + this.value + ')';
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
