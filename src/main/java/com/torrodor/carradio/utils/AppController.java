package com.torrodor.carradio.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.torrodor.carradio.R;
import com.torrodor.carradio.beans.response_beans.GetStationListBean;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application. Holds the API client, whose base address is the setting R.string.server_url,
 * the channel on air and its parsed metadata, which the activity and the media service share.
 */
public class AppController extends Application {

    private static AppController instance;
    private static GetStationListBean.DataBean currentChannel;
    private static String parsedCurrentMetadata;
    /**
     * Set when the favourite countries changed elsewhere, for example on the options screen, so
     * HomeActivity reloads them on resume.
     */
    public static boolean shallCallGetFavCountries;
    private Apis apis;
    private boolean premium = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    public Apis getApis() {
        if (apis == null) {
            apis = new Retrofit.Builder()
                    .baseUrl(getString(R.string.server_url))
                    // Answers are handled on the main thread, where the views and the player live.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Apis.class);
        }
        return apis;
    }

    public static GetStationListBean.DataBean getCurrentChannel() {
        return currentChannel;
    }

    public static void setCurrentChannel(GetStationListBean.DataBean currentChannel) {
        AppController.currentChannel = currentChannel;
    }

    public static String getParsedCurrentMetadata() {
        return parsedCurrentMetadata;
    }

    public static void setParsedCurrentMetadata(String parsedCurrentMetadata) {
        AppController.parsedCurrentMetadata = parsedCurrentMetadata;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
