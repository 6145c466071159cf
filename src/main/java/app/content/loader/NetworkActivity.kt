package app.content.loader

/**
 * An activity that can rebuild itself in place when the internet comes back and nobody is signed in.
 */
interface NetworkActivity {
    fun restart()
}
