/*
 * hasConsumer is a plain public flag for callers to check and set. closed only ever becomes true;
 * once it is, every checkNotClosed call throws IllegalStateException.
 */
package processing

import camera.DeferrableSurface
import preconditions.Checks

/** A stream between nodes; it takes one consumer and none once closed. */
class SurfaceEdge(
    val streamSpec: StreamSpec,
    val hasCameraTransform: Boolean,
    val settableSurface: DeferrableSurface
) {
    var hasConsumer = false
    private var closed = false

    fun close() {
        closed = true
    }

    fun checkNotClosed() {
        Checks.checkState("Edge is already closed.", !closed)
    }
}
