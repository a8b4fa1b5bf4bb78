/*
 * Runs under Robolectric to check two MultiTypeHolder jobs against a simulated Android host. The
 * dual tests build a holder around two cameras and a processor that records every output, link an
 * output edge, complete its surface future, then idle the main Looper so queued callbacks run. The
 * orientation test drives a shadow display's rotation and checks both the holder's reported
 * orientation and what an attached sink receives.
 */
package app.holder

import android.app.Activity
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Looper
import android.util.Size
import android.view.Surface
import camera.CameraInternal
import camera.DeferrableSurface
import dual.DualOutConfig
import dual.DualOutConfig.OutConfig
import dual.DualProcessor
import events.EventSink
import kotlin.concurrent.thread
import orientation.DeviceOrientation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import processing.StreamSpec
import processing.SurfaceEdge
import processing.SurfaceOutput
import surface.CameraInputInfo

/** Jobs that need the Android host: dual camera output link and device orientation. */
@RunWith(RobolectricTestRunner::class)
class AndroidJobsTest {
    private val primaryCamera = CameraInternal()
    private val outputs = ArrayList<SurfaceOutput>()
    /**
     * Records every SurfaceOutput handed to the holder's DualProcessor target, so tests can
     * inspect exactly what a link produced.
     */
    private val holder = MultiTypeHolder(primaryCamera, CameraInternal(), object : DualProcessor {
        override fun onOutputSurface(output: SurfaceOutput) {
            outputs.add(output)
        }
    })
    /**
     * The primary edge has a camera transform and the secondary does not; the expected infos keep
     * the primary camera but a null secondary camera.
     */
    private val primary = edge(640, 480, true)
    private val secondary = edge(320, 240, false)
    /**
     * The output takes stream id 7 from the primary config; from the secondary config only crop,
     * rotation and mirroring are used.
     */
    private val key = DualOutConfig(OutConfig(7, Rect(0, 0, 10, 10), 90, true), OutConfig(8, Rect(1, 1, 5, 5), 180, false))

    private fun edge(width: Int, height: Int, transform: Boolean) =
        SurfaceEdge(StreamSpec(Size(width, height)), transform, DeferrableSurface())

    /**
     * Each link uses a fresh secondary camera, and the single map entry pairs the configs with the
     * given output edge.
     */
    private fun link(output: SurfaceEdge) =
        holder.linkOutputs(primaryCamera, CameraInternal(), primary, secondary, mapOf(key to output).entries.first())

    /**
     * Robolectric holds posted tasks on the paused main Looper until this runs them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun linkHandsCreatedOutputToProcessor() {
        val output = edge(1280, 720, false)
        link(output)
        val surface = Surface(SurfaceTexture(0))
        // Completing the edge's surface future starts the chain that builds the SurfaceOutput.
        output.settableSurface.surfaceFuture().complete(surface)
        // The processor is called only from queued tasks, so idling must come before outputs is
        // read.
        idle()
        val created = outputs.single()
        assertSame(surface, created.surface)
        assertEquals(7, created.streamId)
        // The size comes from the output edge, 1280x720, and not from either input edge.
        assertEquals(Size(1280, 720), created.size)
        // Expected primary info is 640x480 from the primary edge, crop, 90 degrees and mirroring
        // from key.primary, and the primary camera.
        assertEquals(CameraInputInfo(Size(640, 480), Rect(0, 0, 10, 10), primaryCamera, 90, true), created.primaryInputInfo)
        // The expected secondary info has a null camera, matching the secondary edge built without
        // a camera transform.
        assertEquals(CameraInputInfo(Size(320, 240), Rect(1, 1, 5, 5), null, 180, false), created.secondaryInputInfo)
    }

    @Test
    fun linkFailsTwiceOnClosedEdgeAndOffMainThread() {
        val output = edge(1280, 720, false)
        link(output)
        // Linking the same edge again is expected to fail with this exact message.
        val twice = assertThrows(IllegalStateException::class.java) { link(output) }
        assertEquals("Consumer can only be linked once.", twice.message)

        // A closed edge must be rejected; only the exception type is checked, not the message.
        val closed = edge(1280, 720, false).apply { close() }
        assertThrows(IllegalStateException::class.java) { link(closed) }

        var offMain: Throwable? = null
        // The failure is caught on the worker thread and joined, so a link off the main thread
        // must raise IllegalStateException.
        thread { offMain = runCatching { link(edge(1280, 720, false)) }.exceptionOrNull() }.join()
        assertTrue(offMain is IllegalStateException)
    }

    @Test
    fun orientationFollowsRotationAndStreamsToSinkWhileAttached() {
        // The holder is built from a fully set-up Activity, which serves as the display listener's
        // target.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val holder = MultiTypeHolder(activity)
        val display = shadowOf(ShadowDisplay.getDefaultDisplay())
        // The orientation is read right after each rotation is set: 90 gives LANDSCAPE_LEFT and
        // 270 gives LANDSCAPE_RIGHT.
        mapOf(
            Surface.ROTATION_0 to DeviceOrientation.PORTRAIT_UP,
            Surface.ROTATION_90 to DeviceOrientation.LANDSCAPE_LEFT,
            Surface.ROTATION_180 to DeviceOrientation.PORTRAIT_DOWN,
            Surface.ROTATION_270 to DeviceOrientation.LANDSCAPE_RIGHT
        ).forEach { (rotation, orientation) ->
            display.setRotation(rotation)
            assertEquals(orientation, holder.orientation)
        }
        // Drains change callbacks queued by the rotations above before any sink is attached, so
        // they never reach events.
        idle()

        val events = ArrayList<Any?>()
        // Attaches the sink; the completer argument is null here.
        holder.attachCompleter(null, EventSink { events.add(it) })
        display.setRotation(Surface.ROTATION_90)
        idle()
        // Rotating to 90 yields exactly one LANDSCAPE_LEFT event.
        assertEquals(listOf(DeviceOrientation.LANDSCAPE_LEFT), events)
        // After onCancel a further rotation must add nothing, so events stays at one entry.
        holder.onCancel()
        display.setRotation(Surface.ROTATION_180)
        idle()
        assertEquals(1, events.size)
    }
}
