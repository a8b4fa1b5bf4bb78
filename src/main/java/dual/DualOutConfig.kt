/*
 * Pairs per-camera output settings, namely stream id, crop, rotation and mirroring, for a primary
 * and a secondary input.
 */
package dual

import android.graphics.Rect

class DualOutConfig(val primary: OutConfig, val secondary: OutConfig) {
    class OutConfig(val streamId: Int, val cropRect: Rect, val rotationDegrees: Int, val mirroring: Boolean)
}
