/*
 * Checks how Dispatcher and CoroutineId behave as coroutine context elements, using a minimal
 * dispatcher subclass and a helper that builds ids by setting their value field. The dispatcher
 * answers and removes only the interceptor key, and ids compare, hash and print by their value.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class CoroutinePiecesTest {
    /**
     * Passes each continuation through unchanged and releases nothing, so only the context
     * behaviour inherited from Dispatcher is tested.
     */
    static final class MainDispatcher extends Dispatcher {
        @Override
        public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
            return (Continuation<T>) continuation;
        }

        @Override
        public void releaseInterceptedContinuation(Continuation<?> continuation) {
        }
    }

    private static CoroutineId id(long value) {
        CoroutineId id = new CoroutineId();
        id.value = value;
        return id;
    }

    @Test
    public void dispatcherAnswersAndRemovesOnlyTheInterceptorKey() {
        MainDispatcher dispatcher = new MainDispatcher();
        assertSame(dispatcher, dispatcher.get(ContinuationInterceptor.Key));
        assertSame(EmptyCoroutineContext.INSTANCE, dispatcher.minusKey(ContinuationInterceptor.Key));
        CoroutineId id = id(1);
        assertNull(dispatcher.get(id.getKey()));
        assertSame(dispatcher, dispatcher.minusKey(id.getKey()));
        assertEquals("MainDispatcher@" + Integer.toHexString(System.identityHashCode(dispatcher)),
                dispatcher.toString());
    }

    @Test
    public void coroutineIdComparesHashesAndPrintsByValue() {
        // This value lies above the int range and differs from 2 only in its high 32 bits, so the
        // inequality with id(2) shows equality uses the whole long. Long.hashCode XORs the two
        // halves (2 ^ 1 = 3), so the hash cannot come from a plain truncation.
        long value = 0x1_0000_0002L;
        assertEquals(id(value), id(value));
        assertNotEquals(id(value), id(2));
        assertEquals(Long.hashCode(value), id(value).hashCode());
        assertEquals("CoroutineId(7)", id(7).toString());
        CoroutineId id = id(7);
        assertSame(id, id.get(id.getKey()));
    }
}
