package com.solnodex.symphony

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solnodex.component.account.touchAtCentre
import com.solnodex.symphony.mine.mine.MineFragment
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment
import com.solnodex.symphony.welcome.SplashActivity
import com.therouter.InnerTheRouterContentProvider
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): with the stand-in hosts up, MainApp is created from the manifest, the
 * LAUNCHER activity starts and each activity it opens is started in turn until MainActivity's home
 * shows. Each activity reached (and the privacy dialog) is written to target/start/<n>-<name>.png
 * and the texts it shows are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    companion object {
        private const val MAX_HOPS = 6
        private const val SETTLE_STEPS = 20
    }

    private val outDir = File("target/start").apply { mkdirs() }
    private var shots = 0

    @Test
    fun startReachesHome() {
        // On a device the manifest's provider makes TheRouter init before the first activity.
        Robolectric.setupContentProvider(InnerTheRouterContentProvider::class.java, "com.solnodex.symphony.therouter.TheRouteContentProvider")
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertTrue("a LAUNCHER activity in the manifest", launcher != null)
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        println("start: MainApp is ${app.javaClass.name}, launcher ${activity.javaClass.simpleName}")
        var privacyAnswered = false
        val reached = mutableListOf<String>()
        for (hop in 0 until MAX_HOPS) {
            settle()
            record(activity)
            reached += activity.javaClass.simpleName
            if (activity is MainActivity) break
            if (!privacyAnswered) privacyAnswered = answerPrivacyDialog(activity)
            settle()
            val next = shadowOf(activity).nextStartedActivity ?: continue
            activity = launch(next) ?: break
        }
        println("start: reached ${reached.joinToString(" -> ")}")
        assertTrue("MainActivity reached", activity is MainActivity)
        val home = (activity as MainActivity).supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_activity_main)
            ?.childFragmentManager?.primaryNavigationFragment as? MainFragment
        val tabs = home?.binding?.navView?.menu?.let { menu -> (0 until menu.size()).map { menu.getItem(it).title.toString() } }
        println("start: home tabs $tabs")
        assertTrue("home shows the navigation config's tabs", tabs == listOf("首页", "发现", "社区", "我的"))

        // The "我的" tab shows the my page.
        home!!.binding.navView.selectedItemId = 3
        settle()
        record(activity)
        val mine = home.childFragmentManager.fragments.filterIsInstance<MainPageContainerFragment>()
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<MineFragment>().singleOrNull()
        assertTrue("the my page is shown", mine?.isResumed == true && mine.binding.smartRefreshLayout.isShown)
        val shown = texts(mine!!.requireView())
        println("start: my page shows $shown")
        assertTrue("the profile shows, with no error or empty refresh page", "Vinyl Fan" in shown &&
            shown.none { it == app.getString(R.string.data_error) || it.startsWith("The content view in SmartRefreshLayout") })

        // The home page asks for the notification permission; a first refusal is not final, so no app settings page opens.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue("no app settings page at the first start: $started", started.none { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })
    }

    /** Clicks "同意" of the privacy dialog when it shows; prints and pictures the dialog first. */
    private fun answerPrivacyDialog(activity: Activity): Boolean {
        val dialog = (activity as? FragmentActivity)?.supportFragmentManager
            ?.findFragmentByTag("privacyDialog") as? DialogFragment ?: return false
        val root = dialog.dialog?.window?.decorView ?: dialog.view ?: return false
        screenshot(root, "privacy-dialog")
        println("start: privacy dialog shows ${texts(root)}")
        // A tap lands on the topmost copy of the text (the button's enabled face).
        touchAtCentre(textViews(root).lastOrNull { it.isShown && it.text.toString() == "同意" } ?: return false)
        return true
    }

    private fun launch(intent: Intent): Activity? {
        val cls = intent.component?.className ?: return null
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(cls) as Class<out Activity>
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    /** Lets the main looper, the splash timer and the stand-in requests run. */
    private fun settle() {
        repeat(SETTLE_STEPS) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    private fun record(activity: Activity) {
        val root = activity.window.decorView
        screenshot(root, activity.javaClass.simpleName)
        println("start: ${activity.javaClass.simpleName} shows ${texts(root)}")
    }

    private fun screenshot(view: View, name: String) {
        val width = view.width.takeIf { it > 0 } ?: return
        val height = view.height.takeIf { it > 0 } ?: return
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(outDir, "${++shots}-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: screenshot ${file.path}")
    }

    private fun texts(root: View): List<String> =
        textViews(root).filter { it.isShown && it.text.isNotBlank() }.map { it.text.toString() }

    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
