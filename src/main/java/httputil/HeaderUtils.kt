/*
 * Flags header names whose values are hidden, matching in any letter case, so Authorization and
 * COOKIE both count.
 */
package httputil

object HeaderUtils {
    private val SENSITIVE = setOf("authorization", "cookie", "proxy-authorization", "set-cookie")

    /** True for headers whose values must not be printed. */
    @JvmStatic
    fun isSensitiveHeader(name: String): Boolean = name.lowercase() in SENSITIVE
}
