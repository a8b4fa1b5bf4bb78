package pipeline

/** What a caller sends; it carries the caller's [value]. */
class Message(val value: Any?)
