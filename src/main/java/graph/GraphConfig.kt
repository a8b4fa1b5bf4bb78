/*
 * Names a graph's camera and default capture template, both fixed at construction.
 */
package graph

class GraphConfig(val cameraId: String, val defaultTemplate: Int)
