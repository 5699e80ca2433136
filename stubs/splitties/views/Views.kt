// Stands for the called members of Splitties' splitties-views module (not served by Maven Central).
package splitties.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/** Sets the padding in dp, converted with the view's display density. */
fun View.setPaddingDp(left: Int, top: Int, right: Int, bottom: Int) {
    val density = resources.displayMetrics.density
    setPadding((left * density).toInt(), (top * density).toInt(), (right * density).toInt(), (bottom * density).toInt())
}

/** Inflates [layoutResId] with this context, without a parent, cast to [V]. */
@Suppress("UNCHECKED_CAST")
fun <V : View> Context.inflate(layoutResId: Int): V = LayoutInflater.from(this).inflate(layoutResId, null, false) as V
