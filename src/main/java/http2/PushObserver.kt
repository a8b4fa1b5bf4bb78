/*
 * A push observer type with no methods; DEFAULT is its single shared instance.
 */
package http2

interface PushObserver {
    companion object {
        @JvmField
        val DEFAULT = object : PushObserver {}
    }
}
