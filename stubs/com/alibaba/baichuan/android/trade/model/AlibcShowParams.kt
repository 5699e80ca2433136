// Stand-in for Alibaba Baichuan's page-opening options (com.alibaba.baichuan.android.trade.model).
package com.alibaba.baichuan.android.trade.model

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType

enum class OpenType { Auto, Native }

class AlibcShowParams {
    var openType: OpenType = OpenType.Auto
    var clientType: String? = null
    var backUrl: String? = null
    var nativeOpenFailedMode: AlibcFailModeType = AlibcFailModeType.AlibcNativeFailModeNONE
}
