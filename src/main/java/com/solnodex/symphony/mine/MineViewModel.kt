/*
 * Exposes nickname and user-id text as read-only LiveData. Each is backed by a private mutable
 * field that is given a fixed value in init.
 */
package com.solnodex.symphony.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solnodex.symphony.base.BaseViewModel

class MineViewModel : BaseViewModel() {

    private val _nickNameText = MutableLiveData<String>()
    val nickNameText: LiveData<String> = _nickNameText
    private val _userId = MutableLiveData<String>()
    val userIdText: LiveData<String> = _userId

    init {
        _nickNameText.value = "丹拿用户1770"
        _userId.value = "ID：DYN32324"
    }

}
