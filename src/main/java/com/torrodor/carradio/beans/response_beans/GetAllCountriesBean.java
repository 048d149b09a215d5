package com.torrodor.carradio.beans.response_beans;

import java.util.List;

/**
 * Answer of getAllCountries: every country, each marked whether it is a favourite of the device.
 */
public class GetAllCountriesBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A country as the favourite-country rows show it, marked whether it is a favourite.
     */
    public static class DataBean extends GetFavCountriesBean.DataBean {

        private boolean is_favorite;

        public boolean isIs_favorite() {
            return is_favorite;
        }
    }
}
