/*
 * Throws IllegalStateException with the given message when condition is false; when true it
 * returns quietly.
 */
package preconditions

object Checks {
    @JvmStatic
    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
