/*
 * An empty class standing for a camera, compared only by identity.
 */
package camera

class CameraInternal
