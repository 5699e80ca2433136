/*
 * Runs a self-rescheduling Handler loop that calls every registered SubscribeTimeManage listener
 * about once per second. startTime posts the first message, and each message notifies the
 * listeners and posts the next one. The loop ends when a tick finds no listeners and clears
 * isRuning.
 */
package com.fenvevia.solnodex_app.music.eventtrack

import android.os.Handler
import android.os.Message
import android.util.Log

class TimeManage {
    var isRuning = false
        private set
    private var stratTime: Long = 0
    private var endTime: Long = 0
    private val DELAY:Long=1000L

    private fun processSubscribe() {
        if(SubscribeTimeManage.instance.getSubscribeList().count() == 0){
            isRuning = false
            Log.i("TimeManage", "没有订阅者，定时器自动关闭")
            return
        }
        // Iterates a copy so a listener may unregister itself inside oneSecond without breaking
        // the loop.
        for (subscriber in SubscribeTimeManage.instance.getSubscribeList().toList()){
            subscriber.oneSecond()
        }
    }

    var handleProgress:Handler=object : Handler() {
        override fun handleMessage(msg: Message) {
            stratTime = System.currentTimeMillis() //开始时间
            processSubscribe()
            endTime = System.currentTimeMillis() //终止时间
            // The delay subtracts the time listeners took: for example, 200 ms of work gives an
            // 800 ms wait, keeping ticks near one second apart.
            if (isRuning) {
                // 0表示 要发送的消息
                // delayMillis 表示 消息在指定的时间后才被发送
                sendEmptyMessageDelayed(0, DELAY - (endTime - stratTime))
            }
        }
    }

    fun startTime(){
        if (!isRuning){
            isRuning=true
            handleProgress.sendEmptyMessage(0)
            Log.i("TimeManage","定时器启动")
        }
    }

    companion object {
        val instance: TimeManage
            get() = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = TimeManage()
    }


}
