/*
 * Shows a borderless popup built from the wei_chat_dialog layout, fully set up in the constructor,
 * whose only behaviour is a close icon that dismisses it and reports the tap to analytics.
 */
package com.solnodex.symphony.mine.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import com.solnodex.symphony.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class WeiChatDialog(context:Context, themeResId:Int = 0) : Dialog(context, themeResId) {
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        val inflate = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with a null root drops the layout's own root size params, so the window's
        // WRAP_CONTENT setting decides the popup's size.
        val view = inflate.inflate(R.layout.wei_chat_dialog, null)
        setContentView(view)

        val close:ImageView = view.findViewById<ImageView>(R.id.img_close)
        close.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
    }
}
