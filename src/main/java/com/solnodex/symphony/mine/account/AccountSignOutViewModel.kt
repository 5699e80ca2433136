/*
 * Holds a phone-number string, exposed read-only as phoneNoText and set to a fixed value that
 * nothing in this class changes.
 */
package com.solnodex.symphony.mine.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solnodex.symphony.base.BaseViewModel

class AccountSignOutViewModel: BaseViewModel() {

    private val _phoneNo = MutableLiveData<String>().also {
        it.value = "+86 13000000000"
    }
    val phoneNoText: LiveData<String> = _phoneNo
}
