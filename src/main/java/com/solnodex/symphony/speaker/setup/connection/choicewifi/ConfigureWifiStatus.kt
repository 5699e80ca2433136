/*
 * Wi-Fi configuration progress, where null flags mean no error or success was reported.
 */
package com.solnodex.symphony.speaker.setup.connection.choicewifi

data class ConfigureWifiStatus(
    val showLoading: Boolean,
    val showErrorTip: Boolean? = null,
    val configSuccess: Boolean? = null
)
