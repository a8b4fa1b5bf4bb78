/*
 * Watches display changes for a MultiTypeHolder whose target must be an Activity. Registration
 * happens in init, so callbacks start as soon as one is built; with a null Handler they arrive on
 * the constructing thread's Looper. Each change forwards holder.orientation to the holder's sink.
 */
package listeners

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import app.holder.MultiTypeHolder
import events.EventSink

/** Registers with the holder activity's DisplayManager and sends each new orientation to the sink. */
class HolderListener(@JvmField val kind: Int, private val holder: MultiTypeHolder) : DisplayManager.DisplayListener {
    init {
        val activity = holder.target as Activity
        (activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).registerDisplayListener(this, null)
    }

    /**
     * Only rotations of existing displays matter, so added and removed displays are ignored.
     */
    override fun onDisplayAdded(displayId: Int) {}

    override fun onDisplayRemoved(displayId: Int) {}

    /**
     * holder.extra is read on each change, so a sink attached or cleared later applies from the
     * next change; while it is null nothing is sent.
     */
    override fun onDisplayChanged(displayId: Int) {
        (holder.extra as EventSink?)?.success(holder.orientation)
    }
}
