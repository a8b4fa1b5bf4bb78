/*
 * Holds a camera's hardware level; hasQuirk is true only for the LEGACY level, so FULL, for
 * example, gives false.
 */
package graph

class CameraMetadata(val hardwareLevel: Int) {
    companion object {
        /** True for a LEGACY camera. */
        @JvmStatic
        fun hasQuirk(metadata: CameraMetadata): Boolean =
            metadata.hardwareLevel == android.hardware.camera2.CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
    }
}
