/*
 * A listener type with no methods; DEFAULT is one shared instance.
 */
package http2

interface ConnectionListener {
    companion object {
        @JvmField
        val DEFAULT = object : ConnectionListener {}
    }
}
