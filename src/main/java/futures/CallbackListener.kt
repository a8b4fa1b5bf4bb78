/*
 * Run after the future is done, so get returns at once. An ExecutionException is unwrapped so the
 * callback sees the original error, and onSuccess is skipped after a failure. Other exceptions,
 * such as CancellationException, leave run and reach neither method.
 */
package futures

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

/** Hands a completed future's value, or the cause of its failure, to the callback. */
class CallbackListener<V>(
    @JvmField val kind: Int,
    private val future: Future<V>,
    private val callback: FutureCallback<in V>
) : Runnable {
    override fun run() {
        val value = try {
            future.get()
        } catch (e: ExecutionException) {
            // When the wrapper has no cause, the ExecutionException itself is passed on.
            callback.onFailure(e.cause ?: e)
            return
        }
        callback.onSuccess(value)
    }
}
