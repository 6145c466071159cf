package com.ncc.tv.platform.tvplayback;

import com.ncc.tv.platform.playback.MediaSessionRouter;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import player.session.MediaSessionHolder;

import static com.ncc.tv.platform.tvplayback.TvChannelsTest.await;
import static com.ncc.tv.platform.tvplayback.TvChannelsTest.link;
import static com.ncc.tv.platform.tvplayback.TvChannelsTest.playing;
import static org.junit.Assert.assertEquals;

/**
 * Channel change: the channel links and voice commands (channel up, channel down,
 * last channel) delivered to the running TV activity while it plays.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})
public class TvChannelLinksTest {

    static {
        Start.startServer();
    }

    private static String playingId() {
        MediaSessionHolder holder = MediaSessionHolder.getInstance();
        return holder.getCurrentRequest() != null ? holder.getCurrentRequest().getContentData().id : null;
    }

    @Test
    public void channelLinksChangeTheLiveChannel() throws Exception {
        TvChannelsTest.buyPackages("sku-basic", "sku-premium");
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        link(tv, "play?ref_type=channel&ref_id=ch-102");
        await(tv, "ch-102");

        link(tv, "channel_up");
        await(tv, "ch-103");
        link(tv, "channel_down");
        await(tv, "ch-102");
        // "last channel" tunes the channel before this one, and back again
        link(tv, "last_channel");
        await(tv, "ch-103");
        link(tv, "last_channel");
        await(tv, "ch-102");

        // a film plays: no channel to change; "last channel" goes back to the channel watched last
        link(tv, "play?ref_type=vod&ref_id=mov-quiet-signal");
        TvScreens.waitFor(tv, 15_000L, () -> "mov-quiet-signal".equals(playingId()));
        link(tv, "channel_up");
        assertEquals("mov-quiet-signal", playingId());
        link(tv, "last_channel");
        await(tv, "ch-102");
    }
}
