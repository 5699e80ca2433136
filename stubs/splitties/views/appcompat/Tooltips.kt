// Stands for the called members of Splitties' splitties-views-appcompat module (not served by Maven Central).
package splitties.views.appcompat

import android.view.View
import androidx.appcompat.widget.TooltipCompat

/** Sets the view's tooltip text; null removes the tooltip. */
fun View.setTooltipTxt(text: CharSequence?) = TooltipCompat.setTooltipText(this, text)

@JvmName("setTooltipTxtOf")
fun setTooltipTxt(view: View, text: CharSequence?) = TooltipCompat.setTooltipText(view, text)
