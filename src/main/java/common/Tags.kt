/*
 * Printing a Tags shows only its map, such as {k=v}, with no class name.
 */
package common

/** A request's tags, compared by content; [toString] is the map's. */
data class Tags(private val map: Map<Any, Any>) {
    override fun toString(): String = map.toString()
}
