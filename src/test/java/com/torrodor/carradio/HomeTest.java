package com.torrodor.carradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrodor.carradio.activities.HomeActivity;
import com.torrodor.carradio.host.Host;

import org.junit.Test;

public class HomeTest extends RadioTestBase {

    @Test
    public void favouriteCountriesShowAsTabsAndTheFirstCountryTunes() throws Exception {
        favourCountries("1", "2");
        HomeActivity activity = launchHome();
        RecyclerView countries = activity.findViewById(R.id.rv_countries);
        assertEquals(2, countries.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_welcome).getVisibility());
        assertEquals("87.9", text(activity, R.id.tv_running_frequency));
        assertEquals("Radio Nord", text(activity, R.id.tv_fm_type));
    }

    @Test
    public void withoutFavouriteCountriesTheWelcomeShowsAndThePlayerHides() {
        controller = Host.launch();
        HomeActivity activity = controller.get();
        assertTrue(waitFor(() -> activity.findViewById(R.id.tv_welcome).getVisibility() == View.VISIBLE, 10_000));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_volume).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_frequencies).getVisibility());
    }
}
