/*
 * Robolectric tests of HomeActivity's favourite-station slots. A long press stores the tuned
 * station in an empty slot or clears a filled one, and a tap plays the station in that slot. Slots
 * from index 8 on store only with premium, and the billing query at start clears premium. The
 * adapter's list is read as the model of the slots, and each slot's view is taken from the
 * RecyclerView.
 */
package com.torrodor.carradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.torrodor.carradio.activities.HomeActivity;
import com.torrodor.carradio.base.SimpleRecyclerViewAdapter;
import com.torrodor.carradio.beans.response_beans.GetStationListBean;
import com.torrodor.carradio.host.Host;
import com.torrodor.carradio.utils.AppController;
import com.torrodor.carradio.utils.BillingManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FavouriteStationsTest extends RadioTestBase {

    @Test
    public void longPressStoresAndRemovesAndATapPlays() throws Exception {
        favourCountries("1");
        // The back end's position is 1-based, so position 2 appears as adapter index 1.
        api("method", "addRemoveStationFav", "device_id", deviceId, "country_id", "1", "station_id", "103", "position", "2");
        HomeActivity activity = launchHome();
        assertTrue(waitFor(() -> "103".equals(slots(activity).get(1).getStation_id()), 5_000));

        // A long press on empty slot 0 stores the tuned station, which the test expects to be 101.
        slot(activity, 0).performLongClick();
        assertTrue(waitFor(() -> "101".equals(slots(activity).get(0).getStation_id()), 5_000));
        // Gives the adapter time to rebind the slot before its name text is read.
        Host.idle(200);
        assertEquals("Radio Nord", ((TextView) slot(activity, 0).findViewById(R.id.tv_fav_station_name)).getText().toString());

        slot(activity, 1).performClick();
        assertTrue(waitFor(() -> text(activity, R.id.tv_running_frequency).equals("94.7"), 5_000));
        ExoPlayer player = field(activity, "exoPlayer");
        assertTrue(player.getCurrentMediaItem().localConfiguration.uri.getPath().contains("103"));

        // A long press on the filled slot clears only that slot; station 103 stays in slot 1.
        slot(activity, 0).performLongClick();
        assertTrue(waitFor(() -> slots(activity).get(0).getStation_id() == null, 5_000));
        assertEquals("103", slots(activity).get(1).getStation_id());
    }

    @Test
    public void pastSlotEightOnlyPremiumStores() throws Exception {
        favourCountries("1");
        HomeActivity activity = launchHome();
        assertTrue(waitFor(() -> slots(activity).size() == 16, 5_000));
        Host.idle(200);

        // Index 8 is the ninth slot, the first one beyond the unpaid limit.
        slot(activity, 8).performLongClick();
        Host.idle(500);
        assertEquals(activity.getString(R.string.paid_version_only_16_favorite_stations), ShadowToast.getTextOfLatestToast());
        // Refused in the app, so no add-or-remove request was started.
        assertNull(field(activity, "callAddRemoveFavStation"));
        assertNull(slots(activity).get(8).getStation_id());

        AppController.getInstance().setPremium(true);
        slot(activity, 8).performLongClick();
        assertTrue(waitFor(() -> "101".equals(slots(activity).get(8).getStation_id()), 5_000));
    }

    @Test
    public void billingIsAskedAtStartAndTheAppStaysUnpaid() throws Exception {
        favourCountries("1");
        // Premium is set before launch so the test can see the start-up billing query report not
        // owned and clear it.
        AppController.getInstance().setPremium(true);
        HomeActivity activity = launchHome();
        assertTrue(waitFor(() -> !AppController.getInstance().isPremium(), 5_000));
        // HomeActivity must be the listener that billing results reach.
        assertSame(activity, field(BillingManager.getInstance(activity), "billingManagerListener"));
    }

    private static List<GetStationListBean.DataBean> slots(HomeActivity activity) {
        SimpleRecyclerViewAdapter<GetStationListBean.DataBean, ?> adapter = field(activity, "mAdapterFavStations");
        return adapter.getList();
    }

    private static View slot(HomeActivity activity, int position) {
        RecyclerView favourites = activity.findViewById(R.id.rv_fav_stations);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // works only for slots on screen.
        return favourites.findViewHolderForAdapterPosition(position).itemView;
    }
}
