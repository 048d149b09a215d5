/*
 * Tests HomeActivity's tuning and volume, each on a new device from RadioTestBase with country "1"
 * favoured, so launchHome returns once a station shows. The tuning test moves the dial by buttons,
 * d-pad key-up events and smooth scrolls of the RecyclerView, and checks each move through
 * assertShows, which polls the running frequency text. The volume test goes through setVolume,
 * then reads the saved preference and the volume of the ExoPlayer taken from the activity by
 * reflection.
 */
package com.torrodor.carradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.torrodor.carradio.activities.HomeActivity;
import com.torrodor.carradio.host.Host;
import com.torrodor.carradio.utils.PrefUtils;

import org.junit.Test;

public class TuneAndVolumeTest extends RadioTestBase {

    @Test
    public void buttonsKeysAndSwipesChangeTheStationAndWrapAtBothEnds() throws Exception {
        favourCountries("1");
        HomeActivity activity = launchHome();
        Host.idle(500);
        activity.findViewById(R.id.iv_next_station).performClick();
        // The dial starts on 87.9, the first station, so one step forward gives 91.3 and one back
        // returns.
        assertShows(activity, "91.3");
        activity.findViewById(R.id.iv_previous_station).performClick();
        assertShows(activity, "87.9");
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertShows(activity, "91.3");
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertShows(activity, "87.9");
        // Past the first station the dial settles in the padding and wraps to the last.
        activity.findViewById(R.id.iv_previous_station).performClick();
        assertShows(activity, "103.6");
        // Past the last one it wraps to the first.
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertShows(activity, "87.9");
        // A swipe that settles in either padding wraps the same way.
        RecyclerView dial = activity.findViewById(R.id.rv_frequencies);
        dial.smoothScrollToPosition(0);
        assertShows(activity, "103.6");
        dial.smoothScrollToPosition(14);
        assertShows(activity, "87.9");
        // Quick taps past the last station stop at the padding's end before the dial wraps.
        activity.findViewById(R.id.iv_previous_station).performClick();
        assertShows(activity, "103.6");
        // assertShows waits only after the seventh tap, so the dial must end on 87.9 and not rest
        // in the padding.
        for (int i = 0; i < 7; i++) activity.findViewById(R.id.iv_next_station).performClick();
        assertShows(activity, "87.9");
    }

    @Test
    public void theVolumeDialogSavesAndAppliesItsValueAndZeroMutes() throws Exception {
        favourCountries("1");
        HomeActivity activity = launchHome();
        // Reads the activity's private exoPlayer field by reflection, as no getter is used.
        ExoPlayer player = field(activity, "exoPlayer");
        setVolume(activity, 40);
        assertEquals(40, PrefUtils.getInstance().getVolumeLevel());
        // A level of 40 is applied as 0.4, the level over 100.
        assertEquals(0.4f, player.getVolume(), 0.001f);
        setVolume(activity, 0);
        assertEquals(0, PrefUtils.getInstance().getVolumeLevel());
        assertEquals(0f, player.getVolume(), 0.001f);
        ImageView icon = activity.findViewById(R.id.iv_volume);
        // getCreatedFromResId names the resource the icon's drawable was made from, so this proves
        // the mute image was set.
        assertEquals(R.drawable.mute_orange2, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static void setVolume(HomeActivity activity, int value) {
        activity.findViewById(R.id.iv_volume).performClick();
        Host.idle(200);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog_Volume");
        SeekBar seekBar = dialog.requireDialog().findViewById(R.id.seek_bar_volume);
        // The dialog must lay the bar out whole on the test's 1024 by 600 landscape screen.
        assertTrue("the seek bar shows whole", seekBar.getWidth() >= 200);
        seekBar.setProgress(value);
        assertEquals(String.valueOf(value), ((TextView) dialog.requireDialog().findViewById(R.id.tv_volume)).getText().toString());
        dialog.requireDialog().cancel();
        Host.idle(200);
    }

    private static void assertShows(HomeActivity activity, String frequency) {
        assertTrue("expected " + frequency + " but was " + text(activity, R.id.tv_running_frequency),
                waitFor(() -> text(activity, R.id.tv_running_frequency).equals(frequency), 5_000));
        // The short idle lets the dial settle, so the next tap or key starts from a stopped dial.
        Host.idle(300);
    }
}
