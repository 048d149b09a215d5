// Stands in for SessionAvailabilityListener of exoplayer's cast extension (not served in any
// version): a plain stand-in, told by CastPlayer when a cast session starts and ends.
package com.google.android.exoplayer2.ext.cast;

public interface SessionAvailabilityListener {

    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
