package com.solnodex.build

import android.app.Application
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.lang.reflect.Modifier
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

/** Every compiled binding class inflates its layout: a layout whose ids or view classes don't match its binding fails. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingInflationTest {
    @Test
    fun everyBindingInflatesItsLayout() {
        RuntimeEnvironment.getApplication().injectAsAppCtx()
        // An activity's inflater, so that FragmentContainerViews naming their fragment inflate too.
        val inflater = LayoutInflater.from(Robolectric.buildActivity(AppCompatActivity::class.java).create().get())
        val classes = File(javaClass.classLoader!!.getResource("com/solnodex/symphony/R.class")!!.toURI()).parentFile
            .parentFile.parentFile.parentFile
        val inflates = classes.walk()
            .filter { it.path.contains("/databinding/") && it.name.endsWith("Binding.class") }
            .map { Class.forName(it.relativeTo(classes).path.removeSuffix(".class").replace('/', '.')) }
            .mapNotNull { c -> c.declaredMethods.firstOrNull { it.name == "inflate" && it.parameterCount == 3 && Modifier.isStatic(it.modifiers) } }
            .toList()
        val failures = inflates.mapNotNull { inflate ->
            // A class of a part still out of the build (a nav graph's start fragment, the shell's DataBinderMapperImpl), or
            // a Hilt fragment started without the app's Hilt component (MainApp, with the shell), is not a layout that
            // misses its binding.
            runCatching { inflate.invoke(null, inflater, null, false) }.exceptionOrNull()
                ?.let { e -> generateSequence(e) { it.cause }.last() }?.takeIf { it !is ClassNotFoundException && it.message?.contains("GeneratedComponent") != true }
                ?.let { "${inflate.declaringClass.simpleName}: $it" }
        }
        assertTrue("${inflates.size} bindings", inflates.size > 200)
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
