/*
 * Context element tagged with a type parameter S; it declares no members of its own.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;

public interface TypedElement<S> extends CoroutineContext.Element {
}
