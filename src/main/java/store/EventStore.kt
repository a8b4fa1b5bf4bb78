/*
 * An empty class that a Scheduler holds by reference.
 */
package store

class EventStore
