package app.client.base.shared.core

/** Log tags of the shared on-demand screens. */
object LogTags {
    const val TAG = "SubNavigation"
}
