// Stands for the called members of Splitties' splitties-dimensions module (not served by Maven Central).
package splitties.dimensions

import android.view.View

/** [value] dp in pixels, with the view's display density. */
fun View.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
