/*
 * Reads and writes one key per setting in a private SharedPreferences file. Each getter supplies
 * its default when the key is missing. Setters use apply(), so the new value can be read back at
 * once while the disk write happens in the background. The saved channel and the per-country map
 * are stored as JSON text through Gson and rebuilt on read.
 */
package com.torrodor.carradio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrodor.carradio.beans.SaveLastChannelBean;

import java.util.HashMap;

/**
 * The app's preferences, kept in the SharedPreferences of the AppController. A new install plays
 * at volume 100 in the Orange theme, with clock and logo shown in 24-hour form, and the skip key
 * stepping through favourites.
 */
public class PrefUtils {

    /**
     * The file name under which every setting is stored; settings written under another name are
     * not read back.
     */
    private static final String PREFS_NAME = "car_radio_prefs";
    private static final String ANDROID_ID = "android_id";
    private static final String SELECTED_COLOR = "selected_color";
    private static final String USE_FF_KEY_FOR_NEXT_FAVORITE = "use_ff_key_for_next_favorite";
    private static final String VOLUME_LEVEL = "volume_level";
    private static final String LAST_SAVED_CHANNEL = "last_saved_channel";
    private static final String LAST_PLAYED_STATIONS_OF_COUNTRIES = "last_played_stations_of_countries";
    private static final String TOTAL_PLAYTIME_ALL_SESSIONS = "total_playtime_all_sessions";
    private static final String COUNT_OF_ON_CREATE_CALLS = "count_of_on_create_calls";
    private static final String SHOW_CLOCK = "show_clock";
    private static final String SHOW_AMPM = "show_ampm";
    private static final String SHOW_LOGO = "show_logo";

    /**
     * Android hands out one SharedPreferences object per file name in a process, so the
     * short-lived instances from getInstance all see the same in-memory values.
     */
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private PrefUtils(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Made on each call, so it always reads the preferences of the running application.
     */
    public static PrefUtils getInstance() {
        return new PrefUtils(AppController.getInstance());
    }

    public String getAndroidId() {
        // Null until setAndroidId has stored a value.
        return preferences.getString(ANDROID_ID, null);
    }

    public void setAndroidId(String androidId) {
        preferences.edit().putString(ANDROID_ID, androidId).apply();
    }

    public String getSelectedColor() {
        return preferences.getString(SELECTED_COLOR, "Orange");
    }

    public void setSelectedColor(String color) {
        preferences.edit().putString(SELECTED_COLOR, color).apply();
    }

    public boolean getUseFFKeyForNextFavorite() {
        return preferences.getBoolean(USE_FF_KEY_FOR_NEXT_FAVORITE, false);
    }

    public void setUseFFKeyForNextFavorite(boolean useFFKey) {
        preferences.edit().putBoolean(USE_FF_KEY_FOR_NEXT_FAVORITE, useFFKey).apply();
    }

    public int getVolumeLevel() {
        return preferences.getInt(VOLUME_LEVEL, 100);
    }

    public void setVolumeLevel(int volumeLevel) {
        preferences.edit().putInt(VOLUME_LEVEL, volumeLevel).apply();
    }

    public SaveLastChannelBean getLastSavedChannel() {
        // Gson returns null for a null string, so this is null when no channel is saved; stored
        // text that is not valid JSON makes fromJson throw.
        return gson.fromJson(preferences.getString(LAST_SAVED_CHANNEL, null), SaveLastChannelBean.class);
    }

    /**
     * A null bean removes the saved channel.
     */
    public void setLastSavedChannel(SaveLastChannelBean bean) {
        if (bean == null) {
            // Removing the key instead of storing JSON null keeps getLastSavedChannel on its null
            // path.
            preferences.edit().remove(LAST_SAVED_CHANNEL).apply();
        } else {
            preferences.edit().putString(LAST_SAVED_CHANNEL, gson.toJson(bean)).apply();
        }
    }

    /**
     * Country id to the id of the station last played in it.
     */
    public void saveLastPlayedStationsOfCountries(HashMap<String, String> map) {
        // For example, a map from "1" to "103" is stored as the text {"1":"103"}.
        preferences.edit().putString(LAST_PLAYED_STATIONS_OF_COUNTRIES, gson.toJson(map)).apply();
    }

    /**
     * Null when nothing has been saved.
     */
    public HashMap<String, String> getLastPlayedChannelsOfCountries() {
        // The anonymous TypeToken subclass keeps HashMap<String, String> at runtime, which erased
        // generics would lose, so Gson builds exactly that type.
        return gson.fromJson(preferences.getString(LAST_PLAYED_STATIONS_OF_COUNTRIES, null),
                new TypeToken<HashMap<String, String>>() {
                }.getType());
    }

    public long getTotalPlaytimeAllSessions() {
        // 0 when no total has been stored yet.
        return preferences.getLong(TOTAL_PLAYTIME_ALL_SESSIONS, 0);
    }

    public void setTotalPlaytimeAllSessions(long totalPlaytime) {
        preferences.edit().putLong(TOTAL_PLAYTIME_ALL_SESSIONS, totalPlaytime).apply();
    }

    public void setCountOfOnCreateCalls(int count) {
        preferences.edit().putInt(COUNT_OF_ON_CREATE_CALLS, count).apply();
    }

    public boolean getShowClock() {
        return preferences.getBoolean(SHOW_CLOCK, true);
    }

    public void setShowClock(boolean showClock) {
        preferences.edit().putBoolean(SHOW_CLOCK, showClock).apply();
    }

    public boolean getShowAMPM() {
        return preferences.getBoolean(SHOW_AMPM, false);
    }

    public void setShowAMPM(boolean showAMPM) {
        preferences.edit().putBoolean(SHOW_AMPM, showAMPM).apply();
    }

    public boolean getShowLogo() {
        return preferences.getBoolean(SHOW_LOGO, true);
    }

    public void setShowLogo(boolean showLogo) {
        preferences.edit().putBoolean(SHOW_LOGO, showLogo).apply();
    }
}
