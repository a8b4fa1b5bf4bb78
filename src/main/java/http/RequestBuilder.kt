/*
 * Without defaults every field starts null; with them the method is GET, headers start as an empty
 * builder and tags are the shared EMPTY instance. The url stays null in both cases until set.
 */
package http

import common.Tags
import httputil.TagDefaults

/** A request's parts; with [defaults] a new request's method, headers and tags are set. */
class RequestBuilder(defaults: Boolean) {
    var url: Url? = null
    var method: String? = null
    var headers: HeadersBuilder? = null
    var tags: Tags? = null

    init {
        if (defaults) {
            method = "GET"
            headers = HeadersBuilder()
            tags = TagDefaults.EMPTY
        }
    }
}
