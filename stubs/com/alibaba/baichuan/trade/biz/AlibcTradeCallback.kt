// Stand-in for Alibaba Baichuan's com.alibaba.baichuan.trade.biz.AlibcTradeCallback and the trade result.
package com.alibaba.baichuan.trade.biz

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult

interface AlibcTradeCallback {
    fun onTradeSuccess(tradeResult: AlibcTradeResult?)
    fun onFailure(code: Int, msg: String?)
}
