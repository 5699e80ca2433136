/*
 * Enumerates player control states and answers membership questions about a List<ControlsButton>.
 * Each check is a contains() test for one entry, and withoutPlaysControl combines the play, pause
 * and stop tests. Every check exists both as a list extension and as a companion function that
 * takes the list and delegates to that extension.
 */
package com.solnodex.symphony.common.data.network.dyna

enum class ControlsButton {
    PLAY,
    PAUSE,
    STOP,
    LOADING,
    NEXT,
    PREVIOUS,
    SEEK,
    REPEAT,
    SHUFFLE;

    companion object {
        /**
         * These extensions are companion members, so a call site needs the companion in scope, by
         * import or with(ControlsButton).
         */
        fun List<ControlsButton>.canPlay() = contains(PLAY)
        fun List<ControlsButton>.canPause() = contains(PAUSE)
        fun List<ControlsButton>.canStop() = contains(STOP)
        fun List<ControlsButton>.canPrevious() = contains(PREVIOUS)
        fun List<ControlsButton>.canNext() = contains(NEXT)
        fun List<ControlsButton>.canSeek() = contains(SEEK)
        fun List<ControlsButton>.canShuffle() = contains(SHUFFLE)
        fun List<ControlsButton>.canRepeat() = contains(REPEAT)
        fun List<ControlsButton>.isLoading() = contains(LOADING)

        /**
         * True when PLAY, PAUSE and STOP are all absent: [NEXT, SEEK], [LOADING] and an empty list
         * each give true.
         */
        fun List<ControlsButton>.withoutPlaysControl() =
            !canPlay() && !canPause() && !canStop()

        // The same tests called with the list as argument (ControlsButton.canPlay(controls)).
        @JvmName("canPlayOf")
        fun canPlay(controls: List<ControlsButton>) = controls.canPlay()
        @JvmName("canPauseOf")
        fun canPause(controls: List<ControlsButton>) = controls.canPause()
        @JvmName("canStopOf")
        fun canStop(controls: List<ControlsButton>) = controls.canStop()
        @JvmName("canPreviousOf")
        fun canPrevious(controls: List<ControlsButton>) = controls.canPrevious()
        @JvmName("canNextOf")
        fun canNext(controls: List<ControlsButton>) = controls.canNext()
        @JvmName("canSeekOf")
        fun canSeek(controls: List<ControlsButton>) = controls.canSeek()
        @JvmName("canShuffleOf")
        fun canShuffle(controls: List<ControlsButton>) = controls.canShuffle()
        @JvmName("canRepeatOf")
        fun canRepeat(controls: List<ControlsButton>) = controls.canRepeat()
        @JvmName("isLoadingOf")
        fun isLoading(controls: List<ControlsButton>) = controls.isLoading()
        @JvmName("withoutPlaysControlOf")
        fun withoutPlaysControl(controls: List<ControlsButton>) = controls.withoutPlaysControl()
    }
}
