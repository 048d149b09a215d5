/*
 * Runs the main radio screen: a row of favorite countries, a horizontal station dial, a two-page
 * grid of favorite slots, and an ExoPlayer that plays the chosen station's streams. Control starts
 * in onResume, which loads the favorite countries; their callback picks a country, fetches its
 * stations and favorites, pads the station list and, after the next layout, sets snap and calls
 * updateView and then changePlayingStation. Buttons, d-pad keys, dial scrolling, favorite taps and
 * custom events from the media browser service all move the same snap index and then call those
 * two methods in that order. When every stream of a station fails, a dialog appears and a report
 * email is sent on a background task. Cast session changes move playback between the cast device
 * and the local player, and onStop saves the last channel, the last station per country and the
 * running play-time total.
 */
package com.torrodor.carradio.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.billingclient.api.SkuDetails;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.PlaybackStats;
import com.google.android.exoplayer2.analytics.PlaybackStatsListener;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mailjet.client.ClientOptions;
import com.mailjet.client.MailjetClient;
import com.mailjet.client.MailjetRequest;
import com.mailjet.client.MailjetResponse;
import com.mailjet.client.errors.MailjetException;
import com.mailjet.client.errors.MailjetSocketTimeoutException;
import com.mailjet.client.resource.Emailv31;
import com.squareup.picasso.Picasso;
import com.torrodor.carradio.R;
import com.torrodor.carradio.base.BaseActivity;
import com.torrodor.carradio.base.BaseCustomDialog;
import com.torrodor.carradio.base.SimpleRecyclerViewAdapter;
import com.torrodor.carradio.beans.ApiErrorBean;
import com.torrodor.carradio.beans.SaveLastChannelBean;
import com.torrodor.carradio.beans.response_beans.GetFavCountriesBean;
import com.torrodor.carradio.beans.response_beans.GetStationListBean;
import com.torrodor.carradio.beans.response_beans.SuccessBean;
import com.torrodor.carradio.databinding.ActivityHomeBinding;
import com.torrodor.carradio.databinding.DialogInAppPurchaseBinding;
import com.torrodor.carradio.databinding.HolderFavoriteCountryBinding;
import com.torrodor.carradio.databinding.HolderFavoriteStationsBinding;
import com.torrodor.carradio.databinding.HolderStationBinding;
import com.torrodor.carradio.fragments.VolumeDialogFragment;
import com.torrodor.carradio.interfaces.BillingManagerListener;
import com.torrodor.carradio.services.BKDMobileMediaBrowserService;
import com.torrodor.carradio.utils.AppController;
import com.torrodor.carradio.utils.BillingManager;
import com.torrodor.carradio.utils.CenterLayoutManager;
import com.torrodor.carradio.utils.CountryManager;
import com.torrodor.carradio.utils.PrefUtils;
import com.torrodor.carradio.utils.ResponseHandler;
import com.torrodor.carradio.utils.UtilMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements BillingManagerListener so the billing helper reports purchase state here, and
 * SessionAvailabilityListener so the CastPlayer created in onCreate reports when a cast session
 * starts or ends.
 */
public class HomeActivity extends BaseActivity<ActivityHomeBinding> implements BillingManagerListener, SessionAvailabilityListener {
    private static final String TAG = "***** HomeActivity";
    /**
     * Adapter of the station dial. Its list is the server's stations with minIndex placeholder
     * beans in front and maxIndex behind, so the real stations sit from position minIndex to
     * getItemCount() - 1 - maxIndex, and snap always indexes into this padded list.
     */
    private SimpleRecyclerViewAdapter<GetStationListBean.DataBean, HolderStationBinding> mAdapterStations;
    /**
     * Adapter of the favorite-country row. changeColor creates it only while it is null or empty
     * and otherwise just recolors it and reloads its list from countryManager.
     */
    private SimpleRecyclerViewAdapter<GetFavCountriesBean.DataBean, HolderFavoriteCountryBinding> mAdapterFavCountries;
    /**
     * Adapter of the favorite-slot grid, set up in initialize. Slot indices below 8 count as the
     * first page and the rest as the second, and the grid is scrolled to position 0 or 15 to show
     * a page.
     */
    private SimpleRecyclerViewAdapter<GetStationListBean.DataBean, HolderFavoriteStationsBinding> mAdapterFavStations;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Number of placeholder beans before the first real station, and so the lowest snap that shows
     * a real station. With 12 stations the padded list has 22 entries and the real ones are at 5
     * through 16.
     */
    private final int minIndex = 5;
    /**
     * Number of placeholder beans after the last real station. The scroll listener treats any
     * position above getItemCount() - 1 - maxIndex as the high limit and wraps to the first
     * station.
     */
    private final int maxIndex = 5;
    /**
     * Position in mAdapterStations of the station on show. Every navigation path changes it and
     * then calls updateView, which reads the bean at this index, so it must stay inside the padded
     * list.
     */
    private int snap = minIndex;
    /**
     * Value of snap saved when a drag starts. It begins at -2, which no adapter position can
     * equal, because getChildAdapterPosition returns -1 when the view is not found, so the first
     * idle state after load is never taken for a drag that went nowhere.
     */
    private int snapTemp = -2;
    /**
     * Pending Retrofit calls, kept in fields so onDestroy can cancel them. callGetStationList is
     * reused by getCountryStations and getCountryStationsWithCallback, so only the most recent
     * station request can be cancelled.
     */
    private Call<GetFavCountriesBean> callGetFavCountries;
    private Call<GetStationListBean> callGetStationList;
    private Call<GetStationListBean> callGetFavStations;
    private Call<SuccessBean> callAddRemoveFavStation;
    private Animation animFadein;
    private Animation animFadeout;
    /**
     * Fragment tag under which showVolumeDialog adds the volume dialog.
     */
    private static final String DIALOG_VOLUME = "Dialog_Volume";
    /**
     * Bean at position snap, set by updateView. It can be a placeholder, which is why callers
     * check getStation_id() before trusting it as a real station.
     */
    private GetStationListBean.DataBean currentChannel;
    private AudioManager audioManager;
    private ExoPlayer exoPlayer;
    private CastPlayer castPlayer;
    private CastContext mCastContext;
    private CastSession mCastSession;
    private SessionManager mSessionManager;
    private RemoteMediaClient mRemoteMediaClient;
    /**
     * Index into currentChannel's stream list of the stream being tried. changePlayingStation
     * resets it to 0, onPlayerError moves it up one stream at a time, and buildMediaInfo and
     * onCastSessionUnavailable reuse it.
     */
    int playingStreamIndexOfStation = 0;
    /**
     * Kept in a field so playExoPlayer can read the combined play time of every playback in this
     * session.
     */
    PlaybackStatsListener playbackStatsListener;
    Player.Listener eventListener;
    /**
     * Country of the loaded station list and the country before it, both set in the layout
     * listener of setStationsData. changePlayingStation and that listener compare the two to
     * decide whether a country switch should start playback.
     */
    String currentCountryId, previousCountryId;
    /**
     * Play times in milliseconds: the stored total read once in onCreate, this session's total
     * from the stats listener, and their sum, which onStop writes back to preferences.
     */
    long totalPlayTimeSession, totalPlayTimeAllSessions, totalPlayTimeBeforeSession;
    /**
     * Main-thread handler that runs the clock loop of setCurrentTime; onDestroy clears all of its
     * callbacks.
     */
    private final Handler clockHandler = new Handler(Looper.getMainLooper());
    boolean alreadyGotFavCountries = false;
    /**
     * Map from country id to the station id last played in that country. onResume reloads it from
     * preferences, changePlayingStation fills it, and onStop saves it.
     */
    HashMap<String, String> lastPlayedStationsOfFavoriteCountries = new HashMap<>();
    /**
     * onStop saves countOfOnCreateCalls to preferences only while this is true.
     */
    boolean isTotalTimeOverThreshold = false;
    int countOfOnCreateCalls;
    BillingManager billingManager;
    CountryManager countryManager;
    ReviewManager manager;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Whether this activity holds audio focus. playExoPlayer prepares and starts a source only
     * when it is true; onResume's focus request and afChangeListener set it.
     */
    boolean audioFocusGranted;
    AudioManager.OnAudioFocusChangeListener afChangeListener;

    /**
     * The stream-failure dialog, kept in a field so its own OK handler can dismiss it.
     */
    private BaseCustomDialog<DialogInAppPurchaseBinding> baseCustomDialog;
    /**
     * Page of the favorite grid on show, 0 for the first and 1 for the second. The dot icons read
     * it to mark the current page.
     */
    private short selectedFavPageIndex = 0;
    /**
     * Lets changePlayingStation play while the device is in car UI mode; playStationFromId sets it
     * before calling changePlayingStation.
     */
    private boolean flagPlayFromMediaId = false;

    /**
     * Connection to BKDMobileMediaBrowserService, opened in onCreate and closed in onDestroy.
     */
    private MediaBrowserCompat mediaBrowser;
    /**
     * Controller of the service's media session. It stays null until
     * connectionCallback.onConnected runs, so every use in this class checks it first.
     */
    private MediaControllerCompat mediaController;
    /**
     * Last built email request, filled by sendEmailStreamsNotWorking on the background thread and
     * posted right after.
     */
    private MailjetRequest mailjetRequest;

    /**
     * Callback of the media browser connection. On connect it wraps the session token in a
     * controller, installs it as this activity's controller, and registers controllerCallback so
     * the service's custom session events reach this screen.
     */
    private final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    // Get the token for the MediaSession
                    MediaSessionCompat.Token token = mediaBrowser.getSessionToken();

                    // Create a MediaControllerCompat
                    mediaController = new MediaControllerCompat(HomeActivity.this, token);

                    // Save the controller
                    MediaControllerCompat.setMediaController(HomeActivity.this, mediaController);

                    // Register a Callback to stay in sync
                    mediaController.registerCallback(controllerCallback);
                }

                // With a refused connection mediaController stays null, so local playback still
                // works but no state is sent to or received from the session.
                @Override
                public void onConnectionFailed() {
                    // The Service has refused our connection
                }

                @Override
                public void onConnectionSuspended() {
                }
            };

    /**
     * Builds the Cast description of the current live stream. The content URL is the stream at
     * playingStreamIndexOfStation of currentChannel, the title comes from AppController's current
     * channel, and the subtitle is the last parsed stream metadata, so currentChannel must be a
     * real station with streams before this runs.
     */
    private MediaInfo buildMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, AppController.getParsedCurrentMetadata());
        movieMetadata.putString(MediaMetadata.KEY_TITLE, AppController.getCurrentChannel().getTitle());
        return new MediaInfo.Builder(currentChannel.getFeq_streams().get(playingStreamIndexOfStation).getStream_link())
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setMetadata(movieMetadata)
                .build();
    }

    /**
     * Returns the remote media client of the current cast session, or null when no session exists
     * or it is not connected.
     */
    @Nullable
    private RemoteMediaClient getRemoteMediaClient() {
        // Reads the session from the shared CastContext rather than from mCastSession or
        // mSessionManager.
        CastSession session = mCastContext.getSessionManager().getCurrentCastSession();
        return (session != null && session.isConnected() ? session.getRemoteMediaClient() : null);
    }

    /**
     * Handles the "playFromStationId" session event. For another country it marks that country
     * selected, fetches its stations and favorites, and searches for the station once the
     * favorites arrive; otherwise, including when currentCountryId is still null, it searches the
     * loaded dial at once.
     */
    private void playStationFromId(int countryId, int stationId) {
        // A null currentCountryId fails this test and takes the same-country branch, searching
        // whatever list the dial holds.
        if (currentCountryId != null && !currentCountryId.equals(String.valueOf(countryId))) { // different countries
            for (int i = 0; i < mAdapterFavCountries.getList().size(); i++) {
                // Every country bean stores the same selected id, so the row can tell which entry
                // is the chosen one.
                mAdapterFavCountries.getList().get(i).setSelectedId(String.valueOf(countryId));
            }
            mAdapterFavCountries.notifyDataSetChanged();
            // Runs only after getFavoriteStationsWithCallback succeeds. It sets currentCountryId
            // itself because setStationsDataAndroidAuto loads the list without the layout listener
            // that normally sets it.
            GetCountryStationsAndFavorites getCountryStationsAndFavorites = () -> {
                currentCountryId = String.valueOf(countryId);
                for (int i = 0; i < mAdapterStations.getList().size(); i++) {
                    // The loop does not stop at a match, so each bean whose id matches the
                    // requested one, ignoring case, is played in turn.
                    if (mAdapterStations.getList().get(i).getStation_id() != null && mAdapterStations.getList().get(i).getStation_id().equalsIgnoreCase(String.valueOf(stationId))) {
                        snap = i;
                        updateView();
                        // Set before changePlayingStation so that method does not return early
                        // when the device is in car UI mode.
                        flagPlayFromMediaId = true;
                        changePlayingStation();
                        if (mediaController != null && mediaController.getTransportControls() != null) {
                            // Tells the session to play as well, so its state matches the local
                            // player.
                            mediaController.getTransportControls().play();
                        }
                        mFirebaseAnalytics.logEvent("play_station_from_id", null);
                    }
                }
            };
            getCountryStationsWithCallback(String.valueOf(countryId), String.valueOf(stationId), getCountryStationsAndFavorites);
        } else { // same country
            // Same search as in the callback above, run on the list already loaded.
            for (int i = 0; i < mAdapterStations.getList().size(); i++) {
                if (mAdapterStations.getList().get(i).getStation_id() != null && mAdapterStations.getList().get(i).getStation_id().equalsIgnoreCase(String.valueOf(stationId))) {
                    snap = i;
                    updateView();
                    flagPlayFromMediaId = true;
                    changePlayingStation();
                    if (mediaController != null && mediaController.getTransportControls() != null) {
                        mediaController.getTransportControls().play();
                    }
                    mFirebaseAnalytics.logEvent("play_station_from_id", null);
                }
            }
        }
    }

    /**
     * Moves the dial to the favorite after the current station. Slot ids are collected in grid
     * order, skipping empty slots; the next id wraps from the last to the first, so with ids [a,
     * b, c] and c playing, index 2 equals size - 1 and becomes 0, giving a.
     */
    private void playNextFavoriteStation() {
        if (mAdapterFavStations != null && mAdapterFavStations.getList() != null && !mAdapterFavStations.getList().isEmpty()) {
            ArrayList<String> listIDs = new ArrayList<>();
            for (int i = 0; i < mAdapterFavStations.getList().size(); i++) {
                String stationID = mAdapterFavStations.getList().get(i).getStation_id();
                if (stationID != null) listIDs.add(stationID);
            }

            String nextStId;
            int index;
            // With currentChannel null no branch sets snap, and the dial replays whatever snap
            // already holds.
            if (currentChannel != null) {
                // A current station that is not a favorite makes the else branch jump to the first
                // favorite instead.
                if (listIDs.contains(currentChannel.getStation_id())) {
                    index = listIDs.indexOf(currentChannel.getStation_id());
                    if (index < listIDs.size() - 1) {
                        index++;
                    } else index = 0;
                    nextStId = listIDs.get(index);
                    // Finds the chosen favorite in the padded dial list. If the dial does not
                    // contain it, snap keeps its old value.
                    for (int i = 0; i < mAdapterStations.getList().size(); i++) {
                        String stationID = mAdapterStations.getList().get(i).getStation_id();
                        if (stationID != null)
                            if (stationID.equalsIgnoreCase(nextStId)) {
                                snap = i;
                                break;
                            }
                    }
                } else {
                    // Returns when every slot is empty, since no favorite id exists to jump to.
                    if (listIDs.isEmpty()) return;
                    List<GetStationListBean.DataBean> listOfStations = mAdapterFavStations.getList();
                    // Looks up the bean for the first collected id and then its position in the
                    // dial.
                    for (int i = 0; i < listOfStations.size(); i++) {
                        String stationID = listOfStations.get(i).getStation_id();
                        if (stationID != null) {
                            if (stationID.equalsIgnoreCase(listIDs.get(0))) {
                                for (int j = 0; j < mAdapterStations.getList().size(); j++) {
                                    if (stationID.equalsIgnoreCase(mAdapterStations.getList().get(j).getStation_id())) {
                                        snap = j;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Both conditions gate the final move: at least one favorite id exists and snap is not
            // 0, the first placeholder.
            if (!listIDs.isEmpty()) {
                if (snap - 1 != -1) {
                    try {
                        // A missing layout manager throws inside requireNonNull; the catch only
                        // logs it, and the view and playback still update.
                        Objects.requireNonNull(binding.rvFrequencies.getLayoutManager()).smoothScrollToPosition(binding.rvFrequencies, null, snap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateView();
                    changePlayingStation();
                    mFirebaseAnalytics.logEvent("play_next_favorite_station", null);
                }
            }
        }
    }

    /**
     * Mirror of playNextFavoriteStation that steps backwards. The index wraps from the first to
     * the last, so with ids [a, b, c] and a playing, index 0 becomes size - 1 = 2, giving c.
     */
    private void playPreviousFavoriteStation() {
        if (mAdapterFavStations != null && mAdapterFavStations.getList() != null && !mAdapterFavStations.getList().isEmpty()) {
            ArrayList<String> listIDs = new ArrayList<>();
            for (int i = 0; i < mAdapterFavStations.getList().size(); i++) {
                String stationID = mAdapterFavStations.getList().get(i).getStation_id();
                if (stationID != null) listIDs.add(stationID);
            }

            String previousStId;
            int index;
            if (currentChannel != null) {
                // A current station that is not a favorite makes the else branch jump to the last
                // favorite.
                if (listIDs.contains(currentChannel.getStation_id())) {
                    index = listIDs.indexOf(currentChannel.getStation_id());
                    if (index > 0) {
                        index--;
                    } else index = listIDs.size() - 1;
                    previousStId = listIDs.get(index);
                    for (int i = 0; i < mAdapterStations.getList().size(); i++) {
                        String stationID = mAdapterStations.getList().get(i).getStation_id();
                        if (stationID != null)
                            if (stationID.equalsIgnoreCase(previousStId)) {
                                snap = i;
                                break;
                            }
                    }
                } else {
                    // Returns when every slot is empty.
                    if (listIDs.isEmpty()) return;
                    List<GetStationListBean.DataBean> listOfStations = mAdapterFavStations.getList();
                    for (int i = 0; i < listOfStations.size(); i++) {
                        String stationID = listOfStations.get(i).getStation_id();
                        if (stationID != null) {
                            // Looks for the last collected id, which the backward wrap treats as
                            // the start.
                            if (stationID.equalsIgnoreCase(listIDs.get(listIDs.size() - 1))) {
                                for (int j = 0; j < mAdapterStations.getList().size(); j++) {
                                    if (stationID.equalsIgnoreCase(mAdapterStations.getList().get(j).getStation_id())) {
                                        snap = j;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Moves only when a favorite exists and snap is not 0, like the forward version.
            if (!listIDs.isEmpty()) {
                if (snap - 1 != -1) {
                    try {
                        Objects.requireNonNull(binding.rvFrequencies.getLayoutManager()).smoothScrollToPosition(binding.rvFrequencies, null, snap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateView();
                    changePlayingStation();
                    mFirebaseAnalytics.logEvent("play_previous_favorite_station", null);
                }
            }
        }
    }

    /**
     * Receives events from the media session. Metadata and state changes are ignored; custom
     * events sent by the service move the dial or change the play/pause box.
     */
    private final MediaControllerCompat.Callback controllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                }

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                }

                @Override
                public void onSessionEvent(String event, Bundle extras) {
                    super.onSessionEvent(event, extras);
                    // Steps one position forward when snap + 1 is still below the item count of
                    // the padded list.
                    if (event.equalsIgnoreCase("playNextStation")) {
                        if (mAdapterStations.getItemCount() < 0) return;
                        if (snap != -1 && snap + 1 < mAdapterStations.getItemCount()) {
                            snap++;
                            try {
                                Objects.requireNonNull(binding.rvFrequencies.getLayoutManager()).smoothScrollToPosition(binding.rvFrequencies, null, snap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            updateView();
                            changePlayingStation();
                            mFirebaseAnalytics.logEvent("play_next_station", null);
                        }
                    }
                    // Steps one position back when snap is above 0.
                    if (event.equalsIgnoreCase("playPreviousStation")) {
                        if (mAdapterStations.getItemCount() < 0) return;
                        if (snap - 1 != -1) {
                            snap--;
                            try {
                                Objects.requireNonNull(binding.rvFrequencies.getLayoutManager()).smoothScrollToPosition(binding.rvFrequencies, null, snap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            updateView();
                            changePlayingStation();
                            mFirebaseAnalytics.logEvent("play_previous_station", null);
                        }
                    }
                    if (event.equalsIgnoreCase("playNextFavoriteStation")) {
                        playNextFavoriteStation();
                    }
                    if (event.equalsIgnoreCase("playPreviousFavoriteStation")) {
                        playPreviousFavoriteStation();
                    }
                    if (event.equalsIgnoreCase("pause")) {
                        // Changing the box runs its change listener from initialize, which pauses
                        // the player and sends pause to the session.
                        binding.cbPlayPause.setChecked(false);
                    }
                    if (event.equalsIgnoreCase("play")) {
                        binding.cbPlayPause.setChecked(true);
                    }
                    if (event.equalsIgnoreCase("playPause")) {
                        // Flips the box, and its listener then starts or pauses the player.
                        binding.cbPlayPause.setChecked(!binding.cbPlayPause.isChecked());
                    }
                    if (event.equalsIgnoreCase("playFromStationId")) {
                        // Both ids arrive as strings in the event extras. Integer.parseInt throws
                        // NumberFormatException for a null or non-numeric value, and a null extras
                        // bundle throws NullPointerException.
                        int stationId = Integer.parseInt(extras.getString("stationId"));
                        int countryId = Integer.parseInt(extras.getString("countryId"));
                        playStationFromId(countryId, stationId);
                    }
                }
            };

    /**
     * Layout that BaseActivity inflates and binds to the binding field.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    /**
     * Sets up services that do not need the views. Billing results come back later through
     * onQueriedPurchases, and the browser connection completes later through connectionCallback,
     * so neither can be used right after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the window full screen, hiding the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mCastContext = CastContext.getSharedInstance(this);
        castPlayer = new CastPlayer(mCastContext);
        // Cast session start and end now call onCastSessionAvailable and onCastSessionUnavailable.
        castPlayer.setSessionAvailabilityListener(this);

        countryManager = CountryManager.getInstance(this);
        billingManager = BillingManager.getInstance(this);
        billingManager.setBillingManagerListener(this);
        billingManager.connectAndQueryPurchases();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, BKDMobileMediaBrowserService.class),
                connectionCallback,
                null);

        mediaBrowser.connect();

        // Created here but registered only in onResume's focus request. A permanent loss stops the
        // player and clears the flag; regaining focus only sets the flag, so playback restarts on
        // the next playExoPlayer call. Other focus changes are ignored.
        afChangeListener = focusChange -> {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Permanent loss of audio focus
                // Pause playback immediately
                audioFocusGranted = false;
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                    exoPlayer.stop();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Your app has been granted audio focus again
                audioFocusGranted = true;
            }
        };

        manager = ReviewManagerFactory.create(this);
        // Read once, so onResume and playExoPlayer can add this session's time to the stored total
        // without adding it twice.
        totalPlayTimeBeforeSession = PrefUtils.getInstance().getTotalPlaytimeAllSessions();
    }


    /**
     * Runs once the binding exists. initialize builds the player and all adapters, which every
     * later callback relies on, and storeAndroidId saves the device id that the favorite endpoints
     * require.
     */
    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        initialize();
        storeAndroidId();

        // One click handler for the settings icon, the previous and next arrows, and the logo or
        // text frame of the current station.
        setBaseCallback(v -> {
            switch (v.getId()) {
                case R.id.iv_setting:
                    startActivity(new Intent(HomeActivity.this, OptionsActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case R.id.iv_previous_station:
                    // getItemCount never returns a negative number, so this check does not stop
                    // anything.
                    if (mAdapterStations.getItemCount() < 0) return;
                    // Steps back only while snap is above 0.
                    if (snap - 1 != -1) {
                        snap--;
                        try {
                            Objects.requireNonNull(binding.rvFrequencies.getLayoutManager()).smoothScrollToPosition(binding.rvFrequencies, null, snap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        updateView();
                        changePlayingStation();
                        break;
                    }
                    // at the first position, continue with the next-station handling
                case R.id.iv_next_station:
                    // Reached by a tap on the next arrow, or by a previous tap at snap 0 through
                    // the fall-through above.
                    if (mAdapterStations.getItemCount() < 0) return;
                    if (snap != -1 && snap + 1 < mAdapterStations.getItemCount()) {
                        snap++;
                        try {
                            Objects.requireNonNull(binding.rvFrequencies.getLayoutManager()).smoothScrollToPosition(binding.rvFrequencies, null, snap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        updateView();
                        changePlayingStation();
                    }
                    break;
                // Tapping the station's logo or text frame pauses: it sets the play button icon
                // for the saved color, fades in the transparent cover, and unchecks the box.
                case R.id.iv_station_logo:
                case R.id.rl_current_channel:
                    // Unknown color names reach default, which sits just before "Orange", so they
                    // get the orange icon.
                    switch (PrefUtils.getInstance().getSelectedColor()) {
                        case "Yellow":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_yellow);
                            break;
                        case "Light Blue":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_lightblue);
                            break;
                        case "Blue":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_blue);
                            break;
                        case "Lime":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_lime);
                            break;
                        case "Light Green":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_lightgreen);
                            break;
                        case "Green":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_green);
                            break;
                        case "Red":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_red);
                            break;
                        case "Purple":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_purple);
                            break;
                        case "Pink":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_pink);
                            break;
                        default:
                        case "Orange":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_orange);
                    }
                    binding.rlTransparent.setVisibility(View.VISIBLE);
                    binding.rlTransparent.startAnimation(animFadein);
                    // Unchecking runs the change listener, which pauses the player, sends pause to
                    // the session, and sets the same icon and cover again.
                    binding.cbPlayPause.setChecked(false);
                    break;
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Saves the last real channel, the per-country last stations and the running play-time total
     * so the next launch can restore them.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveLastChannel();
        PrefUtils.getInstance().saveLastPlayedStationsOfCountries(lastPlayedStationsOfFavoriteCountries);
        PrefUtils.getInstance().setTotalPlaytimeAllSessions(totalPlayTimeAllSessions);
        // The onCreate counter is saved only once the play-time threshold flag is set.
        if (isTotalTimeOverThreshold)
            PrefUtils.getInstance().setCountOfOnCreateCalls(countOfOnCreateCalls);
    }

    @Override
    protected void onResume() {
        // Outside car UI mode, a start flagged by the media service clears the flag and finishes
        // this activity. finish() does not return, so the rest of onResume still runs.
        if (!UtilMethods.isCarUiMode(getApplicationContext()) && BKDMobileMediaBrowserService.activityAlreadyStarted) {
            BKDMobileMediaBrowserService.activityAlreadyStarted = false;
            finish();
        }

        super.onResume();
        // Volume keys now change the music stream while this screen has focus.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Asks for permanent focus on the music stream at every resume; the result sets
        // audioFocusGranted for playExoPlayer.
        int result = audioManager.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        // Without focus the player is stopped at once.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            audioFocusGranted = false;
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.stop();
            }
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusGranted = true;
        }

        // The clock shows and runs only when the preference allows it; setCurrentTime restarts its
        // loop.
        if (PrefUtils.getInstance().getShowClock()) {
            binding.tvTime.setVisibility(View.VISIBLE);
            setCurrentTime();
        } else binding.tvTime.setVisibility(View.GONE);

        // Reloads the favorite countries when nothing is loaded yet or when
        // AppController.shallCallGetFavCountries is set, which changeColor clears; otherwise only
        // the colors are reapplied.
        if (mAdapterFavCountries == null || mAdapterFavCountries.getList() == null || mAdapterFavCountries.getList().isEmpty() || AppController.shallCallGetFavCountries) {
            getFavCountries();
        } else {
            changeColor();
        }

        // Replaces the in-memory map with the stored copy, which onStop last wrote; a missing copy
        // gives an empty map.
        lastPlayedStationsOfFavoriteCountries = PrefUtils.getInstance().getLastPlayedChannelsOfCountries();
        if (lastPlayedStationsOfFavoriteCountries == null)
            lastPlayedStationsOfFavoriteCountries = new HashMap<>();
        // Adds this session's play time to the total stored before it, which onStop writes back.
        totalPlayTimeAllSessions = totalPlayTimeBeforeSession + totalPlayTimeSession;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Cancels the four pending calls, stops and releases the player, stops the session's playback,
     * disconnects the browser, unregisters the session callback, stops the clock and releases the
     * cast player, all before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (callGetFavCountries != null) callGetFavCountries.cancel();
        if (callGetStationList != null) callGetStationList.cancel();
        if (callGetFavStations != null) callGetFavStations.cancel();
        if (callAddRemoveFavStation != null) callAddRemoveFavStation.cancel();
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
        }
        if (mediaController != null && mediaController.getTransportControls() != null)
            mediaController.getTransportControls().stop();
        mediaBrowser.disconnect();
        if (mediaController != null) mediaController.unregisterCallback(controllerCallback);
        clockHandler.removeCallbacksAndMessages(null);
        if (castPlayer != null) {
            castPlayer.setSessionAvailabilityListener(null);
            castPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Loads the device's favorite countries. Without a stored device id it returns and sends no
     * request; on success the list goes to countryManager and then to setFavCountries.
     */
    private void getFavCountries() {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "getFavCountry");
        if (PrefUtils.getInstance().getAndroidId() == null) return;
        params.put("device_id", PrefUtils.getInstance().getAndroidId());

        callGetFavCountries = AppController.getInstance().getApis().getFavCountryList(params);
        callGetFavCountries.enqueue(new ResponseHandler<GetFavCountriesBean>() {
            @Override
            public void onSuccess(GetFavCountriesBean bean) {
                if (bean != null) {
                    alreadyGotFavCountries = true;
                    // Stored in countryManager because changeColor reads the country row's list
                    // from there.
                    countryManager.setListFavoriteCountries(bean.getData());
                    setFavCountries(bean);
                }
            }

            @Override
            public void apiError(ApiErrorBean bean) {
                if (bean != null) {
                    showErrorToast(bean.getMessage());
                }
            }

            @Override
            public void onComplete(Call<GetFavCountriesBean> call, Throwable th) {
                onCallComplete(call, th);
            }

            @Override
            public void statusCode(int code) throws Exception {
                super.statusCode(code);
            }
        });
    }

    /**
     * Shows the radio views and loads a country when at least one favorite country exists. With
     * none it clears the saved channel, empties the favorite grid, stops the player, and hides and
     * clears every station view so only the welcome text remains.
     */
    private void setFavCountries(GetFavCountriesBean bean) {
        if (bean.getData().size() > 0) {
            binding.tvWelcome.setVisibility(View.GONE);
            binding.rvFrequencies.setVisibility(View.VISIBLE);

            binding.llVolume.setVisibility(View.VISIBLE);
            binding.rvCountries.setVisibility(View.VISIBLE);

            binding.ivStationLogo.setVisibility(View.VISIBLE);
            binding.tvRunningFrequency.setVisibility(View.VISIBLE);
            binding.tvRunningFrequencyBack.setVisibility(View.VISIBLE);
            binding.tvMegaH.setVisibility(View.VISIBLE);
            binding.tvMegaHBack.setVisibility(View.VISIBLE);
            binding.tvFmType.setVisibility(View.VISIBLE);
            binding.tvArtistName.setVisibility(View.VISIBLE);
            binding.tvTitle.setVisibility(View.VISIBLE);
            binding.tvMetadata.setVisibility(View.VISIBLE);

            // Picks the country and starts its station and favorite requests while the views
            // become visible.
            setCountriesDataSet(bean);

            binding.ivNextStation.setVisibility(View.VISIBLE);
            binding.ivPreviousStation.setVisibility(View.VISIBLE);
            binding.ivNextStation.setEnabled(true);
            binding.ivPreviousStation.setEnabled(true);
        } else {
            // Clears the saved last channel, so the next list starts at its first country.
            PrefUtils.getInstance().setLastSavedChannel(null);
            binding.tvWelcome.setVisibility(View.VISIBLE);
            mAdapterFavStations.getList().clear();
            mAdapterFavStations.notifyDataSetChanged();

            binding.llVolume.setVisibility(View.GONE);
            if (exoPlayer != null) {
                exoPlayer.stop();
            }

            binding.ivStationLogo.setVisibility(View.GONE);
            binding.tvRunningFrequency.setVisibility(View.GONE);
            binding.tvRunningFrequencyBack.setVisibility(View.GONE);
            binding.tvMegaH.setVisibility(View.GONE);
            binding.tvMegaHBack.setVisibility(View.GONE);
            binding.tvFmType.setVisibility(View.GONE);
            binding.tvArtistName.setVisibility(View.GONE);
            binding.tvTitle.setVisibility(View.GONE);
            binding.tvMetadata.setVisibility(View.GONE);

            binding.tvRunningFrequency.setText("");
            binding.tvRunningFrequencyBack.setText("");
            binding.tvMegaH.setText("");
            binding.tvMegaHBack.setText("");
            binding.tvFmType.setText("");
            binding.tvArtistName.setText("");
            binding.tvTitle.setText("");
            binding.tvMetadata.setText("");

            binding.rvCountries.setVisibility(View.GONE);
            binding.rvFrequencies.setVisibility(View.GONE);
            binding.ivNextStation.setVisibility(View.GONE);
            binding.ivPreviousStation.setVisibility(View.GONE);
            binding.ivNextStation.setEnabled(false);
            binding.ivPreviousStation.setEnabled(false);
        }
    }

    /**
     * Selects the country of the saved last channel if one exists, otherwise the first country in
     * the list, then requests that country's stations and favorites at the same time and applies
     * the theme, which also fills the country row.
     */
    private void setCountriesDataSet(GetFavCountriesBean bean) {
        SaveLastChannelBean channelBean = PrefUtils.getInstance().getLastSavedChannel();
        if (channelBean != null) {
            for (int i = 0; i < bean.getData().size(); i++) {
                // Every bean stores the same selected id, so the row can mark the chosen country.
                bean.getData().get(i).setSelectedId(channelBean.getCountry());
            }
            // The two requests run in parallel, so the favorites may arrive before or after the
            // dial is filled.
            getCountryStations(channelBean.getCountry());
            getFavoriteStations(channelBean.getCountry());
        } else {
            for (int i = 0; i < bean.getData().size(); i++) {
                bean.getData().get(i).setSelectedId(bean.getData().get(0).getCountry_id());
            }

            getCountryStations(bean.getData().get(0).getCountry_id());
            getFavoriteStations(bean.getData().get(0).getCountry_id());
        }
        changeColor();
    }

    /**
     * Marks the favorite slot holding stId as selected and the rest as not, and turns the grid to
     * that slot's page. The slot index is its 1-based number minus one, so number "10" gives index
     * 9, which is 8 or more and selects page 1 at position 15. A null stId clears every selection.
     */
    private void selectFavStation(String stId) {
        int index = -1;
        if (stId != null) {
            for (int i = 0; i < mAdapterFavStations.getList().size(); i++) {
                if (stId.equals(mAdapterFavStations.getList().get(i).getStation_id())) {
                    // getNo must hold a decimal number, or parseInt throws NumberFormatException.
                    // If several slots match, the last one wins.
                    index = Integer.parseInt(mAdapterFavStations.getList().get(i).getNo()) - 1;
                }
                mAdapterFavStations.getList().get(i).setSelected(stId.equals(mAdapterFavStations.getList().get(i).getStation_id()));
            }
        } else {
            for (int i = 0; i < mAdapterFavStations.getList().size(); i++) {
                mAdapterFavStations.getList().get(i).setSelected(false);
            }
        }
        mAdapterFavStations.notifyDataSetChanged();
        if (index > -1) {
            // Slot indices 0 to 7 are the first page.
            if (index < 8) {
                binding.rvFavStations.smoothScrollToPosition(0);
                selectedFavPageIndex = 0;
            } else {
                binding.rvFavStations.smoothScrollToPosition(15);
                selectedFavPageIndex = 1;
            }
            binding.rvFavStations.setSelectedPosition(index);
        }
        // Redraws the page dots for the page just chosen.
        changeColorOfFavoritePageDots();
    }

    /**
     * Requests one country's stations. A 200 status with data fills the dial through
     * setStationsData, an empty list shows a toast, and a 204 status code shows its own error
     * toast.
     */
    private void getCountryStations(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStationList");
        params.put("country_id", id);

        callGetStationList = AppController.getInstance().getApis().getStations(params);
        callGetStationList.enqueue(new ResponseHandler<GetStationListBean>() {
            @Override
            public void onSuccess(GetStationListBean response) {
                if (response != null) {
                    if (response.getStatus() == 200) {
                        if (response.getData().size() > 0) {
                            setStationsData(response.getData());
                        } else showToast("No station found");
                    }
                }
            }

            @Override
            public void apiError(ApiErrorBean errorResponse) {
                if (errorResponse != null) {
                    showErrorToast(errorResponse.getMessage());
                }
            }

            @Override
            public void onComplete(Call<GetStationListBean> call, Throwable th) {
                onCallComplete(call, th);
            }

            @Override
            public void statusCode(int code) throws Exception {
                super.statusCode(code);
                if (code == 204) {
                    showErrorToast("No frequency found for this channel");
                }
            }
        });
    }

    /**
     * Pads the station list with minIndex and maxIndex placeholder beans and, after the next
     * layout, chooses which station to show. With 12 stations the dial holds 22 entries and the
     * real stations sit at positions 5 to 16.
     */
    private void setStationsData(final List<GetStationListBean.DataBean> data) {

        List<GetStationListBean.DataBean> newList = new ArrayList<>();
        for (int i = 0; i < minIndex; i++) {
            newList.add(new GetStationListBean.DataBean());
        }
        newList.addAll(data);
        for (int i = 0; i < maxIndex; i++) {
            newList.add(new GetStationListBean.DataBean());
        }

        mAdapterStations.setList(newList);
        // Waits for layout so the dial's views exist before the scroll; the listener removes
        // itself at the end, so it runs once per list.
        binding.rvFrequencies.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                previousCountryId = currentCountryId;
                // The country id comes from the first real station of the response, and the old
                // one stays in previousCountryId for the comparison below.
                currentCountryId = data.get(0).getCountry();
                // Is there a saved station for the current country?
                if (lastPlayedStationsOfFavoriteCountries != null && lastPlayedStationsOfFavoriteCountries.containsKey(currentCountryId)) {
                    String stationId = lastPlayedStationsOfFavoriteCountries.get(currentCountryId);
                    boolean isSavedFrequencyFound = false;
                    // Looks for the station last played in this country; placeholders are skipped
                    // by the null check.
                    for (int i = 0; i < mAdapterStations.getList().size(); i++) { // last channel.
                        if (stationId != null && mAdapterStations.getList().get(i).getStation_id() != null) {
                            if (stationId.equals(mAdapterStations.getList().get(i).getStation_id())) {
                                try {
                                    snap = i;
                                    try {
                                        Objects.requireNonNull(binding.rvFrequencies.getLayoutManager()).smoothScrollToPosition(binding.rvFrequencies, null, snap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    updateView();
                                    // Because && binds tighter than ||, this plays when the player
                                    // exists and is idle, or whenever the country changed; the
                                    // same country with the player already running only updates
                                    // the view.
                                    if (exoPlayer != null && !exoPlayer.isPlaying() || !currentCountryId.equalsIgnoreCase(previousCountryId))
                                        changePlayingStation();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                isSavedFrequencyFound = true;
                                break;
                            }
                        }
                    }

                    if (!isSavedFrequencyFound) {
                        // The saved station is no longer in the list, so the dial goes to the
                        // first real station.
                        snapToFirstOrLastItem(true);
                    }
                } else { // no station of fav coutnry already listened by user. start from station 0.
                    snapToFirstOrLastItem(true);
                }
                // Removing the listener stops later layout passes from snapping and restarting
                // playback again.
                binding.rvFrequencies.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Sets up the station dial: a horizontal centering layout manager, a PagerSnapHelper so one
     * station settles in the center, and the adapter. The click callback is empty, so selection
     * happens only by scrolling and the other navigation paths.
     */
    private void setUpRVFrequencies() {
        centerLayoutManager = new CenterLayoutManager(this, CenterLayoutManager.HORIZONTAL, false);
        binding.rvFrequencies.setLayoutManager(centerLayoutManager);
        binding.rvFrequencies.setItemAnimator(new DefaultItemAnimator());

        //This snapHelper centers the recyclerview children on the screen on load
        final SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(binding.rvFrequencies);

        // Orange values are only the starting look; changeColor later applies the saved color.
        int selectedColor = getResources().getColor(R.color.color_orange_light);
        Drawable selectedDrawableBackgroundGradient = getResources().getDrawable(R.drawable.bg_gradient_orange);
        Drawable selectedDrawableBackground = getResources().getDrawable(R.drawable.bg_rounded_corner_color_orange);
        Drawable selectedDrawableBorder = getResources().getDrawable(R.drawable.bg_rounded_corner_color_orange_filled);
        Drawable selectedDrawableBorderGradient = getResources().getDrawable(R.drawable.gradient_border_orange);
        mAdapterStations = new SimpleRecyclerViewAdapter<>(R.layout.holder_station, selectedColor,
                selectedDrawableBackgroundGradient, selectedDrawableBackground, selectedDrawableBorder,
                selectedDrawableBorderGradient, 1, new SimpleRecyclerViewAdapter.SimpleCallback<GetStationListBean.DataBean>() {
            @Override
            public void onClick(View v, GetStationListBean.DataBean obj) {
            }
        });

        binding.rvFrequencies.setAdapter(mAdapterStations);
        binding.rvFrequencies.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When scrolling stops, the snapped view's position decides the station. A
                        // position differing from the one saved at drag start becomes current if
                        // it is in the real range; a stop in the leading padding wraps to the last
                        // station, and one in the trailing padding wraps to the first.
                        final View centerView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                        int pos = recyclerView.getChildAdapterPosition(centerView);
                        // A drag that settles on the station it started from changes nothing.
                        if (snapTemp != pos) {
                            if (pos >= minIndex && pos <= mAdapterStations.getItemCount() - 1 - maxIndex) {
                                // Avoids restarting the stream when the dial already shows this
                                // station.
                                if (snap != pos) {
                                    snap = pos;
                                    updateView();
                                    changePlayingStation();
                                }
                            } else {
                                if (pos < minIndex) { // low limit
                                    snapToFirstOrLastItem(false);
                                } else { // high limit
                                    snapToFirstOrLastItem(true);
                                }
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Saves the station at drag start for the idle check above.
                        snapTemp = snap;
                        break;
                }
            }
        });
    }

    /**
     * Starts the station at snap when the play/pause box is checked. In car UI mode it returns
     * unless flagPlayFromMediaId is set. A country with a saved last station always plays; one
     * without plays only when the country just changed, and that first play records the station,
     * so later calls take the first branch.
     */
    private void changePlayingStation() {
        if (UtilMethods.isCarUiMode(getApplicationContext()) && !flagPlayFromMediaId) {
            return;
        }
        // Each new station starts again from its first stream.
        playingStreamIndexOfStation = 0;
        if (exoPlayer != null) {
            if (lastPlayedStationsOfFavoriteCountries.get(currentCountryId) != null) { // previous played station is found. play it
                if (binding.cbPlayPause.isChecked()) {
                    // playExoPlayer ignores a null or empty stream list.
                    playExoPlayer(currentChannel.getFeq_streams());
                    if (mediaController != null)
                        mediaController.getTransportControls().play();
                    // Records the station as this country's last played one, which onStop
                    // persists.
                    if (currentChannel != null)
                        lastPlayedStationsOfFavoriteCountries.put(currentChannel.getCountry(), currentChannel.getStation_id());
                }
            } else { // no previous station of this country? if play pause checked, play the this station.
                if (currentCountryId != null && !currentCountryId.equalsIgnoreCase(previousCountryId)) {
                    if (binding.cbPlayPause.isChecked()) {
                        playExoPlayer(currentChannel.getFeq_streams());
                        if (mediaController != null)
                            mediaController.getTransportControls().play();
                        if (currentChannel != null)
                            lastPlayedStationsOfFavoriteCountries.put(currentChannel.getCountry(), currentChannel.getStation_id());
                    }
                }
            }
        }

        // Syncs the favorite grid's selection even when nothing was played, but not after the
        // car-mode early return.
        if (currentChannel != null) {
            selectFavStation(currentChannel.getStation_id());
        }
    }

    /**
     * Makes the bean at snap current, publishes it to AppController with empty metadata, and asks
     * the service to refresh its notification. The text fields and logo change only for a real
     * station, one with a station id, so a placeholder keeps the previous station's text.
     */
    private void updateView() {

        if (mAdapterStations.getList() != null && mAdapterStations.getList().size() > 0) {
            // snap must lie within the padded list, or get throws IndexOutOfBoundsException.
            currentChannel = mAdapterStations.getList().get(snap);
            AppController.setCurrentChannel(currentChannel);
            AppController.setParsedCurrentMetadata("");
            if (mediaController != null) {
                // send update of current channel to notification
                mediaController.getTransportControls().sendCustomAction("updateNotification", null);
            }
            if (currentChannel.getStation_id() != null) {
                binding.tvRunningFrequency.setText(String.format("%s", currentChannel.getFreq()));
                binding.tvRunningFrequencyBack.setText(String.format("%s", currentChannel.getFreq()));
                binding.tvMegaH.setText(R.string.mega_hertz);
                binding.tvMegaHBack.setText(R.string.mega_hertz);
                binding.tvFmType.setText(currentChannel.getName());
                binding.tvArtistName.setText(currentChannel.getArtist());
                binding.tvTitle.setText(currentChannel.getTitle());
                //Clear the metadata
                binding.tvMetadata.setText("");

                // The logo shows only when the preference allows it and the station has a
                // non-empty logo path; otherwise the text frame shows instead.
                if (PrefUtils.getInstance().getShowLogo()) {
                    if (currentChannel.getStation_logo() != null && !currentChannel.getStation_logo().equals("")) {
                        binding.ivStationLogo.setVisibility(View.VISIBLE);
                        binding.rlCurrentChannel.setVisibility(View.GONE);
                        // The logo URL is the server_url string with the station's relative path
                        // appended.
                        Picasso.get().
                                load(getString(R.string.server_url) + currentChannel.getStation_logo()).
                                into(binding.ivStationLogo);
                    } else {
                        binding.ivStationLogo.setVisibility(View.GONE);
                        binding.rlCurrentChannel.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.ivStationLogo.setVisibility(View.GONE);
                    binding.rlCurrentChannel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * true sets snap to minIndex, the first real station, and false sets it to the last real
     * station. With 20 stations the padded list has 30 entries, so true gives snap 5 and false
     * gives 30 - 1 - 5 = 24. The scroll listener uses this to wrap around: overscrolling past
     * either end lands on the opposite end.
     */
    private void snapToFirstOrLastItem(boolean setFirstItem) {
        try {
            if (setFirstItem) {
                snap = minIndex;
            } else {
                snap = mAdapterStations.getItemCount() - 1 - maxIndex;
            }

            // Any exception here, including a missing layout manager, skips both updateView and
            // changePlayingStation and is only logged.
            Objects.requireNonNull(binding.rvFrequencies.getLayoutManager()).smoothScrollToPosition(binding.rvFrequencies, null, snap);
            updateView();
            changePlayingStation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one station with a slot number for the device to the favorites endpoint; after a
     * successful reply it reloads that country's favorites so the grid shows the server's state.
     * Without a stored device id it returns and sends nothing.
     */
    private void addRemoveFavStation(String countryId, String stationId, String no, Integer position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "addRemoveStationFav");
        if (PrefUtils.getInstance().getAndroidId() == null) return;
        params.put("device_id", PrefUtils.getInstance().getAndroidId());
        params.put("position", no);
        params.put("country_id", countryId);
        params.put("station_id", stationId);

        callAddRemoveFavStation = AppController.getInstance().getApis().addRemoveFavStation(params);
        callAddRemoveFavStation.enqueue(new ResponseHandler<SuccessBean>() {
            @Override
            public void onSuccess(SuccessBean response) {
                if (response != null) {
                    getFavoriteStations(countryId);
                }
            }

            @Override
            public void apiError(ApiErrorBean apiErrorResponse) {
                if (apiErrorResponse != null) {
                    showErrorToast(apiErrorResponse.getMessage());
                }
            }

            @Override
            public void onComplete(Call<SuccessBean> call, Throwable th) {
                onCallComplete(call, th);
            }

            @Override
            public void statusCode(int code) throws Exception {
                super.statusCode(code);
                // Lets BaseActivity act on the HTTP status code as well.
                handleCodes(code);
            }
        });
    }

    /**
     * Loads a country's favorite slots into the grid. A null data list becomes empty; the slot of
     * the current station is marked selected, and the grid turns to its page from its 1-based
     * number, so number "3" gives index 2 and page 0.
     */
    private void getFavoriteStations(String id) {
        if (PrefUtils.getInstance().getAndroidId() == null) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "getFavStations");
        params.put("country_id", id);
        params.put("device_id", PrefUtils.getInstance().getAndroidId());

        callGetFavStations = AppController.getInstance().getApis().getFavStationsList(params);
        callGetFavStations.enqueue(new ResponseHandler<GetStationListBean>() {
            @Override
            public void onSuccess(GetStationListBean response) {
                if (response.getData() == null) response.setData(new ArrayList<>());
                int index = -1;
                if (currentChannel != null && currentChannel.getStation_id() != null) {
                    for (int i = 0; i < response.getData().size(); i++) {
                        if (currentChannel.getStation_id().equals(response.getData().get(i).getStation_id())) {
                            // getNo must hold a decimal number, or parseInt throws
                            // NumberFormatException.
                            index = Integer.parseInt(response.getData().get(i).getNo()) - 1;
                        }
                        response.getData().get(i).setSelected(currentChannel.getStation_id().equals(response.getData().get(i).getStation_id()));
                    }
                }
                mAdapterFavStations.setList(response.getData());
                binding.rvFavStations.setVisibility(View.VISIBLE);
                if (index > -1) {
                    if (index < 8) {
                        binding.rvFavStations.smoothScrollToPosition(0);
                        selectedFavPageIndex = 0;
                    } else {
                        binding.rvFavStations.smoothScrollToPosition(15);
                        selectedFavPageIndex = 1;
                    }
                    binding.rvFavStations.setSelectedPosition(index);
                }
            }

            @Override
            public void apiError(ApiErrorBean apiErrorResponse) {
                if (apiErrorResponse != null) {
                    showErrorToast(apiErrorResponse.getMessage());
                }
            }

            @Override
            public void onComplete(Call<GetStationListBean> call, Throwable th) {
                onCallComplete(call, th);
            }

            @Override
            public void statusCode(int code) throws Exception {
                super.statusCode(code);
            }
        });
    }

    /**
     * Plays the current stream index of the given list; a null or empty list is ignored.
     */
    public void playExoPlayer(List<GetStationListBean.DataBean.FeqStreamsBean> streams) {
        if (streams != null && streams.size() > 0) {
            playExoPlayer(playingStreamIndexOfStation, streams);
        }
    }

    /**
     * Stops the current playback, builds a source for the stream at streamNumber, and starts it
     * only with audio focus. Util.inferContentType reads the URI to choose DASH, HLS or
     * progressive; every path sends the same fixed user agent. Any exception, such as an index
     * past the end of the list, is logged and playback stays stopped.
     */
    private void playExoPlayer(int streamNumber, List<GetStationListBean.DataBean.FeqStreamsBean> streams) {
        try {
            // An empty entry in the stream list leaves the current playback untouched.
            if (streams.get(streamNumber) == null) {
                return;
            }
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.stop();
            }
            Uri streamUri = Uri.parse(streams.get(streamNumber).getStream_link());
            BaseMediaSource audioSource = null;

            String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.88 Safari/537.36";
            @C.ContentType int type = Util.inferContentType(streamUri);
            switch (type) {
                case C.TYPE_DASH:
                    DefaultHttpDataSource.Factory manifestDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);

                    // The trailing 1 is the number of DASH segments loaded per request.
                    DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(
                            new DefaultHttpDataSource.Factory().setUserAgent(userAgent), 1);

                    audioSource = new DashMediaSource.Factory(dashChunkSourceFactory, manifestDataSourceFactory).createMediaSource(MediaItem.fromUri(streamUri));
                    break;
                case C.TYPE_HLS:
                    audioSource = new HlsMediaSource.Factory(
                            new DefaultHttpDataSource.Factory().setUserAgent(userAgent)).createMediaSource(MediaItem.fromUri(streamUri));
                    break;
                case C.TYPE_OTHER:
                    DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
                    // Lets the MPEG-TS reader treat frames other than IDR frames as keyframes, so
                    // streams without IDR frames still play.
                    defaultExtractorsFactory.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
                    audioSource = new ProgressiveMediaSource.Factory(
                            new DefaultHttpDataSource.Factory().setUserAgent(userAgent), defaultExtractorsFactory).createMediaSource(MediaItem.fromUri(streamUri));
                    break;
                // Any other type leaves audioSource null.
                default: {
                    Log.e(TAG, "Error! Invalid Media Source, exiting");
                }
            }

            // Shows the player in the layout's player view.
            binding.exoPlayerView.setPlayer(exoPlayer);
            // Without focus nothing is prepared; the next call made after focus comes back starts
            // the stream.
            if (audioFocusGranted) {
                exoPlayer.prepare(audioSource);
                exoPlayer.setPlayWhenReady(true);
                // Play time accumulates across sessions: the all-sessions total stored before this
                // session plus this session's combined stats.
                totalPlayTimeSession = playbackStatsListener.getCombinedPlaybackStats().getTotalPlayTimeMs();
                totalPlayTimeAllSessions = totalPlayTimeBeforeSession + totalPlayTimeSession;
            }
        } catch (Exception ex) {
            Log.e(TAG, "ExoPlayer error " + ex.toString());
        }
    }

    /**
     * Saves the country and station of the current channel for the next launch; placeholders and a
     * null channel save nothing.
     */
    private void saveLastChannel() {
        if (currentChannel != null && currentChannel.getStation_id() != null) {
            SaveLastChannelBean bean = new SaveLastChannelBean();
            bean.setCountry(currentChannel.getCountry());
            bean.setStation(currentChannel.getStation_id());

            PrefUtils.getInstance().setLastSavedChannel(bean);
        }
    }

    /**
     * Builds the player and its listeners, applies the saved theme and volume, wires the
     * play/pause box and the volume icon, and sets up the favorite grid and then the station dial.
     * Later callbacks depend on all of this, so it must run before any station is loaded.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void initialize() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());
        exoPlayer = new ExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        // true keeps the history of every playback, so the combined stats add up the session's
        // play time.
        playbackStatsListener = new PlaybackStatsListener(true, new PlaybackStatsListener.Callback() {
            @Override
            public void onPlaybackStatsReady(AnalyticsListener.EventTime eventTime, PlaybackStats playbackStats) {
            }
        });
        eventListener = new Player.Listener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            // Falls back to the station's next stream on each error. With 3 streams, failures at
            // index 0 and 1 move on to 1 and 2; a failure at 2 finds 3 not below 3, so the failure
            // dialog shows and the index goes back to 0.
            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                Log.e(TAG, "ExoPlayer Error: " + error.toString());
                if (playingStreamIndexOfStation + 1 < currentChannel.getFeq_streams().size()) {
                    playingStreamIndexOfStation++;
                    playExoPlayer(playingStreamIndexOfStation, currentChannel.getFeq_streams());
                } else {
                    showStreamsFailedDialog();
                    playingStreamIndexOfStation = 0;
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Each time the player starts, the session is told to play as well, so its state
                // follows.
                if (isPlaying && mediaController != null) {
                    mediaController.getTransportControls().play();
                }
            }
        };

        exoPlayer.addListener(eventListener);
        exoPlayer.addAnalyticsListener(playbackStatsListener);

        // Reads ICY titles from the stream. The stored metadata is cleared first; each IcyInfo
        // entry is parsed, empty text becomes a fixed notice, and the result goes to the label,
        // AppController and the session as an "updateMetadata" action. Entries of other kinds are
        // skipped.
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onMetadata(@NonNull Metadata metadata) {
                Player.Listener.super.onMetadata(metadata);
                String metaDataResult = "";
                AppController.setParsedCurrentMetadata(metaDataResult);
                for (int index = 0; index < metadata.length(); index++) {
                    Metadata.Entry metadataEntry = metadata.get(index);
                    if (metadataEntry instanceof IcyInfo) {
                        IcyInfo metaDataInfo = (IcyInfo) metadataEntry;
                        Log.i(TAG, "Metadata - IcyInfo: " + metaDataInfo.toString());

                        System.out.println("Metadata Icyinfo" + metaDataInfo.toString());
                        metaDataResult = parseIcyInfo(metaDataInfo.toString());
                        if (metaDataResult.isEmpty()) {
                            Log.i(TAG, "Metadata - NO");
                            System.out.println("Metadata NO");
                            metaDataResult = "No RDS info was sent by the station";
                        }
                        binding.tvMetadata.setText(metaDataResult);
                        AppController.setParsedCurrentMetadata(metaDataResult);

                        if (mediaController != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("metadata", metaDataResult);
                            mediaController.getTransportControls().sendCustomAction("updateMetadata", bundle);
                        }
                    }
                }
            }
        });

        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        animFadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);

        // Android text views scroll as a marquee only while selected, so these long texts can
        // move.
        binding.tvArtistName.setSelected(true);
        binding.tvTitle.setSelected(true);
        binding.tvMetadata.setSelected(true);

        // Applies the saved color to the station texts and page dots. An unknown color name
        // reaches default, placed just before "Orange", so it gets the orange look.
        switch (PrefUtils.getInstance().getSelectedColor()) {
            case "Yellow":
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_yellow_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_yellow_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_yellow_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_yellow_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_yellow_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_yellow_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_yellow_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_yellow_dark));
                }
                break;
            case "Light Blue":
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_lightblue_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_lightblue_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_lightblue_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_lightblue_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lightblue_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lightblue_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lightblue_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lightblue_dark));
                }
                break;
            case "Blue":
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_blue_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_blue_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_blue_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_blue_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_blue_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_blue_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_blue_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_blue_dark));
                }
                break;
            case "Lime":
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_lime_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_lime_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_lime_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_lime_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lime_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lime_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lime_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lime_dark));
                }
                break;
            case "Light Green":
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_lightgreen_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_lightgreen_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_lightgreen_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_lightgreen_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lightgreen_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lightgreen_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lightgreen_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lightgreen_dark));
                }
                break;
            case "Green":
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_green_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_green_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_green_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_green_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_green_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_green_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_green_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_green_dark));
                }
                break;
            case "Red":
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_red_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_red_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_red_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_red_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_red_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_red_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_red_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_red_dark));
                }
                break;
            case "Purple":
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_purple_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_purple_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_purple_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_purple_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_purple_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_purple_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_purple_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_purple_dark));
                }
                break;
            case "Pink":
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_pink_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_pink_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_pink_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_pink_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_pink_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_pink_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_pink_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_pink_dark));
                }
                break;
            default:
            case "Orange":
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_orange_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_orange_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_orange_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_orange_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_orange_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_orange_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_orange_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_orange_dark));
                }
                break;
        }

        // Checked starts playback, tells the session to play, applies the saved volume and hides
        // the cover; unchecked pauses, tells the session to pause, sets the play icon for the
        // saved color and fades in the cover. Nothing happens while the player is null.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
            if (exoPlayer != null) {
                if (isChecked) {
                    exoPlayer.setPlayWhenReady(true);
                    if (mediaController != null)
                        mediaController.getTransportControls().play();
                    // Saved level 0 to 100 becomes a 0.0 to 1.0 gain, so 40 gives 0.4.
                    exoPlayer.setVolume(PrefUtils.getInstance().getVolumeLevel() / 100f);
                    binding.rlTransparent.setVisibility(View.GONE);
                } else {
                    exoPlayer.setPlayWhenReady(false);
                    if (mediaController != null)
                        mediaController.getTransportControls().pause();
                    // Unknown color names fall to the orange icon through default.
                    switch (PrefUtils.getInstance().getSelectedColor()) {
                        case "Yellow":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_yellow);
                            break;
                        case "Light Blue":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_lightblue);
                            break;
                        case "Blue":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_blue);
                            break;
                        case "Lime":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_lime);
                            break;
                        case "Light Green":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_lightgreen);
                            break;
                        case "Green":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_green);
                            break;
                        case "Red":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_red);
                            break;
                        case "Purple":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_purple);
                            break;
                        case "Pink":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_pink);
                            break;
                        default:
                        case "Orange":
                            binding.cbPlayPause.setButtonDrawable(R.drawable.play_pause_selector_orange);
                    }
                    binding.rlTransparent.setVisibility(View.VISIBLE);
                    binding.rlTransparent.startAnimation(animFadein);
                }
            }
        };
        binding.cbPlayPause.setOnCheckedChangeListener(onCheckedChangeListener);

        // Set volume icon
        if (PrefUtils.getInstance().getVolumeLevel() > 0) {
            switch (PrefUtils.getInstance().getSelectedColor()) {
                case "Yellow":
                    binding.ivVolume.setImageResource(R.drawable.volume_yellow);
                    break;
                case "Light Blue":
                    binding.ivVolume.setImageResource(R.drawable.volume_lightblue);
                    break;
                case "Blue":
                    binding.ivVolume.setImageResource(R.drawable.volume_blue);
                    break;
                case "Lime":
                    binding.ivVolume.setImageResource(R.drawable.volume_lime);
                    break;
                case "Light Green":
                    binding.ivVolume.setImageResource(R.drawable.volume_lightgreen);
                    break;
                case "Green":
                    binding.ivVolume.setImageResource(R.drawable.volume_green);
                    break;
                case "Red":
                    binding.ivVolume.setImageResource(R.drawable.volume_red);
                    break;
                case "Purple":
                    binding.ivVolume.setImageResource(R.drawable.volume_purple);
                    break;
                case "Pink":
                    binding.ivVolume.setImageResource(R.drawable.volume_pink);
                    break;
                default:
                case "Orange":
                    binding.ivVolume.setImageResource(R.drawable.volume_orange);
                    break;
            }
        } else {
            switch (PrefUtils.getInstance().getSelectedColor()) {
                case "Yellow":
                    binding.ivVolume.setImageResource(R.drawable.mute_yellow2);
                    break;
                case "Light Blue":
                    binding.ivVolume.setImageResource(R.drawable.mute_lightblue2);
                    break;
                case "Blue":
                    binding.ivVolume.setImageResource(R.drawable.mute_blue2);
                    break;
                case "Lime":
                    binding.ivVolume.setImageResource(R.drawable.mute_lime2);
                    break;
                case "Light Green":
                    binding.ivVolume.setImageResource(R.drawable.mute_lightgreen2);
                    break;
                case "Green":
                    binding.ivVolume.setImageResource(R.drawable.mute_green2);
                    break;
                case "Red":
                    binding.ivVolume.setImageResource(R.drawable.mute_red2);
                    break;
                case "Purple":
                    binding.ivVolume.setImageResource(R.drawable.mute_purple2);
                    break;
                case "Pink":
                    binding.ivVolume.setImageResource(R.drawable.mute_pink2);
                    break;
                default:
                case "Orange":
                    binding.ivVolume.setImageResource(R.drawable.mute_orange2);
                    break;
            }
        }
        // Applies the saved level, so 75 gives a gain of 0.75.
        exoPlayer.setVolume(PrefUtils.getInstance().getVolumeLevel() / 100f);
        binding.ivVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVolumeDialog();
            }
        });

        int selectedColor = getResources().getColor(R.color.color_orange_light);
        Drawable selectedDrawableBackgroundGradient = getResources().getDrawable(R.drawable.bg_gradient_orange);
        Drawable selectedDrawableBackground = getResources().getDrawable(R.drawable.bg_rounded_corner_color_orange);
        Drawable selectedDrawableBorder = getResources().getDrawable(R.drawable.bg_rounded_corner_color_orange_filled);
        Drawable selectedDrawableBorderGradient = getResources().getDrawable(R.drawable.gradient_border_orange);

        // Two-row horizontal grid for the favorite slots.
        binding.rvFavStations.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        mAdapterFavStations = new SimpleRecyclerViewAdapter<>(R.layout.holder_favorite_stations, selectedColor,
                selectedDrawableBackgroundGradient, selectedDrawableBackground, selectedDrawableBorder, selectedDrawableBorderGradient, 1,
                new SimpleRecyclerViewAdapter.SimpleCallback<GetStationListBean.DataBean>() {
                    @Override
                    public void onClick(View v, GetStationListBean.DataBean obj) {

                    }

                    // Tapping a filled slot plays its station: an empty slot or the station
                    // already playing does nothing, and a station missing from the dial changes
                    // nothing either.
                    @Override
                    public void onClick(View v, GetStationListBean.DataBean obj, Integer position) {
                        if (obj == null || obj.getStation_id() == null)
                            return;

                        // Skipping the current station avoids restarting its stream.
                        if (currentChannel != null && obj.getStation_id().equals(currentChannel.getStation_id())) {
                            return;
                        }

                        try {
                            // Starts after the leading padding beans, so only real stations
                            // can match.
                            for (int i = minIndex; i < mAdapterStations.getList().size(); i++) {
                                if (obj.getStation_id().equals(mAdapterStations.getList().get(i).getStation_id())) {
                                    snap = i;
                                    Objects.requireNonNull(binding.rvFrequencies.getLayoutManager()).smoothScrollToPosition(binding.rvFrequencies, null, snap);
                                    updateView();
                                    changePlayingStation();
                                    return;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // A long press on a filled slot sends that slot's own station to
                    // addRemoveFavStation. On an empty slot it saves the current station into that
                    // slot, but outside premium only positions 0 to 7 are allowed, so position 8
                    // shows the paid-version toast. It always returns true, so the press is
                    // consumed.
                    @Override
                    public boolean onLongClick(View v, GetStationListBean.DataBean obj, Integer position) {

                        if (obj.getStation_id() != null) {
                            addRemoveFavStation(obj.getCountry(), obj.getStation_id(), obj.getNo(), position);
                        } else {
                            if (currentChannel != null && currentChannel.getStation_id() != null) {

                                if (position > 7 && !AppController.getInstance().isPremium()) {
                                    showToast(getString(R.string.paid_version_only_16_favorite_stations));
                                } else {
                                    addRemoveFavStation(currentChannel.getCountry(), currentChannel.getStation_id(), obj.getNo(), position);
                                }
                            } else showErrorToast("Please select station first");
                        }
                        return true;
                    }
                });

        // Forces the grid onto one of two pages after any horizontal movement. A move of more than
        // 15 pixels right goes to page 1 at position 15, more than 15 left goes to page 0; smaller
        // moves choose the page from the selected position, above 7 being page 1.
        binding.rvFavStations.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, dx of 20 gives page 1; dx of 5 with position 3 selected gives page
                // 0.
                if (dx > 0) {
                    if (dx > 15) {
                        binding.rvFavStations.smoothScrollToPosition(15);
                        binding.rvFavStations.setSelectedPosition(15);
                        selectedFavPageIndex = 1;
                    } else if (binding.rvFavStations.getSelectedPosition() > 7) {
                        binding.rvFavStations.smoothScrollToPosition(15);
                        binding.rvFavStations.setSelectedPosition(15);
                        selectedFavPageIndex = 1;
                    } else {
                        binding.rvFavStations.smoothScrollToPosition(0);
                        binding.rvFavStations.setSelectedPosition(0);
                        selectedFavPageIndex = 0;
                    }
                } else if (dx <= 0) {
                    if (dx < -15) {
                        binding.rvFavStations.smoothScrollToPosition(0);
                        binding.rvFavStations.setSelectedPosition(0);
                        selectedFavPageIndex = 0;
                    } else if (binding.rvFavStations.getSelectedPosition() > 7) {
                        binding.rvFavStations.smoothScrollToPosition(15);
                        binding.rvFavStations.setSelectedPosition(15);
                        selectedFavPageIndex = 1;
                    } else {
                        binding.rvFavStations.smoothScrollToPosition(0);
                        binding.rvFavStations.setSelectedPosition(0);
                        selectedFavPageIndex = 0;
                    }
                }

                changeColorOfFavoritePageDots();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Set after the scroll listener, and changeColor sets the same adapter again.
        binding.rvFavStations.setAdapter(mAdapterFavStations);

        // The dial comes last, after the favorite grid exists, since station changes update that
        // grid.
        setUpRVFrequencies();
    }

    /**
     * Reduces an IcyInfo's text to its title and, if present, its embedded text value.
     */
    private String parseIcyInfo(String metadata) {
        // Keeps what lies between the first double quote and the first `", url=`. When that marker
        // is absent, or comes before the quote, substring throws StringIndexOutOfBoundsException.
        String result = metadata.substring(metadata.indexOf("\"") + 1, metadata.indexOf("\", url="));
        // A title like `Song A text="Info"` becomes "Song A Info". startIndex is 7, the slice
        // `text="Info"` loses its 6-character prefix and closing quote, and the one character
        // before startIndex, expected to be a space, is dropped. A match at index 0, or one with no
        // closing quote, is not rewritten.
        int startIndex = result.indexOf("text=\"");
        if (startIndex > 0 && result.indexOf("\"", startIndex + 6) > 0) {
            String extractedText = result.substring(startIndex, result.indexOf("\"", startIndex + 6) + 1);
            extractedText = extractedText.substring(6, extractedText.length() - 1);
            result = result.substring(0, startIndex - 1) + " " + extractedText;
        }
        return result;
    }

    /**
     * D-pad left and right move the dial one entry, like the arrow buttons, and the key is
     * consumed; other keys go to the base class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (mAdapterStations.getItemCount() < 0) {
                    return false;
                }
                // Left moves only while snap is above 0.
                if (snap - 1 != -1) {
                    snap--;
                    try {
                        Objects.requireNonNull(binding.rvFrequencies.getLayoutManager()).smoothScrollToPosition(binding.rvFrequencies, null, snap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateView();
                    changePlayingStation();
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (mAdapterStations.getItemCount() < 0) {
                    return false;
                }
                // Right moves only while snap + 1 is below the padded item count.
                if (snap != -1 && snap + 1 < mAdapterStations.getItemCount()) {
                    snap++;
                    try {
                        Objects.requireNonNull(binding.rvFrequencies.getLayoutManager()).smoothScrollToPosition(binding.rvFrequencies, null, snap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateView();
                    changePlayingStation();
                }
                return true;
            }
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    /**
     * Themes the screen by the saved color name and rebuilds the country row. Each case picks a
     * text color, four drawables for the adapters, and the icons and text colors; unknown names
     * fall into the orange case. The favorite and country adapters get the new look, the country
     * row gets countryManager's list, and shallCallGetFavCountries is cleared so onResume does not
     * fetch again.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void changeColor() {
        int selectedColor;
        Drawable selectedDrawableBackgroundGradient;
        Drawable selectedDrawableBackground;
        Drawable selectedDrawableBorder;
        Drawable selectedDrawableBorderGradient;
        switch (PrefUtils.getInstance().getSelectedColor()) {
            case "Yellow":
                selectedColor = getResources().getColor(R.color.color_yellow_light);
                selectedDrawableBackgroundGradient = getResources().getDrawable(R.drawable.bg_gradient_yellow);
                selectedDrawableBackground = getResources().getDrawable(R.drawable.bg_rounded_corner_color_yellow);
                selectedDrawableBorder = getResources().getDrawable(R.drawable.bg_rounded_corner_color_yellow_filled);
                selectedDrawableBorderGradient = getResources().getDrawable(R.drawable.gradient_border_yellow);
                binding.ivVolume.setImageResource(R.drawable.volume_yellow);
                binding.ivSetting.setImageResource(R.drawable.settings_yellow);
                binding.ivNextStation.setImageResource(R.drawable.next_yellow);
                // The previous arrow uses the same image as the next arrow.
                binding.ivPreviousStation.setImageResource(R.drawable.next_yellow);
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_yellow_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_yellow_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_yellow_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_yellow_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_yellow_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_yellow_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_yellow_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_yellow_dark));
                }
                break;
            case "Light Blue":
                selectedColor = getResources().getColor(R.color.color_lightblue_light);
                selectedDrawableBackgroundGradient = getResources().getDrawable(R.drawable.bg_gradient_lightblue);
                selectedDrawableBackground = getResources().getDrawable(R.drawable.bg_rounded_corner_color_lightblue);
                selectedDrawableBorder = getResources().getDrawable(R.drawable.bg_rounded_corner_color_lightblue_filled);
                selectedDrawableBorderGradient = getResources().getDrawable(R.drawable.gradient_border_lightblue);
                binding.ivVolume.setImageResource(R.drawable.volume_lightblue);
                binding.ivSetting.setImageResource(R.drawable.settings_lightblue);
                binding.ivNextStation.setImageResource(R.drawable.next_lightblue);
                binding.ivPreviousStation.setImageResource(R.drawable.next_lightblue);
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_lightblue_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_lightblue_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_lightblue_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_lightblue_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lightblue_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lightblue_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lightblue_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lightblue_dark));
                }
                break;
            case "Blue":
                selectedColor = getResources().getColor(R.color.color_blue_light);
                selectedDrawableBackgroundGradient = getResources().getDrawable(R.drawable.bg_gradient_blue);
                selectedDrawableBackground = getResources().getDrawable(R.drawable.bg_rounded_corner_color_blue);
                selectedDrawableBorder = getResources().getDrawable(R.drawable.bg_rounded_corner_color_blue_filled);
                selectedDrawableBorderGradient = getResources().getDrawable(R.drawable.gradient_border_blue);
                binding.ivVolume.setImageResource(R.drawable.volume_blue);
                binding.ivSetting.setImageResource(R.drawable.settings_blue);
                binding.ivNextStation.setImageResource(R.drawable.next_blue);
                binding.ivPreviousStation.setImageResource(R.drawable.next_blue);
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_blue_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_blue_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_blue_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_blue_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_blue_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_blue_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_blue_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_blue_dark));
                }
                break;
            case "Lime":
                selectedColor = getResources().getColor(R.color.color_lime_light);
                selectedDrawableBackgroundGradient = getResources().getDrawable(R.drawable.bg_gradient_lime);
                selectedDrawableBackground = getResources().getDrawable(R.drawable.bg_rounded_corner_color_lime);
                selectedDrawableBorder = getResources().getDrawable(R.drawable.bg_rounded_corner_color_lime_filled);
                selectedDrawableBorderGradient = getResources().getDrawable(R.drawable.gradient_border_lime);
                binding.ivVolume.setImageResource(R.drawable.volume_lime);
                binding.ivSetting.setImageResource(R.drawable.settings_lime);
                binding.ivNextStation.setImageResource(R.drawable.next_lime);
                binding.ivPreviousStation.setImageResource(R.drawable.next_lime);
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_lime_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_lime_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_lime_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_lime_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lime_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lime_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lime_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lime_dark));
                }
                break;
            case "Light Green":
                selectedColor = getResources().getColor(R.color.color_lightgreen_light);
                selectedDrawableBackgroundGradient = getResources().getDrawable(R.drawable.bg_gradient_lightgreen);
                selectedDrawableBackground = getResources().getDrawable(R.drawable.bg_rounded_corner_color_lightgreen);
                selectedDrawableBorder = getResources().getDrawable(R.drawable.bg_rounded_corner_color_lightgreen_filled);
                selectedDrawableBorderGradient = getResources().getDrawable(R.drawable.gradient_border_lightgreen);
                binding.ivVolume.setImageResource(R.drawable.volume_lightgreen);
                binding.ivSetting.setImageResource(R.drawable.settings_lightgreen);
                binding.ivNextStation.setImageResource(R.drawable.next_lightgreen);
                binding.ivPreviousStation.setImageResource(R.drawable.next_lightgreen);
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_lightgreen_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_lightgreen_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_lightgreen_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_lightgreen_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lightgreen_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lightgreen_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lightgreen_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lightgreen_dark));
                }
                break;
            case "Green":
                selectedColor = getResources().getColor(R.color.color_green_light);
                selectedDrawableBackgroundGradient = getResources().getDrawable(R.drawable.bg_gradient_green);
                selectedDrawableBackground = getResources().getDrawable(R.drawable.bg_rounded_corner_color_green);
                selectedDrawableBorder = getResources().getDrawable(R.drawable.bg_rounded_corner_color_green_filled);
                selectedDrawableBorderGradient = getResources().getDrawable(R.drawable.gradient_border_green);
                binding.ivVolume.setImageResource(R.drawable.volume_green);
                binding.ivSetting.setImageResource(R.drawable.settings_green);
                binding.ivNextStation.setImageResource(R.drawable.next_green);
                binding.ivPreviousStation.setImageResource(R.drawable.next_green);
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_green_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_green_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_green_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_green_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_green_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_green_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_green_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_green_dark));
                }
                break;
            case "Red":
                selectedColor = getResources().getColor(R.color.color_red_light);
                selectedDrawableBackgroundGradient = getResources().getDrawable(R.drawable.bg_gradient_red);
                selectedDrawableBackground = getResources().getDrawable(R.drawable.bg_rounded_corner_color_red);
                selectedDrawableBorder = getResources().getDrawable(R.drawable.bg_rounded_corner_color_red_filled);
                selectedDrawableBorderGradient = getResources().getDrawable(R.drawable.gradient_border_red);
                binding.ivVolume.setImageResource(R.drawable.volume_red);
                binding.ivSetting.setImageResource(R.drawable.settings_red);
                binding.ivNextStation.setImageResource(R.drawable.next_red);
                binding.ivPreviousStation.setImageResource(R.drawable.next_red);
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_red_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_red_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_red_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_red_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_red_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_red_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_red_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_red_dark));
                }
                break;
            case "Purple":
                selectedColor = getResources().getColor(R.color.color_purple_light);
                selectedDrawableBackgroundGradient = getResources().getDrawable(R.drawable.bg_gradient_purple);
                selectedDrawableBackground = getResources().getDrawable(R.drawable.bg_rounded_corner_color_purple);
                selectedDrawableBorder = getResources().getDrawable(R.drawable.bg_rounded_corner_color_purple_filled);
                selectedDrawableBorderGradient = getResources().getDrawable(R.drawable.gradient_border_purple);
                binding.ivVolume.setImageResource(R.drawable.volume_purple);
                binding.ivSetting.setImageResource(R.drawable.settings_purple);
                binding.ivNextStation.setImageResource(R.drawable.next_purple);
                binding.ivPreviousStation.setImageResource(R.drawable.next_purple);
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_purple_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_purple_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_purple_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_purple_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_purple_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_purple_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_purple_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_purple_dark));
                }
                break;
            case "Pink":
                selectedColor = getResources().getColor(R.color.color_pink_light);
                selectedDrawableBackgroundGradient = getResources().getDrawable(R.drawable.bg_gradient_pink);
                selectedDrawableBackground = getResources().getDrawable(R.drawable.bg_rounded_corner_color_pink);
                selectedDrawableBorder = getResources().getDrawable(R.drawable.bg_rounded_corner_color_pink_filled);
                selectedDrawableBorderGradient = getResources().getDrawable(R.drawable.gradient_border_pink);
                binding.ivVolume.setImageResource(R.drawable.volume_pink);
                binding.ivSetting.setImageResource(R.drawable.settings_pink);
                binding.ivNextStation.setImageResource(R.drawable.next_pink);
                binding.ivPreviousStation.setImageResource(R.drawable.next_pink);
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_pink_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_pink_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_pink_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_pink_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_pink_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_pink_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_pink_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_pink_dark));
                }
                break;
            default:
            case "Orange":
                selectedColor = getResources().getColor(R.color.color_orange_light);
                selectedDrawableBackgroundGradient = getResources().getDrawable(R.drawable.bg_gradient_orange);
                selectedDrawableBackground = getResources().getDrawable(R.drawable.bg_rounded_corner_color_orange);
                selectedDrawableBorder = getResources().getDrawable(R.drawable.bg_rounded_corner_color_orange_filled);
                selectedDrawableBorderGradient = getResources().getDrawable(R.drawable.gradient_border_orange);
                binding.ivVolume.setImageResource(R.drawable.volume_orange);
                binding.ivSetting.setImageResource(R.drawable.settings_orange);
                binding.ivNextStation.setImageResource(R.drawable.next);
                binding.ivPreviousStation.setImageResource(R.drawable.next);
                binding.tvFmType.setTextColor(getResources().getColor(R.color.color_orange_light));
                binding.tvTitle.setTextColor(getResources().getColor(R.color.color_orange_dark));
                binding.tvArtistName.setTextColor(getResources().getColor(R.color.color_orange_dark));
                binding.tvMetadata.setTextColor(getResources().getColor(R.color.color_orange_dark));
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_orange_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_orange_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_orange_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_orange_dark));
                }
                break;
        }


        // Passes the chosen look to the favorite grid's adapter.
        mAdapterFavStations.changeColors(selectedDrawableBackgroundGradient, selectedDrawableBackground, selectedDrawableBorder, selectedDrawableBorderGradient, selectedColor);

        // Set up favorite countries rv
        binding.rvCountries.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.rvCountries.setItemAnimator(new DefaultItemAnimator());
        // The country adapter is created only once its list holds data, so later calls keep the
        // same adapter and callback.
        if (mAdapterFavCountries == null || mAdapterFavCountries.getList() == null || mAdapterFavCountries.getList().isEmpty()) {
            mAdapterFavCountries = new SimpleRecyclerViewAdapter<>(R.layout.holder_favorite_country, selectedColor,
                    selectedDrawableBackgroundGradient, selectedDrawableBackground, selectedDrawableBorder, selectedDrawableBorderGradient, 1,
                    new SimpleRecyclerViewAdapter.SimpleCallback<GetFavCountriesBean.DataBean>() {
                        // A tap marks the country as selected in every bean, then requests its
                        // stations and favorites in parallel, as setCountriesDataSet does.
                        @Override
                        public void onClick(View v, GetFavCountriesBean.DataBean obj) {
                            for (int i = 0; i < mAdapterFavCountries.getList().size(); i++) {
                                mAdapterFavCountries.getList().get(i).setSelectedId(obj.getCountry_id());
                            }
                            mAdapterFavCountries.notifyDataSetChanged();
                            getCountryStations(obj.getCountry_id());
                            getFavoriteStations(obj.getCountry_id());
                        }
                    });
        }
        mAdapterFavCountries.changeColors(selectedDrawableBackgroundGradient, selectedDrawableBackground, selectedDrawableBorder, selectedDrawableBorderGradient, selectedColor);
        // Reloads the row from countryManager, which getFavCountries filled.
        mAdapterFavCountries.setList(countryManager.getListFavoriteCountries());
        binding.rvCountries.setAdapter(mAdapterFavCountries);

        // Cleared so the next onResume only recolors instead of fetching the countries again.
        AppController.shallCallGetFavCountries = false;
        binding.rvFavStations.setAdapter(mAdapterFavStations);
    }

    /**
     * Redraws the two page dots in the saved color: the dark dot marks the page in
     * selectedFavPageIndex and the light one the other. Unknown names fall to orange.
     */
    public void changeColorOfFavoritePageDots() {
        switch (PrefUtils.getInstance().getSelectedColor()) {
            case "Yellow":
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_yellow_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_yellow_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_yellow_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_yellow_dark));
                }
                break;
            case "Light Blue":
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lightblue_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lightblue_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lightblue_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lightblue_dark));
                }
                break;
            case "Blue":
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_blue_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_blue_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_blue_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_blue_dark));
                }
                break;
            case "Lime":
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lime_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lime_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lime_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lime_dark));
                }
                break;
            case "Light Green":
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lightgreen_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lightgreen_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_lightgreen_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_lightgreen_dark));
                }
                break;
            case "Green":
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_green_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_green_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_green_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_green_dark));
                }
                break;
            case "Red":
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_red_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_red_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_red_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_red_dark));
                }
                break;
            case "Purple":
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_purple_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_purple_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_purple_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_purple_dark));
                }
                break;
            case "Pink":
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_pink_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_pink_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_pink_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_pink_dark));
                }
                break;
            default:
            case "Orange":
                if (selectedFavPageIndex == 0) {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_orange_dark));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_orange_light));
                } else {
                    binding.ivDotPage1.setImageDrawable(getDrawable(R.drawable.dot_orange_light));
                    binding.ivDotPage2.setImageDrawable(getDrawable(R.drawable.dot_orange_dark));
                }
                break;
        }
    }

    /**
     * Shown once every stream of the current station has failed. Both the OK button and dismissal
     * start an EmailSender with the station name and the name of the current country, which stays
     * empty when the country is not in the favorite list.
     */
    public void showStreamsFailedDialog() {
        baseCustomDialog = new BaseCustomDialog<>(this, R.layout.dialog_streams_failed, new BaseCustomDialog.Listener() {
            @Override
            public void onViewClick(View view) {
                if (view.getId() == R.id.btn_streams_failed_OK) {
                    String country = "";
                    for (int i = 0; i < mAdapterFavCountries.getList().size(); i++) {
                        // The current country's name is looked up by id, ignoring case; with
                        // duplicates the last match wins.
                        if (mAdapterFavCountries.getList().get(i).getCountry_id().equalsIgnoreCase(currentCountryId)) {
                            country = mAdapterFavCountries.getList().get(i).getCountries_name();
                        }
                    }

                    new HomeActivity.EmailSender(currentChannel.getName(), country).execute();

                    baseCustomDialog.dismiss();
                }
            }

            @Override
            public void onDismissed() {

                String country = "";
                for (int i = 0; i < mAdapterFavCountries.getList().size(); i++) {
                    if (mAdapterFavCountries.getList().get(i).getCountry_id().equalsIgnoreCase(currentCountryId)) {
                        country = mAdapterFavCountries.getList().get(i).getCountries_name();
                    }
                }

                new HomeActivity.EmailSender(currentChannel.getName(), country).execute();
            }
        });
        baseCustomDialog.setCancelable(true);
        // The transparent window background leaves only the dialog layout visible.
        baseCustomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        baseCustomDialog.show();
        // Window size in pixels, 960 wide and 480 high, set after show.
        baseCustomDialog.getWindow().setLayout(960, 480);
    }

    /**
     * Sends the report email from an AsyncTask worker thread, so the network call stays off the
     * main thread. The result is passed to onPostExecute, which does nothing with it.
     */
    private class EmailSender extends AsyncTask<Void, Void, Boolean> {
        String stationName, country;

        public EmailSender(String stationName, String country) {
            this.stationName = stationName;
            this.country = country;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //The code to be executed in a background thread.
        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on the worker thread.
            return sendEmailStreamsNotWorking(stationName, country);
        }

        @Override
        protected void onPostExecute(Boolean isSuccessful) {
            super.onPostExecute(isSuccessful);
        }
    }

    /**
     * Builds a one-message request to Mailjet's send resource from fixed sender and recipient, a
     * subject from resources and a text naming the station and country, then posts it. It returns
     * false for status 400, 401 or 403 or any Mailjet exception, and true for any other status.
     */
    public boolean sendEmailStreamsNotWorking(String stationName, String country) {

        MailjetClient client;
        // Keys and endpoint come from string resources.
        client = new MailjetClient(getString(R.string.mailjet_api_key), getString(R.string.mailjet_secret_key),
                new ClientOptions("v3.1", getString(R.string.mailjet_url), 8000));

        boolean isSuccessful = true;

        // Turns on the client's most detailed logging.
        client.setDebug(MailjetClient.VERBOSE_DEBUG);
        try {
            mailjetRequest = new MailjetRequest(Emailv31.resource)
                    .property(Emailv31.MESSAGES, new JSONArray()
                            .put(new JSONObject()
                                    .put(Emailv31.Message.FROM, new JSONObject()
                                            .put("Email", "support@mail.example")
                                            .put("Name", "Car Radio - for Android Stereo Head Units App"))
                                    .put(Emailv31.Message.TO, new JSONArray()
                                            .put(new JSONObject()
                                                    .put("Email", "report@mail.example")
                                                    .put("Name", "Sam")))
                                    .put(Emailv31.Message.SUBJECT, getString(R.string.streams_not_working_email_subject))
                                    .put(Emailv31.Message.TEXTPART, "Hello Sam, I would be glad if you replaced the non-working streams for the radio station '" + stationName + "' from " + country + ". Thanks in advance!")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            MailjetResponse response = client.post(mailjetRequest);
            if (response.getStatus() == 400 || response.getStatus() == 401 || response.getStatus() == 403) {
                isSuccessful = false;
            }
        } catch (MailjetException e) {
            e.printStackTrace();
            isSuccessful = false;
        } catch (MailjetSocketTimeoutException e) {
            e.printStackTrace();
            isSuccessful = false;
        }
        return isSuccessful;
    }

    @Override
    public void gotInAppProducts(List<SkuDetails> inAppProductsSkuDetailsList) {
    }

    @Override
    public void onPurchasedSuccessfully() {
    }


    /**
     * Opens the volume dialog. When the user sets a level, the icon switches to mute for 0 and to
     * the volume icon otherwise, the player gain becomes level / 100, so 60 gives 0.6, and the
     * level is saved.
     */
    public void showVolumeDialog() {
        VolumeDialogFragment volumeDialogFragment = new VolumeDialogFragment();
        volumeDialogFragment.setOnVolumeDialogClosed(new VolumeDialogFragment.OnVolumeDialogClosed() {
            @Override
            public void onVolumeAdjusted(int volumeVal) {
                if (volumeVal > 0) {
                    // Unknown color names fall to the orange icons through default.
                    switch (PrefUtils.getInstance().getSelectedColor()) {
                        case "Yellow":
                            binding.ivVolume.setImageResource(R.drawable.volume_yellow);
                            break;
                        case "Light Blue":
                            binding.ivVolume.setImageResource(R.drawable.volume_lightblue);
                            break;
                        case "Blue":
                            binding.ivVolume.setImageResource(R.drawable.volume_blue);
                            break;
                        case "Lime":
                            binding.ivVolume.setImageResource(R.drawable.volume_lime);
                            break;
                        case "Light Green":
                            binding.ivVolume.setImageResource(R.drawable.volume_lightgreen);
                            break;
                        case "Green":
                            binding.ivVolume.setImageResource(R.drawable.volume_green);
                            break;
                        case "Red":
                            binding.ivVolume.setImageResource(R.drawable.volume_red);
                            break;
                        case "Purple":
                            binding.ivVolume.setImageResource(R.drawable.volume_purple);
                            break;
                        case "Pink":
                            binding.ivVolume.setImageResource(R.drawable.volume_pink);
                            break;
                        default:
                        case "Orange":
                            binding.ivVolume.setImageResource(R.drawable.volume_orange);
                            break;
                    }
                } else {
                    switch (PrefUtils.getInstance().getSelectedColor()) {
                        case "Yellow":
                            binding.ivVolume.setImageResource(R.drawable.mute_yellow2);
                            break;
                        case "Light Blue":
                            binding.ivVolume.setImageResource(R.drawable.mute_lightblue2);
                            break;
                        case "Blue":
                            binding.ivVolume.setImageResource(R.drawable.mute_blue2);
                            break;
                        case "Lime":
                            binding.ivVolume.setImageResource(R.drawable.mute_lime2);
                            break;
                        case "Light Green":
                            binding.ivVolume.setImageResource(R.drawable.mute_lightgreen2);
                            break;
                        case "Green":
                            binding.ivVolume.setImageResource(R.drawable.mute_green2);
                            break;
                        case "Red":
                            binding.ivVolume.setImageResource(R.drawable.mute_red2);
                            break;
                        case "Purple":
                            binding.ivVolume.setImageResource(R.drawable.mute_purple2);
                            break;
                        case "Pink":
                            binding.ivVolume.setImageResource(R.drawable.mute_pink2);
                            break;
                        default:
                        case "Orange":
                            binding.ivVolume.setImageResource(R.drawable.mute_orange2);
                            break;
                    }
                }

                exoPlayer.setVolume(volumeVal / 100f);
                PrefUtils.getInstance().setVolumeLevel(volumeVal);
            }
        });
        volumeDialogFragment.show(getSupportFragmentManager(), DIALOG_VOLUME);
    }

    /**
     * Shows the clock and refreshes it every second: the first run comes after 10 ms and each run
     * posts itself again 1000 ms later. With AM/PM on, the 24-hour time with seconds is handed to
     * UtilMethods.getTimeinAmPm; otherwise it shows hours and minutes, such as 14:05.
     */
    private void setCurrentTime() {
        // Drops the loop of an earlier resume, so only one ticks.
        clockHandler.removeCallbacksAndMessages(null);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (PrefUtils.getInstance().getShowAMPM()) {
                    SimpleDateFormat sdf_hh_mm_ss = new SimpleDateFormat("HH:mm:ss", Locale.US);
                    String currentDateandTime = UtilMethods.getTimeinAmPm(sdf_hh_mm_ss.format(new Date()));
                    binding.tvTime.setText(currentDateandTime);
                } else {
                    binding.tvTime.setText(new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
                }
                // Re-posting from inside run keeps the loop going until the handler's callbacks
                // are removed.
                clockHandler.postDelayed(this, 1000);
            }
        };
        clockHandler.postDelayed(runnable, 10);
    }

    /**
     * When casting starts, the current stream goes to the cast device as live media and local
     * playback stops.
     */
    @Override
    public void onCastSessionAvailable() {
        mRemoteMediaClient = getRemoteMediaClient();
        // Returns without loading when no connected session exists.
        if (mRemoteMediaClient == null) return;
        mRemoteMediaClient.load(buildMediaInfo());
        // Local playback stops only after the cast device has been given the stream.
        exoPlayer.stop();
    }

    /**
     * When casting ends, local playback resumes from the same stream index of the current channel;
     * without a channel nothing plays.
     */
    @Override
    public void onCastSessionUnavailable() {
        if (currentChannel != null)
            playExoPlayer(playingStreamIndexOfStation, currentChannel.getFeq_streams());
    }

    /**
     * Saves the device's Android id the first time it can be read; once stored, a different value
     * is never written, so the id sent to the favorite endpoints stays fixed.
     */
    private void storeAndroidId() {
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (android_id != null && PrefUtils.getInstance().getAndroidId() == null) {
            PrefUtils.getInstance().setAndroidId(android_id);
        }
    }

    /**
     * Copies the purchase result into AppController, where the long-press handler checks it before
     * allowing slots above index 7.
     */
    @Override
    public void onQueriedPurchases(boolean isPremium) {
        if (isPremium) {
            AppController.getInstance().setPremium(true);
        } else {
            AppController.getInstance().setPremium(false);
        }
    }

    /**
     * Like getCountryStations, but it loads the dial without the layout listener and then chains a
     * favorites request that calls the callback. An empty list or an error ends the chain, so the
     * callback never runs.
     */
    private void getCountryStationsWithCallback(String id, String stationId, GetCountryStationsAndFavorites getCountryStationsAndFavoritesCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStationList");
        params.put("country_id", id);

        callGetStationList = AppController.getInstance().getApis().getStations(params);
        callGetStationList.enqueue(new ResponseHandler<GetStationListBean>() {
            @Override
            public void onSuccess(GetStationListBean response) {
                if (response != null) {
                    if (response.getStatus() == 200) {
                        if (response.getData().size() > 0) {
                            setStationsDataAndroidAuto(response.getData());
                            getFavoriteStationsWithCallback(id, getCountryStationsAndFavoritesCallback);
                        } else showToast("No station found");
                    }
                }
            }

            @Override
            public void apiError(ApiErrorBean errorResponse) {
                if (errorResponse != null) {
                    showErrorToast(errorResponse.getMessage());
                }
            }

            @Override
            public void onComplete(Call<GetStationListBean> call, Throwable th) {
                onCallComplete(call, th);
            }

            @Override
            public void statusCode(int code) throws Exception {
                super.statusCode(code);
                if (code == 204) {
                    showErrorToast("No frequency found for this channel");
                }
            }
        });
    }

    /**
     * Pads the list like setStationsData but leaves snap, currentCountryId and playback alone; the
     * caller's callback sets them.
     */
    private void setStationsDataAndroidAuto(final List<GetStationListBean.DataBean> data) {

        List<GetStationListBean.DataBean> newList = new ArrayList<>();
        for (int i = 0; i < minIndex; i++) {
            newList.add(new GetStationListBean.DataBean());
        }
        newList.addAll(data);
        for (int i = 0; i < maxIndex; i++) {
            newList.add(new GetStationListBean.DataBean());
        }

        // The padding must match setStationsData, because the callback's search gives positions in
        // this padded list.
        mAdapterStations.setList(newList);
    }

    /**
     * Same as getFavoriteStations, then invokes the callback after the grid is filled. With no
     * stored device id it returns at once, so the callback never runs.
     */
    private void getFavoriteStationsWithCallback(String id, GetCountryStationsAndFavorites getCountryStationsAndFavoritesCallback) {

        if (PrefUtils.getInstance().getAndroidId() == null) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "getFavStations");
        params.put("country_id", id);
        params.put("device_id", PrefUtils.getInstance().getAndroidId());

        callGetFavStations = AppController.getInstance().getApis().getFavStationsList(params);
        callGetFavStations.enqueue(new ResponseHandler<GetStationListBean>() {
            @Override
            public void onSuccess(GetStationListBean response) {
                if (response.getData() == null) response.setData(new ArrayList<>());
                int index = -1;
                if (currentChannel != null && currentChannel.getStation_id() != null) {
                    for (int i = 0; i < response.getData().size(); i++) {
                        if (currentChannel.getStation_id().equals(response.getData().get(i).getStation_id())) {
                            // getNo must hold a decimal number, or parseInt throws
                            // NumberFormatException.
                            index = Integer.parseInt(response.getData().get(i).getNo()) - 1;
                        }
                        response.getData().get(i).setSelected(currentChannel.getStation_id().equals(response.getData().get(i).getStation_id()));
                    }
                }
                mAdapterFavStations.setList(response.getData());
                binding.rvFavStations.setVisibility(View.VISIBLE);
                if (index > -1) {
                    if (index < 8) {
                        binding.rvFavStations.smoothScrollToPosition(0);
                        selectedFavPageIndex = 0;
                    } else {
                        binding.rvFavStations.smoothScrollToPosition(15);
                        selectedFavPageIndex = 1;
                    }
                    binding.rvFavStations.setSelectedPosition(index);
                }
                // Runs last, so the callback sees both the padded dial and the favorite grid
                // already filled.
                if (getCountryStationsAndFavoritesCallback != null) {
                    getCountryStationsAndFavoritesCallback.onGotStations();
                }
            }

            @Override
            public void apiError(ApiErrorBean apiErrorResponse) {
                if (apiErrorResponse != null) {
                    showErrorToast(apiErrorResponse.getMessage());
                }
            }

            @Override
            public void onComplete(Call<GetStationListBean> call, Throwable th) {
                onCallComplete(call, th);
            }

            @Override
            public void statusCode(int code) throws Exception {
                super.statusCode(code);
            }
        });
    }

    /**
     * Called once a country's stations and favorites have both been loaded through the callback
     * chain.
     */
    public interface GetCountryStationsAndFavorites {
        void onGotStations();
    }
}
