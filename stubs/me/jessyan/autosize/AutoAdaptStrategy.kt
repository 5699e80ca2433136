// Stands for AutoAdaptStrategy and DefaultAutoAdaptStrategy of AndroidAutoSize (me.jessyan:autosize; not served by Maven Central).
package me.jessyan.autosize

import android.app.Activity
import me.jessyan.autosize.internal.CustomAdapt

/** Adapts the density of an activity; [target] is the activity or fragment being adapted. */
interface AutoAdaptStrategy {
    fun applyAdapt(target: Any, activity: Activity)
}

/** Adapts a [CustomAdapt] target to its own design size; other targets keep the system density. */
class DefaultAutoAdaptStrategy : AutoAdaptStrategy {
    override fun applyAdapt(target: Any, activity: Activity) {
        if (target !is CustomAdapt) return
        if (target.isBaseOnWidth()) {
            AutoSize.autoConvertDensityBaseOnWidth(activity, target.getSizeInDp())
        } else {
            AutoSize.autoConvertDensityBaseOnHeight(activity, target.getSizeInDp())
        }
    }
}
