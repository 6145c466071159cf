/*
 * Hosts one LoginFragment in a FrameLayout built in code and hands it key-up events and activity
 * results. Whenever the fragment is absent or does not consume an event, the framework's default
 * handling runs instead.
 */
package com.symerex.client.connect.mobile.login

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.ncc.tv.platform.R

/**
 * The sign-in screen that the credentials prompter starts: it hosts [LoginFragment] and passes it
 * the Back key and the results of the screens it opens.
 */
class LoginActivity : FragmentActivity() {

    /**
     * This looks the fragment up by tag on each access instead of caching it, so it also finds the
     * copy the fragment manager restores after recreation. It is null until onCreate has added it.
     */
    private val loginFragment: LoginFragment?
        get() = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as LoginFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = R.id.login_activity_container
        setContentView(container)
        // Only a fresh start adds the fragment: after recreation the fragment manager restores the
        // tagged fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // commitNow adds the fragment synchronously, so loginFragment finds it as soon as
            // onCreate returns.
            supportFragmentManager.beginTransaction()
                    .add(container.id, LoginFragment(), FRAGMENT_TAG)
                    .commitNow()
        }
    }

    /**
     * The fragment answers first; a missing fragment or a false answer falls through to the
     * default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean =
            loginFragment?.onKeyUp(keyCode, event) == true || super.onKeyUp(keyCode, event)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (loginFragment?.handleOnActivityResult(requestCode, resultCode, data) != true) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "login"
    }
}
