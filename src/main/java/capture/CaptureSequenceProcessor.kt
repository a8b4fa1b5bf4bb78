/*
 * Stores a capture sequence's session, template, surface maps, graph and quirk flag with no logic
 * of its own; hasQuirk is fixed at construction, so a changed camera level needs a new instance.
 */
package capture

import app.holder.Threads
import graph.StrictMode
import pipeline.StreamGraph
import session.CaptureSession

class CaptureSequenceProcessor(
    val session: CaptureSession,
    val threads: Threads,
    val template: Int,
    val streamToSurfaceMap: Map<*, *>,
    val outputToSurfaceMap: Map<*, *>,
    val streamGraph: StreamGraph?,
    val strictMode: StrictMode,
    val hasQuirk: Boolean
)
