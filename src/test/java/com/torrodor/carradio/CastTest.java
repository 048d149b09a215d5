/*
 * A Robolectric test checks that starting a cast session hands the playing station to the receiver
 * as live media and stops the local player, and that ending the session starts local playback
 * again.
 */
package com.torrodor.carradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.torrodor.carradio.activities.HomeActivity;
import com.torrodor.carradio.utils.AppController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CastTest extends RadioTestBase {

    @Test
    public void aCastSessionTakesThePlayingStationAndItsEndResumesLocalPlayback() throws Exception {
        SessionManager sessions = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager();
        // Starts with no cast session, so the activity begins playing locally.
        sessions.setCurrentCastSession(null);
        favourCountries("1");
        HomeActivity activity = launchHome();
        ExoPlayer player = field(activity, "exoPlayer");
        assertTrue(waitFor(player::isPlaying, 10_000));

        CastSession session = new CastSession();
        sessions.setCurrentCastSession(session);
        MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
        // The cast media must be the first stream link of the channel that is playing.
        assertEquals(AppController.getCurrentChannel().getFeq_streams().get(0).getStream_link(), media.getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, media.getStreamType());
        assertEquals("The best hits from the north", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        // While the receiver plays, the local player must drop to idle.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());

        // Clearing the session stands for the cast ending; local playback must resume within ten
        // seconds.
        sessions.setCurrentCastSession(null);
        assertTrue(waitFor(player::isPlaying, 10_000));
    }
}
