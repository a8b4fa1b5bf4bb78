/*
 * The holder's target must be a DualProcessor, which receives each created SurfaceOutput; a
 * failure is only logged under a fixed tag together with the edge, so the processor never hears of
 * it.
 */
package dual

import app.holder.MultiTypeHolder
import common.Logger
import futures.FutureCallback
import processing.SurfaceEdge
import processing.SurfaceOutput

/** Hands a created output to the holder's processor; logs a failure with its edge. */
class LinkCallback(private val holder: MultiTypeHolder, private val outputEdge: SurfaceEdge) : FutureCallback<SurfaceOutput> {
    override fun onSuccess(result: SurfaceOutput) {
        (holder.target as DualProcessor).onOutputSurface(result)
    }

    override fun onFailure(t: Throwable) {
        Logger.debug("DualSurfaceProcessorNode", "Failed to create output for $outputEdge: $t")
    }
}
