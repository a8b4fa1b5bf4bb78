/*
 * Describes one camera input for drawing; equality compares all five fields, with the camera
 * compared by identity.
 */
package surface

import android.graphics.Rect
import android.util.Size
import camera.CameraInternal

data class CameraInputInfo(
    val resolution: Size,
    val cropRect: Rect,
    val camera: CameraInternal?,
    val rotationDegrees: Int,
    val mirroring: Boolean
)
