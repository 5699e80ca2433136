/*
 * MutableLiveData holding NetworkResult values, out-projected so results of subtypes of T fit.
 */
package com.solnodex.symphony.base

import androidx.lifecycle.MutableLiveData

class StateLiveData<T> : MutableLiveData<NetworkResult<out T>>() {}
