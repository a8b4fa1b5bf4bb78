/*
 * Maps a camera id to its metadata; a lambda can change its answer between calls.
 */
package graph

/** The source of a camera's current metadata. */
fun interface MetadataProvider {
    fun getMetadata(cameraId: String): CameraMetadata
}
