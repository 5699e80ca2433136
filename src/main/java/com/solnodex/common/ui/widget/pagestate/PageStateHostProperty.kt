/*
 * Builds one PageStateHost on first read and ties it to a lifecycle owner. When that owner is
 * destroyed, the host's view references are cleared, the host is dropped and the observer is
 * removed. The next read then builds a fresh host from whatever owner and views the lambdas return
 * at that time.
 */
package com.solnodex.common.ui.widget.pagestate

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.solnodex.common.ui.widget.DynaStateView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class PageStateHostProperty(
  private val lifecycleOwner: () -> LifecycleOwner,
  private val stateView: () -> DynaStateView,
  private val contentView: () -> View,
  private val stateContainer: () -> View,
) : ReadOnlyProperty<Any, PageStateHost> {

  private var host: PageStateHost? = null
  private var observedOwner: LifecycleOwner? = null

  private val observer = object : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
      // Ignores destroy events from any owner other than the one last registered.
      if (owner != observedOwner) return
      host?.clear()
      host = null
      observedOwner = null
      owner.lifecycle.removeObserver(this)
    }
  }

  override fun getValue(thisRef: Any, property: KProperty<*>): PageStateHost {
    host?.let { return it }
    val owner = lifecycleOwner()
    return PageStateHost(
      stateView = stateView(),
      contentView = contentView(),
      stateContainer = stateContainer(),
    ).also {
      host = it
      observedOwner = owner
      owner.lifecycle.addObserver(observer)
    }
  }
}
