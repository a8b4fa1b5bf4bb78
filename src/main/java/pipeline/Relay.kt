package pipeline

/** Receives whatever was still queued when a flow ended. */
interface Relay : (List<Any?>) -> Unit
