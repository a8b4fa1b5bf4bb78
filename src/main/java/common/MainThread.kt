/*
 * Compares the calling thread with the main Looper's thread through Checks.checkState, so the
 * failure message is always the same fixed text.
 */
package common

import android.os.Looper
import preconditions.Checks

object MainThread {
    /** Throws IllegalStateException when not on the main thread. */
    @JvmStatic
    fun check() {
        Checks.checkState("Not in application's main thread", Looper.getMainLooper().isCurrentThread)
    }
}
