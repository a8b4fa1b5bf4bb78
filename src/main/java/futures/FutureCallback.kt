/*
 * Receives a future's outcome; CallbackListener calls exactly one of the two methods.
 */
package futures

interface FutureCallback<V> {
    fun onSuccess(result: V)

    fun onFailure(t: Throwable)
}
