package app.toast

import androidx.fragment.app.DialogFragment

/**
 * Base of the screens shown as dialog fragments (the menu screens).
 */
abstract class BaseDialogFragment : DialogFragment()
