/*
 * Produces an object on demand through get; callers cast the untyped result.
 */
package factory

interface Factory {
    fun get(): Any
}
