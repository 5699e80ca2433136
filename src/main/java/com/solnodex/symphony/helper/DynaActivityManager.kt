/*
 * Keeps track of live activities through lifecycle callbacks that setup registers, holding weak
 * references in a list ordered so the most recently created or resumed activity is last. The
 * callbacks also count MainActivity instances and set a launched flag from that count. The finish
 * and lookup methods all work from a filtered snapshot of that list, so they act only on
 * activities still alive. Activities created before setup runs are never tracked.
 */
package com.solnodex.symphony.helper

import android.app.Activity
import android.app.Application
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.symphony.MainActivity
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object DynaActivityManager {

    /**
     * Weak references let finished activities be garbage collected; the copy-on-write list lets
     * the finish methods iterate while callbacks add or remove entries without a
     * ConcurrentModificationException.
     */
    internal val activityWeakStack = CopyOnWriteArrayList<WeakReference<Activity>>()

    /**
     * MainActivity启动了
     */
    private var mainActivityLaunched = false

    /**
     * MainActivity实例个数
     */
    private var currentActivityCount = 0

    /**
     * 获取当前所有存活的有效Activity
     */
    private fun getAliveActivities(): List<Activity> {
        // Drops references already collected and activities that are finishing or destroyed, so an
        // activity that called finish but is not yet destroyed is skipped.
        return activityWeakStack.mapNotNull { it.get() }.filter { !it.isFinishing && !it.isDestroyed }
    }

    fun currentActivityCount(): Int = currentActivityCount

    fun isMainActivityLaunched(): Boolean = mainActivityLaunched

    /**
     * 结束所有存活的Activity
     */
    fun finishAllActivities() {
        getAliveActivities().forEach { it.finish() }
        // Clears the tracking and counters at once instead of waiting for each
        // onActivityDestroyed, which will later find no entry to remove.
        activityWeakStack.clear()
        currentActivityCount = 0
        mainActivityLaunched = false
    }

    /**
     * 结束所有目标活动的实例
     */
    fun <T : Activity> finishAllTargetActivity(targetClass: Class<T>): Int {
        var finishedCount = 0
        // Matching uses isInstance, so subclasses of the target class are finished and counted
        // too.
        getAliveActivities().forEach { activity ->
            if (targetClass.isInstance(activity)) {
                activity.finish()
                finishedCount++
            }
        }
        return finishedCount
    }

    /**
     * 结束最新的目标活动的实例
     */
    fun <T : Activity> finishLatestTargetActivity(targetClass: Class<T>): Boolean {
        // Reversed so the newest entry comes first; if A1 then A2 of the same class were resumed,
        // only A2 is finished before returning.
        val reversed = getAliveActivities().reversed()
        reversed.forEach { activity ->
            if (targetClass.isInstance(activity)) {
                activity.finish()
                return true
            }
        }
        return false
    }

    /**
     * 是否存在相关活动
     */
    fun <T : Activity> isActivityExists(targetClass: Class<T>): Boolean {
        val aliveActivities = getAliveActivities()
        if (aliveActivities.isEmpty()) return false
        return aliveActivities.any { targetClass.isInstance(it) }
    }

    fun setup(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            private fun matchesActivity(activity: Activity, ref: WeakReference<Activity>): Boolean =
                ref.get() == activity

            private fun matchesDestroyedActivity(activity: Activity, ref: WeakReference<Activity>): Boolean =
                ref.get() == activity

            override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {
                // New activities are appended, so creation order is kept until a resume moves an
                // entry.
                activityWeakStack.add(WeakReference(activity))
                if (activity is MainActivity) {
                    mainActivityLaunched = true
                    currentActivityCount++
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                // True only when an entry for this instance was still present, which guards the
                // count below against double decrements.
                val wasTracked = activityWeakStack.removeAll { matchesDestroyedActivity(activity, it) }
                if (wasTracked && activity is MainActivity) {
                    // Destroy callbacks for activities no longer tracked, such as those arriving
                    // after finishAllActivities, leave the count untouched.
                    currentActivityCount = (currentActivityCount - 1).coerceAtLeast(0)
                    // The flag stays true while at least one MainActivity is counted, e.g. with
                    // two instances, destroying one leaves it true.
                    mainActivityLaunched = currentActivityCount > 0
                }
            }

            override fun onActivityPaused(activity: Activity) {
                // 仅当 FlutterBoostActivity 退出前台时设置上报标识为 其他
                if (activity is FlutterBoostActivity) {
                    DynaAnalyticsUtils.refer = "其他"
                }
            }

            override fun onActivityResumed(activity: Activity) {
                // Removing and re-adding moves the resumed activity to the end, which is what
                // finishLatestTargetActivity treats as newest.
                activityWeakStack.removeAll { matchesActivity(activity, it) }
                activityWeakStack.add(WeakReference(activity))
            }

            // No operation
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {}
        })
    }
}
