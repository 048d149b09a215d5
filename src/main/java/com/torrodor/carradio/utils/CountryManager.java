package com.torrodor.carradio.utils;

import android.content.Context;

import com.torrodor.carradio.beans.response_beans.GetFavCountriesBean;

import java.util.List;

/**
 * Keeps the favourite countries in memory, shared by HomeActivity and the media browser service.
 */
public class CountryManager {

    private static CountryManager instance;
    private final Context context;
    private List<GetFavCountriesBean.DataBean> listFavoriteCountries;

    private CountryManager(Context context) {
        this.context = context;
    }

    /**
     * One per application; a new application (as in a new test) gets a new, empty one.
     */
    public static synchronized CountryManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CountryManager(context.getApplicationContext());
        }
        return instance;
    }

    public List<GetFavCountriesBean.DataBean> getListFavoriteCountries() {
        return listFavoriteCountries;
    }

    public void setListFavoriteCountries(List<GetFavCountriesBean.DataBean> listFavoriteCountries) {
        this.listFavoriteCountries = listFavoriteCountries;
    }
}
