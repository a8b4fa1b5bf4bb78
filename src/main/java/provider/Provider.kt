/*
 * Supplies a value on demand; the scheduler test wraps each dependency in one.
 */
package provider

fun interface Provider<T> {
    fun get(): T
}
