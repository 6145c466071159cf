/*
 * Shared Rx callback that ignores its value and releases PlaybackFlowController's current
 * subscription.
 */
package app.playback.flow;

public final class ResultLogAction implements rx.functions.Action1 {
	public static final ResultLogAction instance = new ResultLogAction();

	@Override
	public void call(Object subscription) {
		PlaybackFlowController.releaseSubscription();
	}
}
