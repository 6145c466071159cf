package app.marketing;

import androidx.fragment.app.FragmentActivity;

import app.mainmenu.PlaybackSession;

/**
 * A TV playback session bound to the activity it runs in; playback helpers show their dialogs and
 * toasts on that activity.
 */
public abstract class ActivitySession extends PlaybackSession {
    public FragmentActivity activity;
}
