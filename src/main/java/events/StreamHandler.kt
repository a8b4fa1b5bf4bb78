package events

interface StreamHandler {
    fun attachCompleter(completer: Any?, job: EventSink?)

    fun onCancel()
}
