/*
 * Holds the process-wide listeners for a one-second tick and starts the shared TimeManage loop on
 * registration if it is idle. TimeManage reads this list on each tick and stops itself when it
 * finds the list empty.
 */
package com.fenvevia.solnodex_app.music.eventtrack

import android.util.Log

class SubscribeTimeManage {
    private val subscribeList= ArrayList<OnTimeListener>()

    fun getSubscribeList():ArrayList<OnTimeListener>{
        return subscribeList
    }

    // 订阅者
    interface OnTimeListener{
        fun oneSecond()
    }

    fun register(observer: OnTimeListener){
        // Duplicates are skipped, so a listener gets one oneSecond call per tick.
        if(!subscribeList.contains(observer)){
            subscribeList.add(observer)
            //开始计时Msg
            if(!TimeManage.instance.isRuning){
                TimeManage.instance.startTime()
            }
        }
    }

    fun unregister(observer: OnTimeListener){
        if(subscribeList.contains(observer)){
            Log.w("GokuoneSecond", "已经计时过了，先取消计时")
            subscribeList.remove(observer)
        }else{
            Log.w("GokuoneSecond", "未计时过，重新开始计时")
        }
    }

    companion object {
        val instance: SubscribeTimeManage
            get() = SingletonHolder.instance
    }
    private object SingletonHolder {
        val instance = SubscribeTimeManage()
    }

}
