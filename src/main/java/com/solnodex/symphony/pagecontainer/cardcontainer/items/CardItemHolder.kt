/*
 * Defines the contract for card list view holders: bind is required, and the playing-info,
 * radio-card and scroll-restore hooks default to no-ops. It also provides a debounced click
 * helper. When a click is marked speaker-only and no speaker is active, the helper shows a toast
 * instead of running the action. The current speaker comes from a SpeakerManager fetched once
 * through a Hilt entry point.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.items

import android.view.View
import com.solnodex.symphony.R
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerListAdapter
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import com.hjq.toast.Toaster
import dagger.hilt.android.EntryPointAccessors
import splitties.init.appCtx

interface CardItemHolder {

  fun updatePlayingInfo() {}

  fun updateRadioCardUIState() {}

  fun bind(wrapper: CardContainerListAdapter.CardListDetailAdapterWrapper, position: Int)

  fun restoreScrollState(scrollX: Int) {}

  fun View.onClickWithSpeakerOnlyCheck(speakerOnly: () -> Boolean?, onClick: (view: View) -> Unit) {
    onClickWithDebounce {
      // A null from speakerOnly counts as not speaker-only, so the click runs. Only an explicit
      // true combined with a null speaker state is blocked.
      if (speakerOnly() == true && speakerManager.currentSpeakerStateFlow.value == null) {
        Toaster.show(R.string.speaker_not_active_alert)
      } else {
        onClick.invoke(it)
      }
    }
  }

  companion object {
    /**
     * Resolved from the application context when the companion is first used, so Hilt must be
     * ready by then.
     */
    private val speakerManager: SpeakerManager =
      EntryPointAccessors.fromApplication<SpeakerManagerEntrypoint>(appCtx).speakerManager
  }
}

/**
 * Lets a caller pass the view explicitly instead of using receiver syntax, and delegates to the
 * member extension above.
 */
@JvmName("onClickWithSpeakerOnlyCheckOn")
fun CardItemHolder.onClickWithSpeakerOnlyCheck(view: View, speakerOnlyCheck: () -> Boolean?, onClick: (view: View) -> Unit) =
  view.onClickWithSpeakerOnlyCheck(speakerOnlyCheck, onClick)
