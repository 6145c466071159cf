package com.ncc.tv.platform.playsession;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ncc.tv.platform.playback.MediaSessionRouter;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import app.marketing.playback.PostRollPresenter;
import player.session.MediaSessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the TV, near the end of an episode the player's post-roll offers the next one;
 * Next plays it, Stop ends playback (and the splash comes back).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi",
        shadows = {SessionMetadata.class, SessionMetadata.Controller.class, MediaSessionRouter.Controls.class})
public class TvPostRollTest {

    static {
        Start.startServer();
    }

    /** A link of the app's own (tvplatform://tv/...), as Android hands it to the running TV activity. */
    private static void link(TvMainActivity tv, String link) throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform://tv/" + link), tv, TvMainActivity.class));
        TvScreens.settle(tv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TvScreens.settle(tv);
    }

    private static String playing() {
        MediaSessionHolder holder = MediaSessionHolder.getInstance();
        ContentData content = holder.getCurrentRequest() != null ? holder.getCurrentRequest().getContentData() : null;
        return content != null ? content.id : null;
    }

    /** Plays on to the last seconds of the episode, until the post-roll shows. */
    private static PostRollPresenter postRollAtTheEnd(TvMainActivity tv) throws InterruptedException {
        link(tv, "fast_forward?duration=2690");
        PostRollPresenter postRoll = tv.player.postRollPresenter;
        for (int i = 0; i < 20 && !postRoll.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            TvScreens.settle(tv);
        }
        return postRoll;
    }

    @Test
    public void postRollPlaysTheNextEpisodeOrStops() throws Exception {
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        link(tv, "play?ref_type=vod&ref_id=ep-night-101");
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> "ep-night-101".equals(playing())));

        PostRollPresenter postRoll = postRollAtTheEnd(tv);
        assertTrue(postRoll.isShowing());
        assertEquals("ep-night-102", tv.player.getNextEpisodeInfo().nextEpisode.id);
        postRoll.nextButton.performClick();
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> "ep-night-102".equals(playing())));
        assertTrue(!postRoll.isShowing());

        // Stop on the next post-roll ends playback: the splash is back behind the menu
        postRollAtTheEnd(tv);
        assertTrue(postRoll.isShowing());
        ((android.view.ViewGroup) postRoll.view).getChildAt(3).performClick();
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> tv.player.splashView.getVisibility() == View.VISIBLE));
        assertTrue(!postRoll.isShowing());
    }
}
