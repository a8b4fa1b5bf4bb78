/*
 * Each instance owns one ListenableFuture that surfaceFuture always returns, so completing it once
 * reaches every listener.
 */
package camera

import android.view.Surface
import futures.ListenableFuture

/** A surface handed over later: its owner completes [surfaceFuture] with the Surface. */
class DeferrableSurface {
    private val future = ListenableFuture<Surface>()

    fun surfaceFuture(): ListenableFuture<Surface> = future
}
