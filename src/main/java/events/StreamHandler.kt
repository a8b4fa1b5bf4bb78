/*
 * Lets a stream attach an event sink with attachCompleter and detach it again with onCancel.
 */
package events

interface StreamHandler {
    fun attachCompleter(completer: Any?, sink: EventSink?)

    fun onCancel()
}
