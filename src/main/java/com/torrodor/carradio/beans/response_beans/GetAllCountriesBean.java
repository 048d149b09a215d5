package com.torrodor.carradio.beans.response_beans;

import java.util.List;

/**
 * Answer of getAllCountries: every country, each marked whether it is a favourite of the device.
 */
public class GetAllCountriesBean {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String country_id;
        private String countries_name;
        private boolean is_favorite;

        public String getCountry_id() {
            return country_id;
        }

        public String getCountries_name() {
            return countries_name;
        }

        public boolean isIs_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(boolean is_favorite) {
            this.is_favorite = is_favorite;
        }
    }
}
