// Stand-in for Splitties views-appcompat (com.louiscad.splitties:splitties-views-appcompat-android, not served
// by Maven Central): the tooltip helper.
package splitties.views.appcompat

import android.view.View
import androidx.appcompat.widget.TooltipCompat

/** Sets or clears (null) the view's tooltip text. */
fun View.setTooltipTxt(text: CharSequence?) = TooltipCompat.setTooltipText(this, text)

@JvmName("setTooltipTxtOf")
fun setTooltipTxt(view: View, text: CharSequence?) = TooltipCompat.setTooltipText(view, text)
