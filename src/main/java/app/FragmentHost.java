package app;

/**
 * What a TV module fragment is placed in: the activity that shows it. The TV host activity
 * implements it together with {@link NavHost}.
 */
public interface FragmentHost extends PlaybackStateListener {
}
