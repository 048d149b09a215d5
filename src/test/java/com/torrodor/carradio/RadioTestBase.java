package com.torrodor.carradio;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.torrodor.carradio.activities.HomeActivity;
import com.torrodor.carradio.host.Host;
import com.torrodor.carradio.services.BKDMobileMediaBrowserService;
import com.torrodor.carradio.stubs.RadioServer;
import com.torrodor.carradio.utils.AppController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against the back end's stand-in on the port of R.string.server_url, as a new
 * device with its own ANDROID_ID, so no test sees another's favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public abstract class RadioTestBase {

    protected RadioServer server;
    protected String deviceId;
    protected BKDMobileMediaBrowserService service;
    protected ActivityController<HomeActivity> controller;

    @Before
    public void startServerAndDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = RadioServer.start(Uri.parse(context.getString(R.string.server_url)).getPort());
        // Static state of the app outlives a test in Robolectric's shared class loader.
        BKDMobileMediaBrowserService.activityAlreadyStarted = false;
        AppController.shallCallGetFavCountries = false;
        AppController.setCurrentChannel(null);
        AppController.setParsedCurrentMetadata(null);
        deviceId = "test-" + UUID.randomUUID();
        service = Host.prepareDevice(deviceId);
    }

    @After
    public void stopServer() {
        try {
            if (controller != null) controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * Makes the countries favourites of this device on the server, as the options screen does.
     */
    protected void favourCountries(String... countryIds) throws Exception {
        for (String id : countryIds) {
            api("method", "addRemoveCountryFav", "device_id", deviceId, "country_id", id);
        }
    }

    /**
     * Posts a call to the stand-in's API and returns its HTTP status.
     */
    protected int api(String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        Context context = RuntimeEnvironment.getApplication();
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + "api.php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }

    /**
     * Launches HomeActivity and waits until a station shows, or only for the countries request
     * when the device has no favourite country.
     */
    protected HomeActivity launchHome() {
        controller = Host.launch();
        HomeActivity activity = controller.get();
        TextView frequency = activity.findViewById(R.id.tv_running_frequency);
        waitFor(() -> frequency.getText().length() > 0, 60_000);
        return activity;
    }

    protected static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        return Host.idleUntil(condition, timeoutMillis);
    }

    protected static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        return (T) ReflectionHelpers.getField(owner, name);
    }
}
