/*
 * Callback that ignores the login status it receives, casts the presenter's UI fragment interface
 * to AppNavigator and navigates onward after login.
 */
package com.symerex.client.connect.tv.menu

import app.AppNavigator
import app.mainmenu.TabRowPresenter
import com.symerex.client.connect.core.login.LoginStatus

class StartLoginListener(private val presenter: TabRowPresenter) : ((LoginStatus) -> Unit) {
    override fun invoke(status: LoginStatus) {
        (presenter.uiFragmentInterface as AppNavigator).navigateAfterLogin()
    }
}
