package com.solnodex.common.ui.widget.pagestate

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.solnodex.common.ui.widget.DynaStateView
import kotlin.properties.ReadOnlyProperty

/**
 * 委托创建 [PageStateHost]；在 [LifecycleOwner] 触发 [Lifecycle.Event.ON_DESTROY] 时清理引用。
 */
fun pageStateHost(
  lifecycleOwner: () -> LifecycleOwner,
  stateView: () -> DynaStateView,
  contentView: () -> View,
  stateContainer: () -> View = stateView,
): ReadOnlyProperty<Any, PageStateHost> =
  PageStateHostProperty(lifecycleOwner, stateView, contentView, stateContainer)
