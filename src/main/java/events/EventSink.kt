/*
 * A single-method event receiver; being a fun interface, a lambda can serve as one.
 */
package events

fun interface EventSink {
    fun success(event: Any?)
}
