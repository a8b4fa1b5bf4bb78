/*
 * Builds an Executor that runs each task on the main Looper's thread by posting it, so tasks run
 * later and never inline.
 */
package common

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object CameraExecutors {
    /** An Executor that posts to the main Looper. */
    @JvmStatic
    fun mainThreadExecutor(): Executor {
        val handler = Handler(Looper.getMainLooper())
        return Executor { handler.post(it) }
    }
}
