/*
 * Starts DynaButtonTestActivity and reads its Compose content through the unmerged semantics tree,
 * so every text node is seen on its own. The test checks that each variant and size label is
 * shown, and that one disabled button per variant is present. It then taps a disabled button and
 * reads the toast its handler shows. DynaToast is initialised first so that toast can be shown and
 * recorded by ShadowToast.
 */
package com.solnodex.common.ui.test

import com.solnodex.component.account.all
import com.solnodex.component.account.texts
import android.app.Application
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import com.solnodex.infra.tool.toast.DynaToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DynaButtonTestActivityTest {

    @Test
    fun screenShowsEveryVariantSizeAndStateAndRoutesDisabledTaps() {
        val app = RuntimeEnvironment.getApplication()
        app.injectAsAppCtx()
        // Without this, the toast from the disabled tap would not reach ShadowToast.
        DynaToast.init(app)
        val activity = Robolectric.buildActivity(DynaButtonTestActivity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Expects the Compose host view two levels below android.R.id.content.
        val root = ((content.getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest)
            .semanticsOwner.unmergedRootSemanticsNode

        val texts = root.texts()
        listOf("Filled", "FilledGray", "Outline", "Large", "Medium", "Small").forEach {
            assertTrue("button $it is shown", it in texts)
        }
        // three disabled buttons, one per variant
        assertEquals(3, texts.count { it == "禁用" })

        // a disabled button takes the tap, but routes it to onDisabledClick instead of onClick
        val disabledFilled = root.all().first { node ->
            node.config.contains(SemanticsActions.OnClick) && node.texts() == listOf("禁用")
        }
        // Invokes the node's click action directly, not a touch, so this checks where the handler
        // routes the tap.
        disabledFilled.config[SemanticsActions.OnClick].action!!.invoke()
        // Runs the main looper so the posted toast is shown before it is read.
        ShadowLooper.idleMainLooper()
        assertEquals("禁用按钮被点击", ShadowToast.getTextOfLatestToast())
    }
}
