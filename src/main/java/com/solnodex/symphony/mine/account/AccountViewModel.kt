/*
 * A view model that extends BaseViewModel and declares no members of its own.
 */
package com.solnodex.symphony.mine.account

import com.solnodex.symphony.base.BaseViewModel

class AccountViewModel: BaseViewModel() {

}
