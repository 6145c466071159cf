/*
 * Bridges media controller state changes to a preview. Each state is first pushed to the emitter.
 * STOPPED then clears the playing flag; PLAYING shows the container, hides the info module images
 * and updates the seek bar. ERROR either restarts the preview with hardware decoding off or
 * completes the emitter. The class reads the owner's parent view, activity reference and preview
 * content, and writes its static hardwareDecodingEnabled flag.
 */
package app.marketing.playback;

import android.app.Activity;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.symerex.client.rest.data.ProgramData;
import com.ncc.tv.platform.R;

import app.playback.model.SessionModel;
import app.media.session.PlaybackSessionController;

import rx.Emitter;

public class PlaybackStateCallback extends MediaControllerCompat.Callback {

    public final PreviewPlaybackController owner;
    public final Emitter emitter;
    public final ViewGroup container;
    public final SeekBar seekBar;
    public final PlaybackSessionController view;
    public final PlaybackConfiguration configuration;
    /**
     * True from a PLAYING state until the next STOPPED or ERROR state.
     */
    public boolean playing = false;

    public PlaybackStateCallback(PreviewPlaybackController owner,
                                 Emitter emitter,
                                 ViewGroup container,
                                 SeekBar seekBar,
                                 PlaybackSessionController view,
                                 PlaybackConfiguration configuration)
    {
        this.owner = owner;
        this.emitter = emitter;
        this.container = container;
        this.seekBar = seekBar;
        this.view = view;
        this.configuration = configuration;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Every state, including those the switch does not handle, is emitted before the switch.
        // Subscribers therefore see it even when it leads to a restart or to completion.
        emitter.onNext(state);
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_STOPPED:
                if (playing) {
                    playing = false;
                }
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                container.setVisibility(View.VISIBLE);
                // Card containers are skipped; for other containers, the landscape and poster
                // images in the owner's parent view are hidden when present.
                if (!(container instanceof DraweeCardView) && owner.parentView != null) {
                    ImageView landscapeImage = (ImageView) owner.parentView.findViewById(R.id.info_module_landscape_image);
                    ImageView posterImage = (ImageView) owner.parentView.findViewById(R.id.info_module_poster_image);
                    if (landscapeImage != null) {
                        landscapeImage.setVisibility(View.GONE);
                    }
                    if (posterImage != null) {
                        posterImage.setVisibility(View.GONE);
                    }
                }
                playing = true;

                if (seekBar != null) {
                    SessionModel request = view.sessionModel;
                    long position = state.getPosition();

                    // The seek bar is only updated when a session model with a program exists and
                    // the position is not negative; PlaybackStateCompat reports -1 for an unknown
                    // position.
                    if (request != null && request.getProgram() != null) {

                        if (position >= 0) {
                            ProgramData dataProgram = request.getProgram();
                            seekBar.setMax((int) dataProgram.duration);
                            // The millisecond position is cast to int and then divided, so 90500
                            // ms gives progress 90; the max is the program duration cast to int.
                            seekBar.setProgress((int) position / 1000);
                            seekBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case PlaybackStateCompat.STATE_ERROR:
                playing = false;
                // The mask reads the int error code as an unsigned 32-bit value, so it can be
                // compared with the long constant below.
                long errorCode = state.getErrorCode() & 0xFFFFFFFFL;
                // On this hardware decoder error, turn hardware decoding off and restart the preview.
                if (configuration.preferredDecoder == PlaybackConfiguration.PreferredDecoder.HARDWARE &&
                        errorCode == 2147614721L) {
                    // The flag is static, so it is shared by all PreviewPlaybackController
                    // instances.
                    PreviewPlaybackController.hardwareDecodingEnabled = false;
                    owner.stopPreview(owner.parentView);
                    // The preview restarts only when the activity reference, parent view and
                    // preview content are all set; otherwise it stays stopped and the emitter is
                    // not completed.
                    if (owner.activityRef != null && owner.parentView != null && owner.previewContent != null) {
                        Activity activity = owner.activityRef.get();
                        owner.startPreview(activity, owner.parentView, owner.previewContent);
                    }
                } else {
                    emitter.onCompleted();
                }

                break;
        }
    }
}
