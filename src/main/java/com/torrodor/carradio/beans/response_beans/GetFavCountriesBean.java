package com.torrodor.carradio.beans.response_beans;

import java.util.List;

/**
 * Answer of getFavCountry: the favourite countries of a device.
 */
public class GetFavCountriesBean {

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
        /**
         * Not part of the JSON. The id of the country selected on screen, the same in every bean
         * of the list, so a holder can tell whether its own country is the selected one.
         */
        private transient String selectedId;

        public String getCountry_id() {
            return country_id;
        }

        public String getCountries_name() {
            return countries_name;
        }

        public String getSelectedId() {
            return selectedId;
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }
    }
}
