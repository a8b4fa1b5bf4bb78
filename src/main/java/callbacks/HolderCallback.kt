/*
 * Each dropped element reaches the relay alone, as a one-item list, so the relay gets one call per
 * element; a holder target that isn't a Relay throws ClassCastException.
 */
package callbacks

import app.holder.MultiTypeHolder
import pipeline.Relay

/** A channel's onUndeliveredElement: hands a dropped element to the holder's relay. */
class HolderCallback(@JvmField val kind: Int, private val holder: MultiTypeHolder) : (Any?) -> Unit {
    override fun invoke(element: Any?) {
        (holder.target as Relay)(listOf(element))
    }
}
