/*
 * The four device orientations that holder.orientation reports for display rotations.
 */
package orientation

enum class DeviceOrientation { PORTRAIT_UP, PORTRAIT_DOWN, LANDSCAPE_LEFT, LANDSCAPE_RIGHT }
