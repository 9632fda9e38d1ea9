/*
 * Abstract dispatcher that also implements DispatcherSupport and adds no members.
 */
package coroutines.dispatch;

import coroutines.Dispatcher;

public abstract class BaseDispatcher extends Dispatcher implements coroutines.DispatcherSupport {
}
