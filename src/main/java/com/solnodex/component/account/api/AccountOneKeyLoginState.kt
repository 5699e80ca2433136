/*
 * Models one-key login as a closed set of states: payload-free steps are singleton objects and
 * outcomes are data classes carrying a message, token or flag, so a `when` can cover every case.
 */
package com.solnodex.component.account.api

/**
 * One-key login state transfer object.
 */
sealed class AccountOneKeyLoginState {
  object Idle : AccountOneKeyLoginState()
  object Loading : AccountOneKeyLoginState()
  object AuthPageShown : AccountOneKeyLoginState()
  object OtherLogin : AccountOneKeyLoginState()
  object UserCanceled : AccountOneKeyLoginState()

  data class LoginSuccess(
    val message: String,
    val needFillPersonalInfo: Boolean
  ) : AccountOneKeyLoginState()

  data class Error(val message: String) : AccountOneKeyLoginState()
  data class TokenSuccess(val token: String) : AccountOneKeyLoginState()
  /**
   * serverErrorMsg defaults to null, so this state can be created with no server message.
   */
  data class DynaApiError(val serverErrorMsg: String? = null) : AccountOneKeyLoginState()
}
