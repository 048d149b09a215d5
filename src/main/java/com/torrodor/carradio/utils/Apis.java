package com.torrodor.carradio.utils;

import com.torrodor.carradio.beans.response_beans.GetAllCountriesBean;
import com.torrodor.carradio.beans.response_beans.GetFavCountriesBean;
import com.torrodor.carradio.beans.response_beans.GetStationListBean;
import com.torrodor.carradio.beans.response_beans.SuccessBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The radio API. Every call is a form POST to api.php, and the "method" field of the map names
 * the call.
 */
public interface Apis {

    @FormUrlEncoded
    @POST("api.php")
    Call<GetFavCountriesBean> getFavCountryList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api.php")
    Call<GetStationListBean> getStations(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api.php")
    Call<GetStationListBean> getFavStationsList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api.php")
    Call<SuccessBean> addRemoveFavStation(@FieldMap Map<String, String> params);

    /**
     * method "getAllCountries", device_id.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<GetAllCountriesBean> getAllCountries(@FieldMap Map<String, String> params);

    /**
     * method "addRemoveCountryFav", device_id, country_id. Toggles the country as a favourite.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<SuccessBean> addRemoveFavCountry(@FieldMap Map<String, String> params);
}
