// Stand-in for Alibaba Baichuan's com.alibaba.baichuan.android.trade.AlibcTradeSDK: nothing to release here.
package com.alibaba.baichuan.android.trade

object AlibcTradeSDK {
    @JvmStatic
    fun destory() {}
}
