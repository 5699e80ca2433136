/*
 * Switches a page between its content view and a state placeholder, holding every view weakly so
 * the host does not keep them alive.
 */
package com.solnodex.common.ui.widget.pagestate

import android.view.View
import androidx.core.view.isVisible
import com.solnodex.common.ui.widget.DynaStateView
import java.lang.ref.WeakReference

class PageStateHost(
  stateView: DynaStateView,
  contentView: View,
  stateContainer: View = stateView,
) {
  private var stateViewRef: WeakReference<DynaStateView>? = WeakReference(stateView)
  private var contentViewRef: WeakReference<View>? = WeakReference(contentView)
  private var stateContainerRef: WeakReference<View>? = WeakReference(stateContainer)

  fun render(state: PageState) {
    // If any view has been collected or clear has run, render returns early and leaves visibility
    // as it was.
    val stateView = stateViewRef?.get() ?: return
    val contentView = contentViewRef?.get() ?: return
    val container = stateContainerRef?.get() ?: return
    val showContent = state is PageState.Content
    contentView.isVisible = showContent
    // The container defaults to the state view itself; passing a separate one lets a wrapper
    // around it be hidden too.
    container.isVisible = !showContent
    if (showContent) {
      stateView.hide()
    } else {
      stateView.render(state)
    }
  }

  fun clear() {
    stateViewRef = null
    contentViewRef = null
    stateContainerRef = null
  }
}
