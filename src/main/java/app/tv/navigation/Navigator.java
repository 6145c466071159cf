package app.tv.navigation;

/**
 * Moves between the TV screens; {@link app.AppNavigator} is the one in use.
 */
public interface Navigator {
}
