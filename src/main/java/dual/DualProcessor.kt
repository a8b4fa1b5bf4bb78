/*
 * Receives each output surface created for a dual-camera processor.
 */
package dual

import processing.SurfaceOutput

interface DualProcessor {
    fun onOutputSurface(output: SurfaceOutput)
}
