/*
 * Carries a stream's resolution, which output sizes are read from.
 */
package processing

import android.util.Size

class StreamSpec(val resolution: Size)
