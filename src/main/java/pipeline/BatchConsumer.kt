/*
 * Gets the shared buffer itself, not a copy, so its removals are what mark items handled.
 */
package pipeline

/** Removes from [buffer] what it handled and leaves the rest queued. */
fun interface BatchConsumer {
    fun consume(buffer: ArrayDeque<Any?>)
}
