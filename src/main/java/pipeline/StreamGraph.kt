/*
 * An empty class that capture processors carry by reference.
 */
package pipeline

class StreamGraph
