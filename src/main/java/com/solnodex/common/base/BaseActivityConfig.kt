/*
 * Global hook supplying the loading dialog for BaseActivity; null means none.
 */
package com.solnodex.common.base

import androidx.fragment.app.DialogFragment

/** 业务层可注入的 BaseActivity 扩展配置。 */
object BaseActivityConfig {
    var loadingDialogFactory: (() -> DialogFragment)? = null
}
