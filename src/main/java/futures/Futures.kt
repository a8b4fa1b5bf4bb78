/*
 * transformAsync runs the function on the executor once input completes and yields the function's
 * future's result. The cast holds because ListenableFuture overrides newIncompleteFuture, so
 * thenComposeAsync returns that type.
 */
package futures

import java.util.concurrent.Executor

object Futures {
    /** The input's value through [function], run on [executor]. */
    @JvmStatic
    fun <I, O> transformAsync(
        input: ListenableFuture<I>,
        function: (I) -> ListenableFuture<O>,
        executor: Executor
    ): ListenableFuture<O> = input.thenComposeAsync(function, executor) as ListenableFuture<O>
}
