/*
 * Wraps a Boolean in a fresh AtomicBoolean, a new instance per call.
 */
package common

import java.util.concurrent.atomic.AtomicBoolean

object Atomics {
    @JvmStatic
    fun atomicOf(value: Boolean): AtomicBoolean = AtomicBoolean(value)
}
