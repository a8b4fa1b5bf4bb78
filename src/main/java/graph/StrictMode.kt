/*
 * An empty class that capture processors carry by reference.
 */
package graph

class StrictMode
