package com.torrodor.carradio.beans;

/**
 * The last played channel, stored as JSON in the preferences: country id and station id.
 */
public class SaveLastChannelBean {

    private String country;
    private String station;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }
}
