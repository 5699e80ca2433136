package com.solnodex.symphony.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kevin.dialog.BaseDialog
import com.solnodex.symphony.databinding.DialogDefaultFullBinding
import me.dkzwm.widget.fet.ClearEditText

/**
 * Full-width dialog on dialog_default_full: title, content, input, description and a cancel (left)
 * and confirm (right) button, all hidden until a subclass shows and fills them in initViews.
 */
abstract class SymphonyFullDialog : BaseDialog() {

    init {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun createView(context: Context, inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = DialogDefaultFullBinding.inflate(inflater, container, false)
        initViews(
            titleView = binding.commonDialogTitle,
            contentView = binding.commonDialogContent,
            editTextView = binding.commonDialogShadowInput,
            descView = binding.commonDialogDes,
            cancelView = binding.commonDialogLeft,
            confirmView = binding.commonDialogRight
        )
        return binding.root
    }

    abstract fun initViews(
        titleView: TextView,
        contentView: TextView,
        editTextView: ClearEditText,
        descView: TextView,
        cancelView: TextView,
        confirmView: TextView
    )
}
