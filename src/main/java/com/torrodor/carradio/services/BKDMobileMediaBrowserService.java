/*
 * Exposes the car radio as a media browser service with a two-level browse tree: favorite
 * countries at the root and their stations below, both fetched from the server. It also runs a
 * media session whose transport callbacks mostly forward commands as named session events instead
 * of driving a player here. Playback state and a foreground media notification are kept in step,
 * first through createNotification and then through updateNotification. Picasso loads the station
 * logo asynchronously into this class as a Target, and the notification is rebuilt when the logo
 * arrives. The session, builders and logo bitmap are shared across callbacks, and onStop or
 * onDestroy releases the session and sets it to null, so later callbacks check it first.
 */
package com.torrodor.carradio.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torrodor.carradio.R;
import com.torrodor.carradio.activities.HomeActivity;
import com.torrodor.carradio.beans.ApiErrorBean;
import com.torrodor.carradio.beans.response_beans.GetFavCountriesBean;
import com.torrodor.carradio.beans.response_beans.GetStationListBean;
import com.torrodor.carradio.utils.AppController;
import com.torrodor.carradio.utils.CountryManager;
import com.torrodor.carradio.utils.MyToast;
import com.torrodor.carradio.utils.PrefUtils;
import com.torrodor.carradio.utils.ResponseHandler;
import com.torrodor.carradio.utils.UtilMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Implements Picasso's Target so that logo loads land in onBitmapLoaded; the failure and
 * placeholder callbacks do nothing, which leaves the previous logo in place.
 */
public class BKDMobileMediaBrowserService extends MediaBrowserServiceCompat implements Target {

    private static final String TAG = "***** MediaBrowserSrv";
    private static final String CAR_RADIO_EMPTY_MEDIA_ROOT_ID = "car_radio_empty_root_id";
    private static final String CAR_RADIO_MEDIA_ROOT_ID = "car_radio_media_root_id";
    /**
     * Prefix of the browsable media ids of favorite countries; onLoadChildren strips it to recover
     * the numeric country id.
     */
    private static final String CAR_RADIO_MEDIA_FAVORITE_COUNTRY_ID = "car_radio_media_favorite_country_id_";
    /**
     * Prefix of playable station media ids, and of the keys of stationExtras.
     */
    public static final String CAR_RADIO_MEDIA_STATION_ID = "car_radio_media_station_id_";
    private static final String NOTIFICATION_CHANNEL_NAME = "CarRadioNotificationChannel";
    private static final String NOTIFICATION_CHANNEL_ID = "171717";
    private MediaSessionCompat mediaSession;
    private PlaybackStateCompat.Builder playbackStateBuilder;
    private MediaMetadataCompat.Builder metadataBuilder;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Last station logo delivered by Picasso, or null before any arrives; it is read whenever the
     * notification and the session metadata are built.
     */
    private volatile Bitmap bitmapStationLogo;
    private CountryManager countryManager;
    private static final int NOTIFICATION_ID = 171717;
    private static final int REQUEST_CODE = 8888;
    /**
     * Lets onPlay choose between building the foreground notification and rebuilding it;
     * updateNotification does nothing until createNotification sets this.
     */
    private boolean isNotificationCreated = false;
    /**
     * The extras of each station item listed by getCountryStations, by media id, for controllers
     * that send none with a play request.
     */
    private final Map<String, Bundle> stationExtras = new HashMap<>();
    /**
     * Static, so it outlives a single service instance. In car UI mode onPlay does nothing while
     * this is false, and getCountryStations sets it after launching HomeActivity.
     */
    public static boolean activityAlreadyStarted = false;

    /**
     * Transport commands from controllers and from onMediaButtonEvent arrive here; most of them
     * become named session events rather than acting on playback directly.
     */
    private final MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            super.onPlay();

            // In car UI mode, a play request made before HomeActivity has been launched is ignored
            // entirely, so no session state, logo load or notification follows.
            if (UtilMethods.isCarUiMode(getApplicationContext()) && !activityAlreadyStarted) {
                return;
            }

            if (mediaSession != null) {
                mediaSession.setActive(true);
                mediaSession.sendSessionEvent("play", null);
                // The position is always reported as 0, with playback speed 1.
                mediaSession.setPlaybackState(playbackStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, 0, 1).build());
            }

            if (AppController.getCurrentChannel() != null) {
                // The logo arrives later through onBitmapLoaded, which rebuilds the notification
                // with it.
                Picasso.get().load(getString(R.string.server_url) + AppController.getCurrentChannel().getStation_logo()).into(BKDMobileMediaBrowserService.this);
            }

            // The first play builds the notification and makes the service foreground; later plays
            // only rebuild it with the Pause action.
            if (!isNotificationCreated) {
                createNotification();
            } else {
                updateNotification(PlaybackStateCompat.STATE_PLAYING);
            }
        }

        @Override
        public void onPause() {
            super.onPause();

            if (mediaSession != null) {
                mediaSession.sendSessionEvent("pause", null);
                mediaSession.setPlaybackState(playbackStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, 0, 1).build());
                // The rebuilt notification shows Play instead of Pause; it stays posted, because
                // the service is not taken out of the foreground here.
                updateNotification(PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {

            KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (mediaSession != null) {
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            onPause();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            onPlay();
                            break;
                        // Play/pause is not toggled here; it is passed on as a "playPause" session
                        // event without changing the playback state.
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            if(mediaSession != null) {
                                mediaSession.sendSessionEvent("playPause", null);
                            }
                            break;
                        // Next and fast-forward keys both go through onSkipToNext, and previous
                        // and rewind through onSkipToPrevious, so hardware keys never reach
                        // onFastForward or onRewind.
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                            onSkipToNext();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                            onSkipToPrevious();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            onStop();
                            break;
                        default:
                            break;
                    }
                }
            }

            return true;
        }

        @Override
        public void onStop() {
            super.onStop();

            if (mediaSession != null) {
                mediaSession.setPlaybackState(playbackStateBuilder.setState(PlaybackStateCompat.STATE_NONE, 0, 1).build());
                mediaSession.setActive(false);
                mediaSession.release();
                mediaSession = null;
            }

            stopSelf();
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();

            if (mediaSession != null) {
                // With the preference on, skip sends "playNextStation" and fast-forward sends
                // "playNextFavoriteStation"; with it off the two are swapped, and skip back and
                // rewind pair up the same way.
                if (PrefUtils.getInstance().getUseFFKeyForNextFavorite()) {
                    mediaSession.sendSessionEvent("playNextStation", null);
                } else {
                    mediaSession.sendSessionEvent("playNextFavoriteStation", null);
                }
            }
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();

            if (mediaSession != null) {
                if (PrefUtils.getInstance().getUseFFKeyForNextFavorite()) {
                    mediaSession.sendSessionEvent("playPreviousStation", null);
                } else {
                    mediaSession.sendSessionEvent("playPreviousFavoriteStation", null);
                }
            }
        }

        @Override
        public void onFastForward() {
            super.onFastForward();

            if (mediaSession != null) {
                if (PrefUtils.getInstance().getUseFFKeyForNextFavorite()) {
                    mediaSession.sendSessionEvent("playNextFavoriteStation", null);
                } else {
                    mediaSession.sendSessionEvent("playNextStation", null);
                }
            }
        }

        @Override
        public void onRewind() {
            super.onRewind();

            if (mediaSession != null) {
                if (PrefUtils.getInstance().getUseFFKeyForNextFavorite()) {
                    mediaSession.sendSessionEvent("playPreviousFavoriteStation", null);
                } else {
                    mediaSession.sendSessionEvent("playPreviousStation", null);
                }
            }
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            super.onCustomAction(action, extras);


            // Stores the new track text and republishes the notification and metadata as playing;
            // for example, extras with metadata "Song - Artist" make that text the notification
            // title.
            if (action.equalsIgnoreCase("updateMetadata") && (extras.getString("metadata") != null)){

                AppController.setParsedCurrentMetadata(extras.getString("metadata"));
                updateNotification(PlaybackStateCompat.STATE_PLAYING);

            }

            if ((action.equalsIgnoreCase("updateNotification")) && (AppController.getCurrentChannel() != null)){

                // Only reloads the logo; the notification is rebuilt when onBitmapLoaded receives
                // it.
                Picasso.get().load(getString(R.string.server_url) + AppController.getCurrentChannel().getStation_logo()).into(BKDMobileMediaBrowserService.this);

            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {

            // Forwards the caller's extras, or, when they hold no station, the extras of the item
            // with this mediaId. Station items built in getCountryStations carry countryId and
            // stationId in their extras.
            mediaSession.sendSessionEvent("playFromStationId", extras != null && extras.containsKey("stationId") ? extras : stationExtras.get(mediaId));
        }
    };

    /**
     * Creates and registers the session first, because browser clients connect to the token passed
     * to setSessionToken.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Configure the MediaSession
        mediaSession = new MediaSessionCompat(getApplicationContext(), TAG);
        mediaSession.setActive(true);
        // These flags ask the session to receive media buttons and transport controls, which are
        // delivered to mediaSessionCallback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(mediaSessionCallback);

        setSessionToken(mediaSession.getSessionToken());

        playbackStateBuilder = new PlaybackStateCompat.Builder();
        // Advertises the eight transport actions the callback handles; the state itself is set
        // separately on each transition.
        playbackStateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND);

        metadataBuilder = new MediaMetadataCompat.Builder();

        // In car UI mode the session reports STATE_NONE from the start, until a play request is
        // accepted.
        if (UtilMethods.isCarUiMode(getApplicationContext())) {
            mediaSession.setPlaybackState(playbackStateBuilder.setState(PlaybackStateCompat.STATE_NONE, 0, 1).build());
        }

        countryManager = CountryManager.getInstance(this);
    }


    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return new BrowserRoot(CAR_RADIO_MEDIA_ROOT_ID, null);
    }

    /**
     * Answers browse requests on two levels: the root yields favorite countries as browsable
     * items, and any other parent id is read as a country; for example,
     * "car_radio_media_favorite_country_id_42" loads the stations of country 42.
     */
    @Override
    public void onLoadChildren(@NonNull final String parentId, @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Detaching lets the network callbacks below call sendResult later; without it the result
        // would have to be sent before this method returns.
        result.detach();
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<MediaBrowserCompat.MediaItem>();
        Resources r = AppController.getInstance().getResources();

        // The root lists favorite countries from the countryManager cache when it holds any, and
        // otherwise requests them from the server.
        if (parentId.equalsIgnoreCase(CAR_RADIO_MEDIA_ROOT_ID)) {
            if ((countryManager.getListFavoriteCountries() != null) && (countryManager.getListFavoriteCountries().size() > 0)) {
                // We already have the favorite countries
                for (int i = 0; i < countryManager.getListFavoriteCountries().size(); i++) {
                    // Each country becomes a browsable item whose id is the country prefix plus
                    // its country id, shown with the favorite icon.
                    mediaItems.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                            .setMediaId(CAR_RADIO_MEDIA_FAVORITE_COUNTRY_ID + countryManager.getListFavoriteCountries().get(i).getCountry_id())
                            .setTitle(countryManager.getListFavoriteCountries().get(i).getCountries_name())
                            .setIconUri(UtilMethods.resourceToUri(r, R.drawable.ic_favorite))
                            .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
                }

                result.sendResult(mediaItems);
            } else {
                getFavCountries(result, r);
            }

        } else {
            // The part after the favorite country prefix is the country id
            getCountryStations(result, Integer.parseInt(parentId.substring(CAR_RADIO_MEDIA_FAVORITE_COUNTRY_ID.length())));
        }
    }

    /**
     * Requests the station list of one country and turns each station into a playable item,
     * recording the station's extras in stationExtras so that onPlayFromMediaId can recover them.
     */
    private void getCountryStations(final Result<List<MediaBrowserCompat.MediaItem>> result, final int countryId) {
        Log.i(TAG, "getCountryStations called.");

        final List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<MediaBrowserCompat.MediaItem>();

        Map<String, String> param = new HashMap<>();
        param.put("method", "getStationList");
        param.put("country_id", String.valueOf(countryId));

        AppController.getInstance().getApis().getStations(param).enqueue(new ResponseHandler<GetStationListBean>() {
            @Override
            public void onSuccess(GetStationListBean bean) {
                // Only a status of 200 adds items; any other status leaves the list empty.
                if (bean != null && bean.getStatus() == 200) {
                    if (bean.getData().size() > 0) {
                        for (int i = 0; i < bean.getData().size(); i++) {

                            // For station id "7" in country 42, the key is
                            // "car_radio_media_station_id_7" and the bundle holds countryId "42"
                            // and stationId "7"; a station that is listed again replaces its
                            // earlier entry.
                            Bundle b = new Bundle();
                            b.putString("countryId", String.valueOf(countryId));
                            b.putString("stationId", bean.getData().get(i).getStation_id());
                            stationExtras.put(BKDMobileMediaBrowserService.CAR_RADIO_MEDIA_STATION_ID + bean.getData().get(i).getStation_id(), b);

                            mediaItems.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                                    .setMediaId(BKDMobileMediaBrowserService.CAR_RADIO_MEDIA_STATION_ID + bean.getData().get(i).getStation_id())
                                    .setTitle(bean.getData().get(i).getName())
                                    .setIconUri(Uri.parse(bean.getData().get(i).getStation_logo()))
                                    .setExtras(b)
                                    .build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
                        }
                    } else {
                        // The list is not sent from this method; the items, empty or not, are sent
                        // from apiError or onComplete.
                        Toast.makeText(getApplicationContext(), "No stations found", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void apiError(ApiErrorBean bean) {
                if (bean != null) {
                    MyToast.error(getApplicationContext(), bean + "", Toast.LENGTH_LONG, false).show();
                }
                result.sendResult(mediaItems);
            }

            @Override
            public void onComplete(Call<GetStationListBean> call, Throwable t) {
                // Launches HomeActivity the first time any station list request completes while
                // the static flag is false, as a new task because the context here is not an
                // activity.
                if (!activityAlreadyStarted) {
                    Log.i(TAG, "about to start activity from service");
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                    activityAlreadyStarted = true;
                }

                // Sends the items that onSuccess has added by then, or an empty list.
                result.sendResult(mediaItems);
            }

            @Override
            public void statusCode(int code) throws Exception {
                super.statusCode(code);

                if (code == 204) {
                    MyToast.error(getApplicationContext(), "No frequency found for this channel", Toast.LENGTH_LONG, true).show();
                }
            }
        });
    }

    /**
     * Fetches this device's favorite countries, caches them in countryManager so that later root
     * loads skip the request, and builds browsable items from them.
     */
    private void getFavCountries(final Result<List<MediaBrowserCompat.MediaItem>> result, final Resources r) {

        final List<MediaBrowserCompat.MediaItem> mediaItemsFavoriteCountries = new ArrayList<>();

        HashMap<String, String> params = new HashMap<>();
        params.put("method", "getFavCountry");
        // Without an Android id no request is made, and the root is answered with an empty list.
        if (PrefUtils.getInstance().getAndroidId() == null) {
            result.sendResult(mediaItemsFavoriteCountries);
            return;
        }
        params.put("device_id", PrefUtils.getInstance().getAndroidId());

        AppController.getInstance().getApis().getFavCountryList(params).enqueue(new ResponseHandler<GetFavCountriesBean>() {
            @Override
            public void onSuccess(GetFavCountriesBean bean) {
                if (bean != null) {
                    // Caching here lets the next root load take the branch in onLoadChildren that
                    // needs no request.
                    countryManager.setListFavoriteCountries(bean.getData());
                    for (int i = 0; i < countryManager.getListFavoriteCountries().size(); i++) {
                        mediaItemsFavoriteCountries.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                                .setMediaId(CAR_RADIO_MEDIA_FAVORITE_COUNTRY_ID + countryManager.getListFavoriteCountries().get(i).getCountry_id())
                                .setTitle(countryManager.getListFavoriteCountries().get(i).getCountries_name())
                                .setIconUri(UtilMethods.resourceToUri(r, R.drawable.ic_favorite))
                                .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
                    }
                }
            }

            @Override
            public void apiError(ApiErrorBean bean) {
                if (bean != null) {
                    MyToast.error(getApplicationContext(), bean.getMessage());
                }
                result.sendResult(mediaItemsFavoriteCountries);
            }

            @Override
            public void onComplete(Call<GetFavCountriesBean> call, Throwable t) {

                // The items are sent only from here and from apiError, not from onSuccess.
                result.sendResult(mediaItemsFavoriteCountries);
            }

            @Override
            public void statusCode(int code) throws Exception {
                super.statusCode(code);
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy() called.");

        if (mediaSession != null) {
            mediaSession.setPlaybackState(playbackStateBuilder.setState(PlaybackStateCompat.STATE_NONE, 0, 1).build());
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }

        super.onDestroy();
    }

    /**
     * Builds the first media notification, makes the service foreground with it, and then
     * publishes the same channel name, track text and logo as session metadata.
     */
    private void createNotification() {
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);

        notificationBuilder.setContentIntent(createContentIntent())
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_STOP))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .addAction(new NotificationCompat.Action(R.drawable.exo_notification_previous, "Previous station",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)))
                .addAction(new NotificationCompat.Action(R.drawable.exo_notification_pause, "Pause",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_PAUSE)))
                .addAction(new NotificationCompat.Action(R.drawable.exo_notification_next, "Next station",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_SKIP_TO_NEXT)));

        if (mediaSession != null) {
            notificationBuilder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession.getSessionToken())
                    .setShowActionsInCompactView(0, 1, 2));
        }

        // From Android O a notification needs a channel, so the channel is created with high
        // importance before the notification is built.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder.setChannelId(notificationChannel.getId());
        }

        String currentChannelName = "";
        String currentPlayingSong = "";
        if (AppController.getCurrentChannel() != null) {
            currentChannelName = AppController.getCurrentChannel().getName();

            // The logo usually arrives after this method has finished, so the first notification
            // uses whatever bitmapStationLogo already held, possibly null, and onBitmapLoaded
            // rebuilds it later.
            Picasso.get().load(getString(R.string.server_url) + AppController.getCurrentChannel().getStation_logo()).into(this);


        }

        if (AppController.getParsedCurrentMetadata() != null) {
            currentPlayingSong = AppController.getParsedCurrentMetadata();
        }

        // The track text becomes the title and the channel name the body text; missing values show
        // as empty strings.
        notificationBuilder.setContentText(currentChannelName).setContentTitle(currentPlayingSong).setLargeIcon(bitmapStationLogo);

        // Posts the notification under NOTIFICATION_ID, the same id that updateNotification later
        // replaces.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());

        isNotificationCreated = true;

        // The channel name goes to the artist key and the track text to the title key; the logo
        // fills all three image keys.
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentChannelName)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentPlayingSong)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmapStationLogo)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmapStationLogo)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmapStationLogo);

        if (mediaSession != null) {
            mediaSession.setMetadata(metadataBuilder.build());
        }
    }

    /**
     * Rebuilds the whole notification from a fresh builder rather than editing the old one, so the
     * middle action can follow the state, then reposts it under the same id.
     */
    private void updateNotification(int playbackState) {
        if (!isNotificationCreated)
            return;

        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);

        notificationBuilder.setContentIntent(createContentIntent())
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_STOP))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.mipmap.ic_launcher);

        if (mediaSession != null) {
            notificationBuilder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession.getSessionToken())
                    .setShowActionsInCompactView(0, 1, 2));
        }

        notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.exo_notification_previous, "Previous station",
                MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)));

        // Playing shows Pause and paused shows Play between the previous and next actions; for any
        // other state only previous and next are added.
        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.exo_notification_pause, "Pause",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_PAUSE)));
        }

        if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
            notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.exo_notification_play, "Play",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_PLAY)));
        }

        notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.exo_notification_next, "Next station",
                MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_SKIP_TO_NEXT)));

        String currentChannelName = "";
        String currentPlayingSong = "";
        if (AppController.getCurrentChannel() != null) {
            currentChannelName = AppController.getCurrentChannel().getName();
        }

        if (AppController.getParsedCurrentMetadata() != null) {
            currentPlayingSong = AppController.getParsedCurrentMetadata();
        }

        notificationBuilder.setContentText(currentChannelName).setContentTitle(currentPlayingSong).setLargeIcon(bitmapStationLogo);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under the foreground notification's id replaces it in place, and the service
        // stays in the foreground.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentChannelName)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentPlayingSong)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmapStationLogo)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmapStationLogo)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmapStationLogo);

        if (mediaSession != null) {
            mediaSession.setMetadata(metadataBuilder.build());
        }
    }

    /**
     * Opens HomeActivity when the notification is tapped; SINGLE_TOP reuses the activity if it is
     * already on top.
     */
    private PendingIntent createContentIntent() {
        Intent openUI = new Intent(this, HomeActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // From API 23 the pending intent is immutable; on earlier versions any previous intent
        // with the same request code is cancelled instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(this, REQUEST_CODE,
                    openUI, PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getActivity(this, REQUEST_CODE,
                openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        bitmapStationLogo = bitmap;

        // Rebuilds the notification in the session's last state so the new logo shows. This does
        // nothing before createNotification has run.
        updateNotification(playbackStateBuilder.build().getState());
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
