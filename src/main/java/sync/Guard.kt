/*
 * An empty class that a Scheduler carries by reference.
 */
package sync

class Guard
