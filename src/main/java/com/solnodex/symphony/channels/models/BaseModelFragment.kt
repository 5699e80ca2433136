/*
 * Base for card fragments that each receive one UIModel through their arguments. generateBundle
 * packs the model as a Parcelable under a private key, and onCreate unpacks it into modelData, so
 * subclasses must be created with that bundle.
 */
package com.solnodex.symphony.channels.models

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.solnodex.symphony.base.BaseViewBindingFragment
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel

abstract class BaseModelFragment<T : ViewBinding> : BaseViewBindingFragment<T>() {

    companion object {
        private const val KEY_UIModel = "key_ui_model"

        @JvmStatic
        fun generateBundle(
            uiModel: UIModel,
        ): Bundle {
            return Bundle().apply {
                putParcelable(KEY_UIModel, uiModel)
            }
        }
    }

    internal lateinit var modelData: UIModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackPageEvent = false
        // If the arguments were not built by generateBundle, the cast of null throws. This runs
        // right after super.onCreate, so subclass code after that point can read modelData.
        modelData = arguments?.getParcelable<UIModel>(KEY_UIModel) as UIModel
    }
}
