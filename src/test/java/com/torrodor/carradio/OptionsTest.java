/*
 * Tests OptionsActivity opened from home's settings icon, and how its choices reach HomeActivity
 * on return. openOptions and reopenOptions start the options screen from the intent home fired,
 * with home paused first. backHome finishes the options screen and resumes home, so every opening
 * is paired with a backHome. Checks go to PrefUtils, home's views, the stub server's Mailjet
 * record and AppController's flags.
 */
package com.torrodor.carradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrodor.carradio.activities.HomeActivity;
import com.torrodor.carradio.activities.OptionsActivity;
import com.torrodor.carradio.utils.AppController;
import com.torrodor.carradio.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class OptionsTest extends RadioTestBase {

    /**
     * Kept across reopenings so backHome can resume the same instance.
     */
    private HomeActivity home;
    private ActivityController<OptionsActivity> options;

    /**
     * Starts home with Germany as favourite and opens the options screen from its settings icon.
     */
    private OptionsActivity openOptions() throws Exception {
        favourCountries("1");
        home = launchHome();
        return reopenOptions();
    }

    private OptionsActivity reopenOptions() {
        // The click fires an intent that Robolectric records instead of starting the activity.
        home.findViewById(R.id.iv_setting).performClick();
        // Home is paused before options is built, matching the platform's order.
        controller.pause();
        // Builds options from the exact intent home sent; setup drives it through create, start
        // and resume.
        options = Robolectric.buildActivity(OptionsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Runs the tasks options posted to the main looper while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return options.get();
    }

    /**
     * Back closes the options screen and home resumes.
     */
    private void backHome() {
        options.get().findViewById(R.id.iv_back).performClick();
        // The back icon finishes the activity; its lifecycle is then ended by hand.
        assertTrue(options.get().isFinishing());
        options.pause().stop().destroy();
        // Resuming home is when it applies the settings changed on the options screen.
        controller.resume();
    }

    private static int countries(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_countries);
        // An adapter that is not yet set counts as zero countries.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static Dialog dialogFrom(View button) {
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idles so the dialog's posted work runs before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void settingsAreSavedAndShowOnTheHomeScreen() throws Exception {
        OptionsActivity activity = openOptions();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_station_logo).getVisibility());
        // Shows the version name.
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        activity.findViewById(R.id.toggle_ampm).performClick();
        activity.findViewById(R.id.toggle_logo).performClick();
        ((Spinner) activity.findViewById(R.id.spinner_colors)).setSelection(7);
        // rb_key_ff sets the fast-forward preference to true, and rb_key_next sets it back to
        // false.
        activity.findViewById(R.id.rb_key_ff).performClick();
        // Lets the posted selection listener run so the colour is saved.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Red", PrefUtils.getInstance().getSelectedColor());
        assertTrue(PrefUtils.getInstance().getUseFFKeyForNextFavorite());
        activity.findViewById(R.id.rb_key_next).performClick();
        assertFalse(PrefUtils.getInstance().getUseFFKeyForNextFavorite());
        backHome();

        TextView time = home.findViewById(R.id.tv_time);
        // Unchecking toggle_ampm gives a 12-hour clock such as "09:05 PM".
        assertTrue(waitFor(() -> time.getText().toString().matches("\\d\\d:\\d\\d [AP]M"), 2000));
        // Cleared text must come back, proving the clock still updates.
        time.setText("");
        assertTrue(waitFor(() -> time.length() > 0, 3000));
        // Home has resumed twice, and its clock still ticks once a second.
        int[] ticks = {0};
        time.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { ticks[0]++; }
        });
        // In 5 s of looper time one clock makes about five updates; a second running clock would
        // double that and break the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue("ticks in 5 s: " + ticks[0], ticks[0] <= 5);
        // The colour chosen as Red tints the station name.
        assertEquals(home.getResources().getColor(R.color.color_red_light),
                ((TextView) home.findViewById(R.id.tv_fm_type)).getCurrentTextColor());
        home.findViewById(R.id.iv_next_station).performClick();
        // The next station, 91.3, shows no logo because toggle_logo turned it off.
        assertTrue(waitFor(() -> text(home, R.id.tv_running_frequency).equals("91.3"), 5000));
        assertEquals(View.GONE, home.findViewById(R.id.iv_station_logo).getVisibility());

        // After turning off toggle_clock, home hides tv_time once resumed.
        reopenOptions().findViewById(R.id.toggle_clock).performClick();
        backHome();
        assertEquals(View.GONE, home.findViewById(R.id.tv_time).getVisibility());
    }

    @Test
    public void countriesToggleFavouritesOnTheServerAndHomeReloads() throws Exception {
        OptionsActivity activity = openOptions();
        // Home starts with its single favourite.
        assertEquals(1, countries(home));
        // The options list shows three countries once they are fetched, and its waiting label
        // hides.
        assertTrue(waitFor(() -> countries(activity) == 3, 5000));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_please_wait_countries).getVisibility());

        RecyclerView list = activity.findViewById(R.id.rv_countries);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_country).performClick();
        // Tapping a country on the options screen sets shallCallGetFavCountries, so home refetches
        // its favourites when resumed and shows two.
        assertTrue(waitFor(() -> AppController.shallCallGetFavCountries, 5000));
        backHome();
        assertTrue(waitFor(() -> countries(home) == 2, 5000));
    }

    @Test
    public void askForStationNeedsANameThenSendsTheRequest() throws Exception {
        OptionsActivity activity = openOptions();
        assertTrue(waitFor(() -> countries(activity) == 3, 5000));
        Dialog dialog = dialogFrom(activity.findViewById(R.id.btn_ask_for_station));

        // Submitting with no name shows the error and keeps the dialog open.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_error_station_name).getVisibility());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_station_name)).setText("Radio Est");
        ((Spinner) dialog.findViewById(R.id.spinner_countries)).setSelection(1);
        dialog.findViewById(R.id.btn_submit).performClick();
        assertFalse(dialog.isShowing());
        // The request reaches the stub server as one Mailjet message whose text names the station
        // and country.
        assertTrue(waitFor(() -> server.getMailjet().getMessages().size() == 1, 10_000));
        String sent = server.getMailjet().getMessages().get(0).get("TextPart").getAsString();
        assertTrue(sent, sent.contains("'Radio Est' from France"));
        backHome();
    }

    @Test
    public void buyPremiumOpensThePurchaseDialogAndStaysUnpaid() throws Exception {
        OptionsActivity activity = openOptions();
        Dialog dialog = dialogFrom(activity.findViewById(R.id.btn_buy_premium));
        assertNotNull(dialog.findViewById(R.id.btn_buy));
        // Purchases are unavailable here, so the subscription label shows the not-available string
        // and premium stays off.
        assertEquals(activity.getString(R.string.in_app_purchase_not_available),
                ((TextView) dialog.findViewById(R.id.tv_subscription)).getText().toString());
        assertFalse(AppController.getInstance().isPremium());

        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        backHome();
    }
}
