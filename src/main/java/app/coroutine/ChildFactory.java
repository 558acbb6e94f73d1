/*
 * A Flow that can build a child Flow from a parent context, size and offset.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.Flow;

public interface ChildFactory extends Flow {

    Flow createChild(CoroutineContext parentContext, int size, int offset);
}
