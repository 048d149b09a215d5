/*
 * Tests the app's MediaBrowserService as a car head unit uses it: browsing the root and a country,
 * sending transport commands and media button events, and the foreground notification. A @Before
 * method rewires the framework session's two binders with dynamic proxies. Commands from a
 * controller then reach the session callback, and session events reach the registered controllers.
 * browse opens a fresh MediaBrowserCompat, subscribes to one media id and waits for the children.
 * headUnit builds a controller on the service's token. last and actions read back the
 * notification, and each test checks what HomeActivity or the service shows afterwards.
 */
package com.torrodor.carradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.torrodor.carradio.activities.HomeActivity;
import com.torrodor.carradio.beans.response_beans.GetStationListBean;
import com.torrodor.carradio.services.BKDMobileMediaBrowserService;
import com.torrodor.carradio.utils.CountryManager;
import com.torrodor.carradio.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaBrowserServiceTest extends RadioTestBase {

    /**
     * Media id of the browse root; its children are the favourite countries.
     */
    private static final String ROOT = "car_radio_media_root_id";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Connects as a head unit does and returns the children of the given media id. */
    private List<MediaBrowserCompat.MediaItem> browse(String parentId) {
        // Passes no root hints; the empty ConnectionCallback is enough because connection is
        // polled below.
        MediaBrowserCompat browser = new MediaBrowserCompat(app,
                new ComponentName(app, BKDMobileMediaBrowserService.class), new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        // connect is asynchronous, so isConnected is polled for up to 5 s.
        assertTrue(waitFor(browser::isConnected, 5_000));
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // A one-element array lets the anonymous callback set a flag that the polling lambda can
        // read.
        boolean[] loaded = {false};
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String id, List<MediaBrowserCompat.MediaItem> children) {
                items.addAll(children);
                loaded[0] = true;
            }
        });
        // Fails if no children arrive within 10 s; items is filled by the callback.
        assertTrue(waitFor(() -> loaded[0], 10_000));
        // Each browse disconnects, so repeated calls always use a new connection.
        browser.disconnect();
        return items;
    }

    /**
     * Android's session service, which Robolectric lacks: carries a controller's commands to the
     * service's session callback and the session's events to the controllers registered on it.
     */
    @Before
    public void routeSessionAsAndroidDoes() throws Exception {
        // The service's compat session; the framework MediaSession inside it is what gets rewired.
        MediaSessionCompat compat = field(service, "mediaSession");
        MediaSession session = (MediaSession) compat.getMediaSession();
        // The session's callback stub, whose on* methods the controller proxy calls by name.
        Object callback = field(session, "mCbStub");
        // The real controller binder, kept so calls that are not commands still reach it.
        Object controller = session.getSessionToken().getBinder();
        Object extra = field(compat, "mImpl");
        // The compat session's extra controller callbacks, which events are broadcast to.
        RemoteCallbackList<IInterface> controllers = field(extra, "mExtraControllerCallbacks");
        ClassLoader loader = session.getClass().getClassLoader();
        // Every controller built from this token afterwards talks to the proxy, so headUnit must
        // be called after this @Before runs.
        ReflectionHelpers.setField(session.getSessionToken(), "mBinder", proxy(loader, "ISessionController", controller, (m, a) -> {
            // Maps a controller method to the callback name, for example sendCustomAction becomes
            // onCustomAction and play becomes onPlay.
            String command = m.getName().replaceFirst("^send", "");
            String name = "on" + Character.toUpperCase(command.charAt(0)) + command.substring(1);
            for (Method target : callback.getClass().getMethods()) {
                // A target must match by name and take two more parameters than the controller
                // passed, for the pid and uid inserted below; onMediaButton is exempt because its
                // arguments are rebuilt.
                if (!target.getName().equals(name) || (target.getParameterCount() != a.length + 2 && !name.equals("onMediaButton"))) continue;
                // Keeps the controller's first argument first, then this process's pid and uid, as
                // if the call came from here.
                List<Object> args = new ArrayList<>(Arrays.asList(a[0], Process.myPid(), Process.myUid()));
                if (name.equals("onMediaButton")) {
                    // The KeyEvent is wrapped in an ACTION_MEDIA_BUTTON intent, followed by 0 and
                    // null.
                    args.addAll(Arrays.asList(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (KeyEvent) a[1]), 0, null));
                } else args.addAll(Arrays.asList(a).subList(1, a.length));
                target.invoke(callback, args.toArray());
                // Boolean commands such as the media button report true; all others return null.
                return m.getReturnType() == boolean.class ? true : null;
            }
            // With no matching callback method, the call goes to the real controller binder
            // unchanged.
            return m.invoke(controller, a);
        }));
        Object sessionBinder = field(session, "mBinder");
        ReflectionHelpers.setField(session, "mBinder", proxy(loader, "ISession", sessionBinder, (m, a) -> {
            // Only sendEvent is intercepted; every other session call passes straight through.
            if (!m.getName().equals("sendEvent")) return m.invoke(sessionBinder, a);
            // Walks the callbacks from the last down to index 0. finishBroadcast must follow
            // beginBroadcast even if the list is empty.
            for (int i = controllers.beginBroadcast() - 1; i >= 0; i--) {
                IInterface cb = controllers.getBroadcastItem(i);
                // The callback's class is only known at run time, so onEvent is looked up by
                // reflection.
                cb.getClass().getMethod("onEvent", String.class, Bundle.class).invoke(cb, a[0], a[1]);
            }
            controllers.finishBroadcast();
            return null;
        }));
    }

    private interface Call {
        Object invoke(Method method, Object[] args) throws Exception;
    }

    /**
     * Loads the framework interface through the session's own class loader, so the proxy fits the
     * field it replaces.
     */
    private static Object proxy(ClassLoader loader, String name, Object original, Call call) throws Exception {
        Class<?> type = Class.forName("android.media.session." + name, true, loader);
        return Proxy.newProxyInstance(loader, new Class<?>[]{type}, (p, m, a) ->
                m.getDeclaringClass() == type ? call.invoke(m, a == null ? new Object[0] : a) : m.invoke(original, a));
    }

    private MediaControllerCompat headUnit() {
        // Built on the service's token, whose binder the @Before already replaced.
        return new MediaControllerCompat(app, service.getSessionToken());
    }

    private String waitForStation(HomeActivity home, String name) {
        // The timeout result is ignored; the caller's assertEquals then reports the station
        // actually shown.
        waitFor(() -> name.equals(text(home, R.id.tv_fm_type)), 5_000);
        return text(home, R.id.tv_fm_type);
    }

    @Test
    public void rootListsTheFavouriteCountriesFetchedOnceThenFromTheCache() throws Exception {
        favourCountries("1", "2");
        assertTrue(browse(ROOT).isEmpty()); // no device id stored yet
        PrefUtils.getInstance().setAndroidId(deviceId); // stored by HomeActivity on the device's first start
        // With the device id stored, the root lists both favourite countries.
        List<MediaBrowserCompat.MediaItem> countries = browse(ROOT);
        assertEquals(2, countries.size());
        assertEquals("car_radio_media_favorite_country_id_1", countries.get(0).getMediaId());
        assertEquals("France", countries.get(1).getDescription().getTitle().toString());
        assertTrue(countries.get(0).isBrowsable());
        // The first successful browse leaves two countries in CountryManager's list.
        assertEquals(2, CountryManager.getInstance(app).getListFavoriteCountries().size());

        // A third favourite is added after the fetch, yet the root still lists two, so it is
        // served from the cache.
        favourCountries("3");
        assertEquals(2, browse(ROOT).size());
    }

    @Test
    public void browsingACountryListsPlayableStationsAndOpensHomeOnce() {
        // No favourites are set here; browsing country 1 still lists its five stations.
        List<MediaBrowserCompat.MediaItem> stations = browse("car_radio_media_favorite_country_id_1");
        assertEquals(5, stations.size());
        MediaBrowserCompat.MediaItem first = stations.get(0);
        assertTrue(first.isPlayable());
        assertEquals("Radio Nord", first.getDescription().getTitle().toString());
        assertEquals("1", first.getDescription().getExtras().getString("countryId"));
        assertEquals("101", first.getDescription().getExtras().getString("stationId"));
        // Browsing a country starts HomeActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // The static flag records that start, so the second browse starts nothing.
        assertTrue(BKDMobileMediaBrowserService.activityAlreadyStarted);

        assertEquals(3, browse("car_radio_media_favorite_country_id_2").size());
        // getNextStartedActivity consumes each started intent, so null means no new start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void transportCommandsReachHomeAndTheFastForwardKeySwapsSkipTargets() throws Exception {
        favourCountries("1");
        // Makes station 103 country 1's favourite at position 1.
        api("method", "addRemoveStationFav", "device_id", deviceId, "country_id", "1", "station_id", "103", "position", "1");
        HomeActivity home = launchHome();
        assertEquals("Radio Nord", text(home, R.id.tv_fm_type));
        MediaControllerCompat unit = headUnit();
        MediaControllerCompat.TransportControls controls = unit.getTransportControls();
        CheckBox playPause = home.findViewById(R.id.cb_play_pause);

        controls.pause();
        assertTrue(waitFor(() -> !playPause.isChecked(), 3_000));
        controls.play();
        assertTrue(waitFor(playPause::isChecked, 3_000));
        // A play/pause key goes through the onMediaButton path of the proxy and toggles the box
        // off.
        unit.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(waitFor(() -> !playPause.isChecked(), 3_000));
        controls.play();
        assertTrue(waitFor(playPause::isChecked, 3_000));

        // By default skip walks the favourites and fast-forward the stations.
        controls.skipToNext();
        // From Radio Nord, skip lands on the favourite 103, Jazz Kanal.
        assertEquals("Jazz Kanal", waitForStation(home, "Jazz Kanal"));
        controls.fastForward();
        // Fast-forward moves along the dial to the next station, Stadt Radio, and rewind steps
        // back.
        assertEquals("Stadt Radio", waitForStation(home, "Stadt Radio"));
        controls.rewind();
        assertEquals("Jazz Kanal", waitForStation(home, "Jazz Kanal"));

        // The preference swaps the keys, so skip now walks the stations and fast-forward the
        // favourites.
        PrefUtils.getInstance().setUseFFKeyForNextFavorite(true);
        controls.skipToNext();
        assertEquals("Stadt Radio", waitForStation(home, "Stadt Radio"));
        controls.skipToPrevious();
        assertEquals("Jazz Kanal", waitForStation(home, "Jazz Kanal"));
        controls.skipToPrevious();
        // Two steps back from Stadt Radio: Jazz Kanal, then Klassik Welle.
        assertEquals("Klassik Welle", waitForStation(home, "Klassik Welle"));
        controls.fastForward();
        // Fast-forward now jumps to the only favourite, Jazz Kanal.
        assertEquals("Jazz Kanal", waitForStation(home, "Jazz Kanal"));
        // The fast-forward key takes the skip path, so it now walks the stations too.
        unit.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        assertEquals("Stadt Radio", waitForStation(home, "Stadt Radio"));
    }

    @Test
    public void playFromMediaIdLoadsTheOtherCountryAndPlaysTheStation() throws Exception {
        favourCountries("1", "2");
        HomeActivity home = launchHome();
        assertEquals("Radio Nord", text(home, R.id.tv_fm_type));
        Bundle extras = new Bundle();
        extras.putString("countryId", "2");
        extras.putString("stationId", "202");
        // The media id is the service's station prefix plus the station id; the extras name
        // country 2.
        headUnit().getTransportControls().playFromMediaId(BKDMobileMediaBrowserService.CAR_RADIO_MEDIA_STATION_ID + "202", extras);
        assertEquals("Onde Rock", waitForStation(home, "Onde Rock"));
        // Country 2 was loaded before tuning, since 202's frequency 95.2 shows.
        assertEquals("95.2", text(home, R.id.tv_running_frequency));
        assertEquals("202", ((GetStationListBean.DataBean) field(home, "currentChannel")).getStation_id());
        assertTrue(((CheckBox) home.findViewById(R.id.cb_play_pause)).isChecked());

        // A head unit's tap on a listed station sends its media id alone.
        browse("car_radio_media_favorite_country_id_1");
        headUnit().getTransportControls().playFromMediaId(BKDMobileMediaBrowserService.CAR_RADIO_MEDIA_STATION_ID + "103", null);
        assertEquals("Jazz Kanal", waitForStation(home, "Jazz Kanal"));
    }

    @Test
    public void firstPlayPostsTheForegroundNotificationAndPauseSwapsInPlay() throws Exception {
        favourCountries("1");
        HomeActivity home = launchHome();
        MediaControllerCompat.TransportControls controls = headUnit().getTransportControls();
        controls.play();
        // The first play puts the service in the foreground with a notification.
        assertTrue(waitFor(() -> shadowOf(service).getLastForegroundNotification() != null, 3_000));
        // Three actions, the middle one Pause while playing.
        assertEquals("Previous station,Pause,Next station", String.join(",", actions(last())));
        assertEquals("Radio Nord", last().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // HomeActivity passes each ICY title on so; this is the stream's first.
        Bundle metadata = new Bundle();
        metadata.putString("metadata", "Northern Lights - Harbour Song");
        // The custom action carries the title under the key "metadata".
        controls.sendCustomAction("updateMetadata", metadata);
        assertTrue(waitFor(() -> "Northern Lights - Harbour Song".contentEquals(last().extras.getCharSequence(Notification.EXTRA_TITLE, "")), 3_000));
        // Refreshes of the notification keep FLAG_ONLY_ALERT_ONCE set.
        assertTrue("a refresh alerts no more", (last().flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        // The logo arrives later and rebuilds the notification as playing.
        assertTrue(waitFor(() -> last().getLargeIcon() != null, 5_000));

        controls.pause();
        // Pausing swaps the middle action to Play; index 1 stays readable because actions pads a
        // missing notification.
        assertTrue(waitFor(() -> "Play".equals(actions(last())[1]), 3_000));
        assertEquals("Radio Nord", last().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(((CheckBox) home.findViewById(R.id.cb_play_pause)).isChecked());
    }

    private Notification last() {
        // Prefers the notification posted under id 171717; before one exists, falls back to the
        // service's last foreground notification.
        Notification n = shadowOf((android.app.NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(171717);
        return n != null ? n : shadowOf(service).getLastForegroundNotification();
    }

    private static String[] actions(Notification n) {
        // Returns three nulls instead of throwing, so polls such as
        // "Play".equals(actions(last())[1]) just keep waiting.
        if (n == null || n.actions == null) return new String[3];
        String[] titles = new String[n.actions.length];
        for (int i = 0; i < titles.length; i++) titles[i] = n.actions[i].title.toString();
        return titles;
    }
}
