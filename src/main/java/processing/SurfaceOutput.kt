package processing

import android.util.Size
import android.view.Surface
import surface.CameraInputInfo

/** An output surface handed to a processor, with what it needs to draw both inputs. */
class SurfaceOutput(
    val surface: Surface,
    val streamId: Int,
    val size: Size,
    val primaryInputInfo: CameraInputInfo,
    val secondaryInputInfo: CameraInputInfo
)
