package com.solnodex.symphony.note.publish

import android.view.View

/**
 * A one-shot layout listener. It resets the content minimum height, then rebuilds the close touch
 * delegates of the topic and record store rows.
 */
private class PublishMetaLayoutListener(
    private val activity: NotePublishActivity
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        v.removeOnLayoutChangeListener(this)
        activity.resetContentMinHeightForCurrentImages()
        // The row is the parent and its delete icon the target.
        activity.updateCloseTouchDelegate(activity.binding.topicLl, activity.binding.topicDelIv)
        activity.updateCloseTouchDelegate(activity.binding.recordStoreLl, activity.binding.recordStoreDelIv)
    }
}
