// Stands in for RemoteMediaClient of the cast framework, which cannot start here (it needs Google
// Play services' own module): a plain stand-in that sends nothing and keeps the media it was
// given to load.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {
    private MediaInfo mediaInfo;

    public void load(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    /**
     * The media last given to load, or null.
     */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
