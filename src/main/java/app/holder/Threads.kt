/*
 * An empty class whose instances are passed by reference into CaptureSequenceProcessor.
 */
package app.holder

class Threads
