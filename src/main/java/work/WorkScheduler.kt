/*
 * An empty class that a Scheduler holds by reference.
 */
package work

class WorkScheduler
