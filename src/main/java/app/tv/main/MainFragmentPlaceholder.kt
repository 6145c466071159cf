package app.tv.main

import app.tv.profile.home.ProfileHomeFragment

/**
 * The main page a deep link opens (home, recommendations ...): the home sections, kept with the deep link's flow
 * action. The deep-link handler replaces one on top instead of stacking another.
 */
class MainFragmentPlaceholder : ProfileHomeFragment() {
    override fun getPageName(): String? = "Main"
}
