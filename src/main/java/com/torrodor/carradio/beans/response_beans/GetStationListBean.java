/*
 * Holds one station-list answer as it comes from the JSON: a status and a message, plus a list of
 * station rows. Each row has its ids, display texts, logo, slot number and a list of stream links.
 * Only the outer list has a setter, so callers can swap it after parsing. The selected flag on a
 * row is set by the screen and is not read from the answer.
 */
package com.torrodor.carradio.beans.response_beans;

import java.util.List;

/**
 * Answer of getStationList (the stations of a country) and of getFavStations (the 16 favourite
 * slots, "no" "1" to "16"; an empty slot has no station_id).
 */
public class GetStationListBean {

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

    /**
     * This replaces the list reference, not its contents, so code still holding the previous list
     * keeps seeing the previous rows.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An empty favourite slot lacks this id, so test it before treating a row as a real
         * station.
         */
        private String station_id;
        private String country;
        private String name;
        private String freq;
        private String artist;
        private String title;
        private String station_logo;
        /**
         * The slot number is a string. Compared as text, "10" sorts before "2", so ordering by
         * slot needs a numeric parse.
         */
        private String no;
        /**
         * One station may offer several stream links, kept in the order the answer lists them.
         */
        private List<FeqStreamsBean> feq_streams;
        /**
         * Not part of the JSON. Marks the favourite slot of the playing station.
         */
        private transient boolean selected;

        public String getStation_id() {
            return station_id;
        }

        public String getCountry() {
            return country;
        }

        public String getName() {
            return name;
        }

        public String getFreq() {
            return freq;
        }

        public String getArtist() {
            return artist;
        }

        public String getTitle() {
            return title;
        }

        public String getStation_logo() {
            return station_logo;
        }

        public String getNo() {
            return no;
        }

        public List<FeqStreamsBean> getFeq_streams() {
            return feq_streams;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public static class FeqStreamsBean {

            private String stream_link;

            public String getStream_link() {
                return stream_link;
            }
        }
    }
}
