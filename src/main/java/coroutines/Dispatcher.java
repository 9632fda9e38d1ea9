/*
 * Base for continuation interceptors: every instance registers under ContinuationInterceptor.Key,
 * so adding one to a context replaces any interceptor already there. Lookup and removal compare
 * that key by identity, and subclasses must supply interceptContinuation.
 */
package coroutines;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Dispatcher extends AbstractCoroutineContextElement implements ContinuationInterceptor {
    public Dispatcher() {
        super(ContinuationInterceptor.Key);
    }

    // Only the interceptor key resolves to this dispatcher.
    @Nullable
    private <E extends CoroutineContext.Element> E elementFor(CoroutineContext.Key<E> key) {
        // Any key object other than ContinuationInterceptor.Key itself yields null, so a subclass
        // can be found only through that key.
        return key == ContinuationInterceptor.Key ? (E) this : null;
    }

    @NotNull
    private CoroutineContext minusInterceptor(CoroutineContext.Key<?> key) {
        // Removing the interceptor key leaves an empty context, because this element is the whole
        // context; any other key returns it unchanged.
        return key == ContinuationInterceptor.Key ? EmptyCoroutineContext.INSTANCE : this;
    }


    @NotNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(DebugStrings.classSimpleName(this));
        builder.append('@');
        builder.append(Integer.toHexString(System.identityHashCode(this)));
        return builder.toString();
    }

    @Nullable
    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.elementFor(key);
    }

    @Override
    @NotNull
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return minusInterceptor(key);
    }
}
