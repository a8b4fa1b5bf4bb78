/*
 * Shares one Tags with an empty map, the default for a new request.
 */
package httputil

import common.Tags

object TagDefaults {
    @JvmField
    val EMPTY = Tags(emptyMap())
}
