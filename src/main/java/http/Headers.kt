/*
 * Exposes header pairs read-only, in insertion order with duplicates kept; newBuilder copies the
 * list, so edits to the builder never change this Headers.
 */
package http

/** An immutable list of header name/value pairs. */
class Headers(private val pairs: List<Pair<String, String>>) : Iterable<Pair<String, String>> {
    val size: Int
        get() = pairs.size

    override fun iterator(): Iterator<Pair<String, String>> = pairs.iterator()

    fun newBuilder(): HeadersBuilder = HeadersBuilder(pairs.toMutableList())
}
