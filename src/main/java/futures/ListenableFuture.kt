/*
 * Because newIncompleteFuture builds this type, every dependent stage is a ListenableFuture too.
 * addListener runs the Runnable on the executor after completion, whether the completion was
 * normal or exceptional, and ignores the outcome.
 */
package futures

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/** A CompletableFuture whose listeners run on a given executor once it completes. */
class ListenableFuture<T> : CompletableFuture<T>() {
    override fun <U> newIncompleteFuture(): CompletableFuture<U> = ListenableFuture()

    fun addListener(executor: Executor, listener: Runnable) {
        whenCompleteAsync({ _, _ -> listener.run() }, executor)
    }
}
