/*
 * Collects pairs in order; add returns the builder for chaining, and build snapshots the list so
 * later adds leave earlier Headers unchanged.
 */
package http

/** Mutable header pairs that [build] turns into [Headers]. */
class HeadersBuilder(private val pairs: MutableList<Pair<String, String>> = ArrayList()) {
    fun add(name: String, value: String): HeadersBuilder = apply { pairs.add(name to value) }

    fun build(): Headers = Headers(pairs.toList())
}
