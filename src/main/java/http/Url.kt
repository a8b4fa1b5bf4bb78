/*
 * Wraps URL text as given, without parsing or checking it.
 */
package http

/** A request's URL; [toString] is its text. */
class Url(private val url: String) {
    override fun toString(): String = url
}
