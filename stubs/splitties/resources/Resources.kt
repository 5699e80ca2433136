// Stands for the called members of Splitties' splitties-resources module (not served by Maven Central).
package splitties.resources

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat

/** The colour of [colorRes], resolved with this context's theme. */
fun Context.color(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun View.color(colorRes: Int): Int = context.color(colorRes)

fun Context.drawable(drawableResId: Int): Drawable? = ContextCompat.getDrawable(this, drawableResId)
