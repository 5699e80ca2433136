/*
 * Holds one process-wide DynaDialogUIConfig that starts at Default; initialize replaces it and
 * getConfig reads it.
 */
package com.solnodex.common.ui.dialog

object DynaDialogUIManager {

    var currentConfig: DynaDialogUIConfig = DynaDialogUIConfig.Default
        private set

    /**
     * 初始化对话框UI管理器
     * 如果需要自定义UI结构和样式，必须调用此方法
     *
     * @param config 对话框UI配置
     */
    fun initialize(config: DynaDialogUIConfig) {
        // Each call overwrites the previous config, and nothing here restores Default.
        this.currentConfig = config
    }

    /**
     * 获取当前配置
     */
    fun getConfig(): DynaDialogUIConfig {
        return currentConfig
    }
}
