/*
 * Turns the output's Surface into a SurfaceOutput. The size comes from the output edge's
 * resolution, while the stream id and the two input infos come from construction. For example, a
 * 1280x720 edge with stream 7 gives a 1280x720 output tagged 7.
 */
package processing

import android.view.Surface
import camera.DeferrableSurface
import futures.ListenableFuture
import surface.CameraInputInfo

/** Makes the output edge's [SurfaceOutput] once its Surface is there. */
class OutputCreator(
    private val outputEdge: SurfaceEdge,
    private val settableSurface: DeferrableSurface,
    private val streamId: Int,
    private val primaryInputInfo: CameraInputInfo,
    private val secondaryInputInfo: CameraInputInfo
) : (Surface) -> ListenableFuture<SurfaceOutput> {
    /**
     * The future is already complete when returned, so a future chained on it completes as soon as
     * this runs.
     */
    override fun invoke(surface: Surface): ListenableFuture<SurfaceOutput> = ListenableFuture<SurfaceOutput>().apply {
        complete(SurfaceOutput(surface, streamId, outputEdge.streamSpec.resolution, primaryInputInfo, secondaryInputInfo))
    }
}
