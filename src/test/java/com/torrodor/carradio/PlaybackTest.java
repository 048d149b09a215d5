/*
 * Tests HomeActivity's ExoPlayer handling. It covers which stream of a station plays and the move
 * to the next stream when one fails. It also covers how a DASH, HLS or plain link gets its source,
 * pause and resume at the saved volume, ICY title parsing, audio focus loss, and the report sent
 * when every stream fails. tune favours one country, launches home, waits until the player plays,
 * then taps next. playing reads the current media item's URI. A local HttpServer serves small DASH
 * and HLS manifests, and the stub server's Mailjet record counts the reports.
 */
package com.torrodor.carradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.torrodor.carradio.activities.HomeActivity;
import com.torrodor.carradio.beans.response_beans.GetStationListBean;
import com.torrodor.carradio.stubs.MailjetStub;
import com.torrodor.carradio.stubs.RadioServer;
import com.torrodor.carradio.utils.AppController;
import com.torrodor.carradio.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class PlaybackTest extends RadioTestBase {

    /**
     * A minimal static DASH manifest with one audio representation; the test only checks the
     * manifest type.
     */
    private static final String MPD = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT10S\" minBufferTime=\"PT2S\">"
            + "<Period><AdaptationSet mimeType=\"audio/mp4\"><Representation id=\"a\" bandwidth=\"32000\" codecs=\"mp4a.40.2\">"
            + "<BaseURL>a.mp4</BaseURL></Representation></AdaptationSet></Period></MPD>";
    /**
     * A minimal HLS media playlist with one 10 s segment and an end tag.
     */
    private static final String M3U8 = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\na.mp3\n#EXT-X-ENDLIST\n";

    private HomeActivity activity;
    private ExoPlayer player;

    /** Launches home with the country's first station playing, then taps next the given times. */
    private void tune(String country, int nexts) throws Exception {
        favourCountries(country);
        activity = launchHome();
        player = field(activity, "exoPlayer");
        // Waits up to 15 s for the first station to play before any tap.
        assertTrue(waitFor(player::isPlaying, 15_000));
        // Taps are not awaited; each one moves one station on.
        for (int i = 0; i < nexts; i++) activity.findViewById(R.id.iv_next_station).performClick();
    }

    private String playing() {
        // Throws if no media item is set.
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void theStationsStreamPlaysAndAFailingStreamMovesToTheNext() throws Exception {
        tune("1", 0);
        // The first stream link of the current channel plays, 101.mp3.
        assertEquals(AppController.getCurrentChannel().getFeq_streams().get(0).getStream_link(), playing());
        assertTrue(playing().endsWith("/radio/streams/101.mp3"));
        // Two taps from 101 reach station 103, Jazz Kanal.
        activity.findViewById(R.id.iv_next_station).performClick();
        activity.findViewById(R.id.iv_next_station).performClick();
        assertEquals("Jazz Kanal", text(activity, R.id.tv_fm_type));
        assertTrue(waitFor(() -> player.isPlaying() && playing().endsWith("/radio/streams/103.mp3"), 10_000));
        // A stream index of 1 shows station 103's second stream is the one playing, and no failure
        // dialog appeared.
        assertEquals(1, (int) field(activity, "playingStreamIndexOfStation"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dashHlsAndPlainLinksEachGetTheirSource() throws Exception {
        // Port 0 lets the system choose a free port.
        HttpServer manifests = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        manifests.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // .mpd paths get MPD and .m3u8 paths get M3U8; any other path gets an empty body and a
            // 404 with length -1, meaning no body.
            byte[] body = (path.endsWith(".mpd") ? MPD : path.endsWith(".m3u8") ? M3U8 : "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        manifests.start();
        try {
            tune("1", 0);
            // Uses the stub server's /102/live path, which has no manifest extension, as the plain
            // link.
            String plain = playing().replace("/101.mp3", "/102/live");
            String base = "http://127.0.0.1:" + manifests.getAddress().getPort() + "/live/";
            activity.playExoPlayer(streams(base + "radio.mpd"));
            assertTrue(waitFor(() -> player.getCurrentManifest() instanceof DashManifest, 10_000));
            activity.playExoPlayer(streams(base + "radio.m3u8"));
            assertTrue(waitFor(() -> player.getCurrentManifest() instanceof HlsManifest, 10_000));
            activity.playExoPlayer(streams(plain));
            assertTrue(waitFor(player::isPlaying, 10_000));
            assertEquals(plain, playing());
            // A plain progressive source has no manifest.
            assertNull(player.getCurrentManifest());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            manifests.stop(0);
        }
    }

    private static List<GetStationListBean.DataBean.FeqStreamsBean> streams(String link) {
        // Builds a one-stream list through Gson, filling only stream_link.
        return Arrays.asList(new Gson().fromJson("{\"stream_link\":\"" + link + "\"}", GetStationListBean.DataBean.FeqStreamsBean.class));
    }

    @Test
    public void thePlayPauseBoxAndALogoTapPauseAndCheckingResumesAtTheSavedVolume() throws Exception {
        tune("1", 0);
        CheckBox box = activity.findViewById(R.id.cb_play_pause);
        View overlay = activity.findViewById(R.id.rl_transparent);
        // Unchecking pauses (playWhenReady false) and shows the transparent overlay.
        box.performClick();
        assertFalse(player.getPlayWhenReady());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The volume saved while paused is applied on resume: 40 becomes 0.4f.
        PrefUtils.getInstance().setVolumeLevel(40);
        box.performClick();
        assertTrue(waitFor(player::isPlaying, 5_000));
        assertEquals(0.4f, player.getVolume(), 0.001f);
        assertEquals(View.GONE, overlay.getVisibility());
        // Tapping the logo also pauses, unchecking the box.
        activity.findViewById(R.id.iv_station_logo).performClick();
        assertFalse(box.isChecked());
        assertFalse(player.getPlayWhenReady());
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void theIcyTitleIsParsedAndShown() throws Exception {
        tune("1", 0);
        String song = "Northern Lights - Harbour Song";
        // The title comes from the stub stream and is polled for up to 10 s.
        assertTrue(waitFor(() -> text(activity, R.id.tv_metadata).equals(song), 10_000));
        // What the service's notification and session metadata read.
        assertEquals(song, AppController.getParsedCurrentMetadata());
        // The private parser is called by reflection with IcyInfo's toString output.
        Method parse = HomeActivity.class.getDeclaredMethod("parseIcyInfo", String.class);
        parse.setAccessible(true);
        // A closed text="..." part is joined to the title with a space, giving "Song A Info";
        // without the closing quote the title is kept as is.
        assertEquals("Song A Info", parse.invoke(activity, new IcyInfo(new byte[0], "Song A text=\"Info\"", null).toString()));
        assertEquals("Song A text=\"Info", parse.invoke(activity, new IcyInfo(new byte[0], "Song A text=\"Info", null).toString()));
    }

    @Test
    public void aPermanentFocusLossStopsThePlayerAndARegainLetsItPlayAgain() throws Exception {
        tune("1", 0);
        AudioManager audioManager = activity.getSystemService(AudioManager.class);
        // Robolectric keeps the last focus request, so its listener can be called directly.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audioManager).getLastAudioFocusRequest().listener;
        // A permanent loss leaves the player idle.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        activity.findViewById(R.id.iv_next_station).performClick();
        // Used as a 500 ms pause; the tap after the loss must not start playback.
        waitFor(() -> false, 500);
        assertFalse(player.isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // After focus is regained, a station tap plays again.
        activity.findViewById(R.id.iv_previous_station).performClick();
        assertTrue(waitFor(player::isPlaying, 10_000));
    }

    @Test
    public void whenEveryStreamFailsTheDialogsOkAndCancelEachSendOneReport() throws Exception {
        // Two taps in country 3 reach Radio Muta, whose streams all fail.
        tune("3", 2);
        assertEquals("Radio Muta", text(activity, R.id.tv_fm_type));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 10_000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A 100 ms pause before the OK click.
        waitFor(() -> false, 100);
        dialog.findViewById(R.id.btn_streams_failed_OK).performClick();
        assertFalse(dialog.isShowing());
        MailjetStub mailjet = server.getMailjet();
        assertTrue(waitFor(() -> mailjet.getMessages().size() == 1, 10_000));
        assertTrue(mailjet.getMessages().get(0).get("TextPart").getAsString().contains("'Radio Muta' from Italy"));
        // Shows the dialog again; cancelling it sends a second report.
        activity.showStreamsFailedDialog();
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(waitFor(() -> mailjet.getMessages().size() == 2, 10_000));
        int port = server.getPort();
        server.stop();
        // Restarts the stub on the same port with other credentials.
        server = RadioServer.start(port, "other-key", "other-secret");
        // Sending now returns false; the new stub records nothing and the old record stays at two.
        assertFalse(activity.sendEmailStreamsNotWorking("Radio Muta", "Italy"));
        assertTrue(server.getMailjet().getMessages().isEmpty());
        assertEquals(2, mailjet.getMessages().size());
    }
}
