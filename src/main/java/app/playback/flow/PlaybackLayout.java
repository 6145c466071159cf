/*
 * Hosts the playback fragment in the activity and moves the player container between an inline
 * band and the top of the screen. The status and navigation bar heights are measured once in the
 * constructor, and restoreLayout uses them to pad the main layout. Going inline first sets the
 * container to the inline player height, then waits for the next layout pass before sliding it
 * down and giving the controls holder a top margin. animatePlayerIn slides the container back to y
 * 0 and fades in the recycler view when one is set. The fragment, containers and recyclerView are
 * public fields set from outside, and must be set before the methods that use them run.
 */
package app.playback.flow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.recents.ChannelRouter;
import app.logging.Logger2;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.ncc.tv.platform.R;

import recording.series.RecordingOptions;

/**
 * Layout for the playback experience.
 */
public class PlaybackLayout  implements MobilePlaybackFragment.PlaybackHost{

	/**
	 * Declares no methods and only types the listener field; ErrorDismissListener casts that field
	 * to PlaybackScreen.
	 */
	public interface PlaybackListener {

	}

	public Activity activity;
	public PlaybackListener listener;

	public FrameLayout inlinePlayerContainer;
	public ViewGroup playerContainer;
	public ViewGroup parentContainer;
	public FrameLayout overlayContainer;

	public MobilePlaybackFragment fragment;

	/**
	 * Pixel sizes read from Android system dimension resources in the constructor; each is 0 when
	 * its resource cannot be found.
	 */
	public int statusBarHeight;
	public int navigationBarHeight;

	public RecordingOptions options;
	public RecyclerView recyclerView;

	public View mainLayout;

	public PlaybackLayout(Activity activity, PlaybackListener listener, RecordingOptions recording) {
		this.activity = activity;
		this.mainLayout = activity.findViewById(R.id.main_layout);
		this.listener = listener;

		statusBarHeight = getStatusBarHeight();

		Resources resources = this.activity.getResources();
		// Tablets ask for the landscape variant of the navigation bar height; getIdentifier
		// returns 0 for an unknown name, which the check below turns into 0 px.
		int resourceId = resources.getIdentifier(AppManager.isTablet() ? "navigation_bar_height_landscape" : "navigation_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			navigationBarHeight = resources.getDimensionPixelSize(resourceId);
		} else {
			navigationBarHeight = 0;
		}
		options = recording;
	}

	/**
	 * Does nothing unless the controls view, its holder and a playback controller all exist.
	 * Entering inline mode gives the holder a wrap-content height and a top margin; leaving it
	 * makes the holder fill its parent with children centred vertically.
	 */
	public final void updateInlineLayout(boolean isEnteringInlineMode) {
		if (fragment.controlsView != null && fragment.controlsView.getPlaybackControlsHolder() != null && fragment.playbackController != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			final int screenHeight = displayMetrics.heightPixels;

			RelativeLayout.LayoutParams playerParams;
			if (isEnteringInlineMode) {
				// A quarter of the screen height plus the inline player height, e.g. a 2000 px
				// screen and a 400 px player give (int)(0.25 * 2400) = 600 px.
				int newTopMarginScreenPercentage = (int)(0.25 * (screenHeight + (int)fragment.getResources().getDimension(R.dimen.inline_player_height)));
				playerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				playerParams.topMargin = newTopMarginScreenPercentage;
			} else {
				playerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				((RelativeLayout)fragment.controlsView.getPlaybackControlsHolder()).setGravity(Gravity.CENTER_VERTICAL);
			}

			fragment.controlsView.getPlaybackControlsHolder().setLayoutParams(playerParams);
		}
	}

	/**
	 * The container is resized first, and the slide waits for the next layout pass so it starts
	 * after the new size has been applied. The target y is a quarter of the screen height measured
	 * now, e.g. 2000 px gives 500, animated over 250 ms.
	 */
	public void animatePlayerToInline() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		final int screenHeight = displayMetrics.heightPixels;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int)activity.getResources().getDimension(R.dimen.inline_player_height));
		playerContainer.setLayoutParams(lp);

		playerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removing itself first keeps later layout passes from restarting the slide.
				playerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int topMargin = (int)(0.25 * screenHeight);
				playerContainer.animate().withLayer().y(topMargin).setDuration(250);
				updateInlineLayout(true);
			}
		});
	}

	/**
	 * true locks the activity to sensor landscape; false hands orientation back to
	 * ChannelRouter.restoreOrientation.
	 */
	public void setFullscreen(boolean remove) {
		if (remove) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			ChannelRouter.restoreOrientation(activity);
		}
	}

	/**
	 * Builds but does not start a 250 ms fade of recyclerView from alpha 0 to 1; the view is set
	 * VISIBLE only in the end callback. recyclerView must be non-null, which animatePlayerIn
	 * checks.
	 */
	public final ValueAnimator createFadeInAnimator() {
		ValueAnimator fadeInAnimator = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 1f);
		fadeInAnimator.setDuration(250);
		fadeInAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				recyclerView.setVisibility(View.VISIBLE);
			}
		});

		return fadeInAnimator;
	}

	public final int getStatusBarHeight() {
		Resources resources = activity.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		} else {
			return 0;
		}
	}

	/**
	 * The user end reason and the player_closed detail are written to the shared media stats
	 * before the fragment is asked, so they are recorded even when the back press is not consumed.
	 * Returns true only when a fragment exists and handles the back press, in which case the
	 * recycler view's scroll listeners are also cleared.
	 */
	public boolean onBackPressed() {
		MediaStats mediaStats = Logger2.getInstance().mediaStats;
		MediaStats.EndReason reason = MediaStats.EndReason.USER;
		mediaStats.VideoEndReason = reason.toString();
		mediaStats.VideoEndReasonDetail = "player_closed";
		if (fragment != null && fragment.onBackPressed()) {
			if (recyclerView != null) {
				recyclerView.clearOnScrollListeners();
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Moves the inline player container from the overlay back into parentContainer and hides the
	 * overlay. The parent check skips addView when the container is already a child of
	 * parentContainer. The main layout is then padded with the bar heights measured at
	 * construction.
	 */
	public final void restoreLayout() {
		this.overlayContainer.removeView(this.inlinePlayerContainer);
		this.overlayContainer.setVisibility(View.GONE);
		if (this.inlinePlayerContainer.getParent() != parentContainer) {
			this.parentContainer.addView(inlinePlayerContainer);
		}

		mainLayout.setPadding(0, statusBarHeight, 0, navigationBarHeight);
	}

	/**
	 * On mobile the top padding is read again from the status bar height and the bottom padding
	 * becomes 0. The player then slides to y 0 with the animator's default duration, together with
	 * the recycler fade when a recycler view is set.
	 */
	public final void animatePlayerIn() {

		if(AppManager.isMobile()) {
			View addPadding = mainLayout;
			if (addPadding != null) {
				addPadding.setPadding(0, getStatusBarHeight(), 0, 0);
			}
		}
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(playerContainer, "y", 0f);
		AnimatorSet animSet = new AnimatorSet();
		if(recyclerView != null) {
			animSet.playTogether(objectAnimator, createFadeInAnimator());
		}
		else {
			animSet.play(objectAnimator);
		}
		animSet.start();
	}

}
