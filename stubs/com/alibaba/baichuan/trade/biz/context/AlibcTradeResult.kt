// Stand-in for Alibaba Baichuan's com.alibaba.baichuan.trade.biz.context.AlibcTradeResult.
package com.alibaba.baichuan.trade.biz.context

class AlibcTradeResult
