/*
 * Tests HomeActivity's home screen from its views and from private fields read with field(...).
 * Each test first sets favourite countries, saved stations, server favourites or play time, then
 * launches home and checks shown text, visibility and adapter lists. The stations helper reads the
 * dial adapter's list, and tapCountry clicks a country tab by adapter position. The last test runs
 * two activity lifecycles one after the other, so the second launch reads what the first saved
 * while it stopped.
 */
package com.torrodor.carradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.torrodor.carradio.activities.HomeActivity;
import com.torrodor.carradio.base.SimpleRecyclerViewAdapter;
import com.torrodor.carradio.beans.response_beans.GetFavCountriesBean;
import com.torrodor.carradio.beans.response_beans.GetStationListBean;
import com.torrodor.carradio.host.Host;
import com.torrodor.carradio.utils.PrefUtils;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

public class HomeTest extends RadioTestBase {

    @Test
    public void favouriteCountriesShowAsTabsAndTheFirstCountryTunes() throws Exception {
        // Favourites are set before launch because home reads them as it starts.
        favourCountries("1", "2");
        HomeActivity activity = launchHome();
        RecyclerView countries = activity.findViewById(R.id.rv_countries);
        // One tab per favoured country, so two favourites give two items.
        assertEquals(2, countries.getAdapter().getItemCount());
        // With at least one favourite the welcome stays hidden, unlike the next test.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_welcome).getVisibility());
        // No station is saved for country 1, so its first station tunes: 87.9, Radio Nord.
        assertEquals("87.9", text(activity, R.id.tv_running_frequency));
        assertEquals("Radio Nord", text(activity, R.id.tv_fm_type));
    }

    @Test
    public void withoutFavouriteCountriesTheWelcomeShowsAndThePlayerHides() {
        controller = Host.launch();
        HomeActivity activity = controller.get();
        // Polled for up to 10 s rather than asserted at once, since the welcome may turn visible
        // after launch returns.
        assertTrue(waitFor(() -> activity.findViewById(R.id.tv_welcome).getVisibility() == View.VISIBLE, 10_000));
        // With no country to play, the volume row and the dial stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_volume).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_frequencies).getVisibility());
    }

    @Test
    public void stationsFillThePaddedDialAndTheSavedStationOfTheCountryIsRestored() throws Exception {
        favourCountries("1");
        HashMap<String, String> saved = new HashMap<>();
        // Maps country "1" to station "103", so home should pick that station instead of the
        // country's first.
        saved.put("1", "103");
        PrefUtils.getInstance().saveLastPlayedStationsOfCountries(saved);
        HomeActivity activity = launchHome();
        List<GetStationListBean.DataBean> dial = stations(activity);
        // The dial is padded to 15 entries: the first station, 101, sits at index 5 and station
        // 105 at index 9.
        assertEquals(15, dial.size());
        // Only these four padding slots are checked, two on each side of the real stations;
        // padding entries carry a null station id.
        for (int i : new int[]{0, 4, 10, 14}) assertNull(dial.get(i).getStation_id());
        assertEquals("101", dial.get(5).getStation_id());
        assertEquals("105", dial.get(9).getStation_id());
        // 94.7 and Jazz Kanal belong to station 103, so the saved station was restored and 101
        // (87.9) was not.
        assertEquals("94.7", text(activity, R.id.tv_running_frequency));
        assertEquals("Jazz Kanal", text(activity, R.id.tv_fm_type));
        assertEquals("Jazz", text(activity, R.id.tv_artist_name));
        assertEquals("Smooth and swing", text(activity, R.id.tv_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_station_logo).getVisibility());
    }

    @Test
    public void aCountryTabLoadsItsStationsAndFavourites() throws Exception {
        favourCountries("1", "2");
        // Stores station 202 as country 2's favourite at position 1 on the server, under this
        // device id, before home starts.
        api("method", "addRemoveStationFav", "device_id", deviceId, "country_id", "2", "station_id", "202", "position", "1");
        HomeActivity activity = launchHome();
        // Position 1 is the second tab, country 2.
        tapCountry(activity, 1);
        // The country's stations arrive after the tap, so the frequency is polled for up to 10 s.
        assertTrue(waitFor(() -> text(activity, R.id.tv_running_frequency).equals("88.4"), 10_000));
        assertEquals("Radio Soleil", text(activity, R.id.tv_fm_type));
        // Index 5 is the first real slot of the padded dial, here country 2's first station, 201.
        assertEquals("201", stations(activity).get(5).getStation_id());
        SimpleRecyclerViewAdapter<GetStationListBean.DataBean, ?> favourites = field(activity, "mAdapterFavStations");
        // Favourite position 1 shows at list index 0, so server positions count from one.
        assertTrue(waitFor(() -> "202".equals(favourites.getList().get(0).getStation_id()), 10_000));
        // The favourites list has at least 16 entries, and the one at index 15 is marked with
        // country "2".
        assertEquals("2", favourites.getList().get(15).getCountry());
    }

    @Test
    public void whatOnStopSavesComesBackOnTheNextStart() throws Exception {
        favourCountries("1", "2");
        // Seeds an earlier total of 5000, so the running total must be at least that.
        PrefUtils.getInstance().setTotalPlaytimeAllSessions(5_000);
        HomeActivity first = launchHome();
        tapCountry(first, 1);
        assertTrue(waitFor(() -> text(first, R.id.tv_running_frequency).equals("88.4"), 10_000));
        // Moves from station 201 (88.4) to 202 (95.2).
        first.findViewById(R.id.iv_next_station).performClick();
        assertTrue(waitFor(() -> text(first, R.id.tv_running_frequency).equals("95.2"), 5_000));
        // Read while the first activity is alive; after destruction the stored total must equal
        // this value exactly.
        long total = field(first, "totalPlayTimeAllSessions");
        assertTrue(total >= 5_000);
        ExoPlayer player = field(first, "exoPlayer");
        // Ends the first activity in the order the platform uses: pause, then stop, then destroy.
        controller.pause().stop().destroy();
        // The playback looper's thread dying shows the ExoPlayer was released.
        assertTrue("the player is released", waitFor(() -> !player.getPlaybackLooper().getThread().isAlive(), 5_000));
        assertEquals(total, PrefUtils.getInstance().getTotalPlaytimeAllSessions());

        HomeActivity second = launchHome();
        assertEquals("95.2", text(second, R.id.tv_running_frequency));
        SimpleRecyclerViewAdapter<GetFavCountriesBean.DataBean, ?> countries = field(second, "mAdapterFavCountries");
        // The first country entry's selected id is "2", the tab last chosen.
        assertEquals("2", countries.getList().get(0).getSelectedId());
        assertEquals(total, (long) field(second, "totalPlayTimeAllSessions"));
    }

    /**
     * Includes the null-id padding entries, so indices match dial positions.
     */
    private static List<GetStationListBean.DataBean> stations(HomeActivity activity) {
        SimpleRecyclerViewAdapter<GetStationListBean.DataBean, ?> adapter = field(activity, "mAdapterStations");
        return adapter.getList();
    }

    /**
     * The view holder must already be laid out; findViewHolderForAdapterPosition returns null
     * otherwise, and the click throws.
     */
    private static void tapCountry(HomeActivity activity, int position) {
        RecyclerView countries = activity.findViewById(R.id.rv_countries);
        countries.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
