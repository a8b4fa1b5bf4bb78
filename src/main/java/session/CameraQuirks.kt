/*
 * Holds the metadata source consulted for a camera's quirks.
 */
package session

import graph.MetadataProvider

class CameraQuirks(val metadataProvider: MetadataProvider)
