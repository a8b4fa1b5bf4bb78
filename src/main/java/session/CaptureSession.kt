/*
 * An empty class; capture processors keep the instance they are given.
 */
package session

class CaptureSession
