/*
 * An empty class; a Scheduler holds one instance of it by reference.
 */
package backend

class Backends
